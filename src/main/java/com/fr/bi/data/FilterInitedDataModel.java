/*
 * Restricts a table's rows to those whose column values pass per-field filters and, when a
 * container and related table names are set, to those that still reach every related table, then
 * answers value, group and count queries only for the kept rows. Filters are registered with
 * addFilter and addRelatedFilter. The kept set is built lazily, by initModelData from the filter
 * values or by relatedFilterInit from all listed rows, and stored twice: sortIndexs maps a
 * position to a row, and filterIndexs holds each kept row as both key and value. The query methods
 * read these maps, so one of the builders must have run first; clear drops all state.
 */
package com.fr.bi.data;

import com.fr.base.FRContext;
import com.fr.base.IntKeyHashMap;
import com.fr.base.IntKeyIntValueHashMap;
import com.fr.base.core.list.IntList;
import com.fr.bi.data.filterdata.FilterData;
import com.fr.data.condition.CommonCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class FilterInitedDataModel extends AbstractSpecialInitedDataModel {
    /**
     * Maps a position 0..n-1 in the filtered order to a row number; it is always rebuilt together
     * with filterIndexs.
     */
    private IntKeyIntValueHashMap sortIndexs = null;
    /**
     * Membership set of kept rows, stored as row to row; null means no filter has been evaluated
     * yet.
     */
    private IntKeyIntValueHashMap filterIndexs = null;
    /**
     * Names of related tables; a row survives relatedDataFilter only if every one of them yields
     * at least one row for it.
     */
    private List relatedFilter;
    private Map kvmap = null;
    /**
     * Used only by relatedDataFilter; with the one-argument constructor it stays null, which turns
     * related filtering off.
     */
    private MixedInitedDataModel container = null;

    public FilterInitedDataModel(BIInitedTableData itd) {
        super(itd);
    }

    public FilterInitedDataModel(BIInitedTableData itd, MixedInitedDataModel con) {
        super(itd);
        this.container = con;
    }

    public void addRelatedFilter(String tableName) {
        if (relatedFilter == null) {
            relatedFilter = new ArrayList();
        }
        relatedFilter.add(tableName);
    }

    public void addFilter(BIKeyValue bikv) {
        if (kvmap == null) {
            kvmap = new HashMap();
        }
        // Keyed by field name, so a second filter on the same field replaces the first one.
        kvmap.put(bikv.getFieldName(), bikv.getFilterData());
    }

    @Override
    protected void initModelData() {
        // Once built, the kept set is not rebuilt until clear, so filters added after the first
        // evaluation have no effect.
        if (filterIndexs != null) {
            return;
        }
        evalFilter(kvmap);
    }

    private void evalFilter(Map filterData) {
        // With no filters registered, the indexes stay null.
        if (filterData == null) {
            return;
        }

        IntList rows = new IntList();
        boolean seeded = false;
        String fname;
        FilterData fd;
        for (Iterator iterator = filterData.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            fname = (String) entry.getKey();
            fd = (FilterData) entry.getValue();
            // A null filter value is skipped entirely and does not seed the row list.
            if (fd == null) {
                continue;
            }
            int fi = itd.getColumnIndex(fname);
            IntList temp;
            int i;
            // The first non-null filter seeds rows; once seeded, later filters only narrow rows,
            // so an earlier filter that matched nothing keeps the result empty.
            if (seeded) {
                temp = new IntList();
                int max = rows.size();
                for (i = 0; i < max; i++) {
                    // Each row is mapped to its group index in the column, and that group's value
                    // is what the filter tests.
                    if (fd.evalValue(itd.getGroupValue(fi, itd.getGroupIndex(fi, rows.get(i))))) {
                        temp.add(rows.get(i));
                    }
                }
                rows.clear();
                rows = temp;
            } else {
                seeded = true;
                // Seeding walks every distinct group of the column and adds all rows of each
                // passing group, so rows come out grouped in group-index order; for example,
                // groups a->[4,1] and b->[2], both passing, give [4,1,2].
                int gl = itd.getGroupLength(fi);
                for (i = 0; i < gl; i++) {
                    Object value = itd.getGroupValue(fi, i);
                    if (fd.evalValue(value)) {
                        rows.addAll(IntList.asList(itd.getGroupRows(fi, i)));
                    }
                }
            }

        }

        // Position i in sortIndexs keeps the order produced above; filterIndexs only records
        // membership.
        filterIndexs = new IntKeyIntValueHashMap(rows.size());
        sortIndexs = new IntKeyIntValueHashMap(rows.size());
        int length = rows.size();
        for (int i = 0; i < length; i++) {
            sortIndexs.put(i, rows.get(i));
            filterIndexs.put(rows.get(i), rows.get(i));
        }
    }

    private void evalCondition(List filterData) {
        IntList rows = new IntList();
        IntList temp = new IntList();
        for (int i = 0, length = filterData.size(); i < length; i++) {
            CommonCondition bicc = (CommonCondition) filterData.get(i);
            int fi = itd.getColumnIndex(bicc.getColumnName());
            if (rows.size() > 0) {
                temp.clear();
                for (int j = 0, ridLen = rows.size(); j < ridLen; j++) {
                    if (bicc.getCompare().eval(itd.getGroupValue(fi, rows.get(j)))) {
                        temp.add(rows.get(j));
                    }
                }
                rows = temp;
            } else {
                for (int j = 0, gl = itd.getGroupLength(fi); j < gl; j++) {
                    if (bicc.getCompare().eval(itd.getGroupValue(fi, rows.get(j)))) {
                        rows.addAll(IntList.asList(itd.getGroupRows(fi, j)));
                    }
                }
            }
        }

        filterIndexs = new IntKeyIntValueHashMap(rows.size());
        for (int i = 0, length = rows.size(); i < length; i++) {
            filterIndexs.put(rows.get(i), rows.get(i));
        }
    }

    /**
     * Rows outside the kept set read as null; filterIndexs must already be built.
     */
    public Object evalValue(String columnName, int row) {
        if(!filterIndexs.containsKey(row)){
            return null;
        }
        return super.evalValue(columnName, row);
    }

    /**
     * A filtered-out row has no group, reported as -1.
     */
    public int getGroupRow(String columnName, int row) {
        if(!filterIndexs.containsKey(row)){
            return -1;
        }
        return super.getGroupRow(columnName, row);
    }


    /**
     * The first result for each column is cached in leadGroupsMap and returned unchanged on later
     * calls.
     */
    protected Group[] getGroups(String columnName) {
        if (leadGroupsMap == null) {
            leadGroupsMap = new HashMap();
        }
        Group[] lastgs = (Group[]) leadGroupsMap.get(columnName);
        if (lastgs != null) return lastgs;

        Group[] filteredGroups;
        int fi = itd.getColumnIndex(columnName);
        // Without an evaluated filter, the table's own groups are used and only the related filter
        // narrows them; groups left empty are dropped.
        if (filterIndexs == null) {
            List dest = new ArrayList();
            Group[] groups = itd.getGroups(columnName);
            for (int i = 0, length = groups.length; i < length; i++) {
                int[] relatedRows = relatedDataFilter(groups[i].getRows());
                if (relatedRows == null || relatedRows.length <= 0) {
                    continue;
                }
                dest.add(new Group(groups[i].getValue(), relatedRows));
            }

            Group[] sg = (Group[]) dest.toArray(new Group[dest.size()]);
            leadGroupsMap.put(columnName, sg);
            return sg;
        }
        // Buckets the kept rows by their group index in this column, keeping sortIndexs order
        // within each bucket.
        IntKeyHashMap temp = new IntKeyHashMap();
        int len = sortIndexs.size();
        for (int i = 0; i < len; i++) {
            int index = sortIndexs.get(i);
            IntList intList = (IntList) temp.get(itd.getGroupIndex(fi, index));
            if (intList == null) {
                IntList il = new IntList();
                il.add(index);
                temp.put(itd.getGroupIndex(fi, index), il);
            } else {
                intList.add(index);
            }
        }
        List dest = new ArrayList();
        Set keys = temp.entrySet();
        for (Iterator ite = keys.iterator(); ite.hasNext(); ) {
            IntKeyHashMap.IntKeyEntry keyEntry = (IntKeyHashMap.IntKeyEntry) ite.next();
            int[] relatedRows = relatedDataFilter(((IntList) keyEntry.getValue()).toArray());
            // Groups whose rows all fail the related filter are left out.
            if (relatedRows.length < 1) {
                continue;
            }
            dest.add(new Group(itd.getGroupValue(fi, keyEntry.getKey()), relatedRows));
        }
        filteredGroups = (Group[]) dest.toArray(new Group[dest.size()]);
        leadGroupsMap.put(columnName, filteredGroups);
        return filteredGroups;
    }

    /**
     * Keeps a row only if, for every related table, container.filterRows maps it to a non-empty
     * result; for example, with related tables [A,B], row 7 mapping to [3] in A but to nothing in
     * B is dropped. When no related tables or no container are set, the input is returned as is.
     */
    private int[] relatedDataFilter(int[] rs) {
        if (relatedFilter == null || container == null ) {
            return rs;
        }
        IntList il = new IntList();
        for(int i = 0, len  = rs.length; i < len; i++){
            boolean flag = true;
            for(int j = 0, lenj = relatedFilter.size(); j < lenj; j++){
                int[] indexs = null;
                try {
                    indexs = container.filterRows(itd.getDSName(), (String) relatedFilter.get(j), new int[]{rs[i]});
                } catch (Exception e) {
                    // A failed lookup is logged and treated like an empty result, so the row is
                    // dropped.
                    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                }
                if(indexs == null || indexs.length == 0){
                    flag = false;
                    break;
                }
            }
            if(flag){
                il.add(rs[i]);
            }
        }
        return il.toArray();
    }

    /**
     * Builds the kept set from related filters when nothing built it yet; otherwise filterIndexs
     * must already exist.
     */
    public int getRowCount() {
        relatedFilterInit();
        return filterIndexs.size();
    }

    private void relatedFilterInit() {
        // Runs only when no kept set exists and related tables are registered; it uses all listed
        // rows from the parent in their listed order.
        if(filterIndexs == null && relatedFilter != null){
            int[] rs = super.getAllListRows();
            rs = relatedDataFilter(rs);
            filterIndexs = new IntKeyIntValueHashMap();
            sortIndexs = new IntKeyIntValueHashMap();
            int length = rs.length;
            for (int i = 0; i < length; i++) {
                sortIndexs.put(i, rs[i]);
                filterIndexs.put(rs[i], rs[i]);
            }

        }
    }

    public int getIndexRow(int row) {
        // Translates a position in the filtered order to its row number.
        return sortIndexs.get(row);
    }

    public int[] validateRows(int[] rows) {


        // Filters registered but not yet evaluated are evaluated here before checking.
        if (filterIndexs == null && kvmap != null) {
            initModelData();
        }
        IntList dest = new IntList();
        for (int i = 0, len = rows.length; i < len; i++) {
            // A row is kept when its lookup gives a value above -1; since stored values are the
            // rows themselves, kept rows pass. Input order and duplicates are preserved.
            if (filterIndexs.get(rows[i]) > -1) {
                dest.add(rows[i]);
            }
        }

        return dest.toArray();
    }

    /**
     * Narrows each group to its kept rows and drops groups left empty, returning null rather than
     * an empty array when none survive.
     */
    public Group[] filterGroups(Group[] old) {
        List dest = new ArrayList();
        IntList indexs = new IntList();
        for (int i = 0, length = old.length; i < length; i++) {
            int[] rows = old[i].getRows();
            indexs.clear();
            for (int j = 0, max = rows.length; j < max; j++) {
                if (filterIndexs.containsKey(rows[j])) {
                    indexs.add(rows[j]);
                }
            }
            if (indexs.size() > 0) {
                dest.add(new Group(old[i].getValue(), indexs.toArray()));
            }
        }
        return dest.size() > 0 ? (Group[]) dest.toArray(new Group[dest.size()]) : null;
    }


    public void clear() {
        // Parent state is cleared first; afterwards the model holds no filters, related tables or
        // container.
        super.clear();
        sortIndexs = null;
        filterIndexs = null;
        relatedFilter = null;
        kvmap = null;
        container = null;
    }

}
