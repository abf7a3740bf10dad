/*
 * Holds one inited data model per data-source name over a shared relation store, taking a
 * reference to that store on construction and giving it back in release, and routes row, value and
 * group queries to the model of the named source. Rows are carried between sources along a cached
 * path of source names. At each hop, the rows are mapped across the relation and then narrowed by
 * the target model's validateRows. Models must be registered with addAnalyDimen, or replaced by
 * the add...Relation methods, before the query methods run, since those look them up without null
 * checks. checkInited blocks until the tables and relations involved are ready.
 */
package com.fr.bi.data;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.data.TableDataColumn;
import com.fr.report.cell.cellattr.core.group.DSColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class GEDataModel {
    private MRelationData mrelationdata;
    /**
     * Data-source name to model; null until the first addAnalyDimen or until release.
     */
    private Map modelMap;
    /**
     * Path cache keyed by the start and end names concatenated; empty paths are cached too, so an
     * unreachable pair is searched only once.
     */
    private Map pathMap = null;

    public GEDataModel(MRelationData mrd) {
        this.mrelationdata = mrd;
        mrelationdata.addReference();
    }

    public boolean isSelfSummary(String currentDSName, String column) {
        // An empty name or a source with no inited table counts as self summary; otherwise the
        // model for that name must already be registered.
        if (StringUtils.isEmpty(currentDSName) || mrelationdata.findInitedTableData(currentDSName) == null) {
            return true;
        } else {
            return ((InitedDataModel) modelMap.get(currentDSName)).isSelfDefine(column);
        }
    }

    private List findPath(String start, String end) {
        if (pathMap != null) {
            if (pathMap.get(start + end) != null) {
                return (List) pathMap.get(start + end);
            }
        }
        List right = new ArrayList();
        mrelationdata.findPath(start, end, right);
        if (pathMap == null) {
            pathMap = new HashMap();
        }
        pathMap.put(start + end, right);
        return right;
    }

    public boolean hasRelation(String src, String dest) {
        List path = findPath(src, dest);
        return path.size() > 0;
    }

    public boolean isMoreRelation(String src, String dest) {
        List path = findPath(src, dest);
        if (path.size() < 1) {
            return false;
        }
        String[] dss = null;
        boolean hasMany = false;
        // Checks each adjacent pair on the path and answers true as soon as one hop reports
        // isMoreRelation.
        for (int i = 0, length = path.size() - 1; i < length; i++) {
            dss = new String[]{(String) path.get(i), (String) path.get(i + 1)};
            if (BIInitedRelationDataManager.getRDManager().getBIInitedRelationData(dss).isMoreRelation(dss)) {
                hasMany = true;
                break;
            }
        }
        return hasMany;
    }

    public int[] filterRows(String src, String dest, int[] rows) throws Exception {
        // Same source: rows pass through untouched, without validation.
        if (src.equals(dest)) {
            return rows;
        }
        if (mrelationdata.mayHasRelation(src, dest)) {
            List path = findPath(src, dest);
            int[] result = null;
            InitedDataModel re = null;
            String[] dss = null;
            // For path [A,B,C], the rows are mapped A->B and narrowed by B's model, then mapped
            // B->C and narrowed by C's model. A path of fewer than two names skips the loop and
            // returns null.
            for (int i = 0, length = path.size() - 1; i < length; i++) {
                if (i == 0) {
                    result = rows;
                }
                dss = new String[]{(String) path.get(i), (String) path.get(i + 1)};
                re = (InitedDataModel) modelMap.get(dss[1]);
                // A hop target with no registered model gets a default one, which is kept for
                // later calls.
                if (re == null) {
                    re = new DefaultInitedDataModel(mrelationdata.findInitedTableData(dss[1]));
                    modelMap.put(dss[1], re);
                }
                result = re.validateRows(mrelationdata.findInitedRelationData(dss).exeRows(dss, result));
            }
            return result;
        }
        // Null when the relation store rules out any relation between the sources.
        return null;
    }

    public int[] getListRows(DSColumn src, DSColumn dest, int[] rows) throws Exception {
        return filterSortRows(src.getDSName(), dest.getDSName(), TableDataColumn.getColumnName(dest.getColumn()), rows);
    }

    public int[] filterSortRows(String src, String dest, String column, int[] rows) throws Exception {
        int[] filterRows = filterRows(src, dest, rows);
        // The dest model must be registered; rows are filtered first, then ordered by the given
        // column.
        return ((InitedDataModel) modelMap.get(dest)).orderlyRows(filterRows, column);
    }


    public int[] getRows(DSColumn src, DSColumn dest, int[] rows) throws Exception {
        return filterRows(src.getDSName(), dest.getDSName(), rows);
    }

    public Object getValue(DSColumn dsColumn, int rowIndex) {
        return getValue(dsColumn.getDSName(), TableDataColumn.getColumnName(dsColumn.getColumn()), rowIndex);
    }

    public Object getValue(String currentDS, String currentColumn, int rowIndex) {
        // The model for currentDS must have been registered.
        InitedDataModel mode = (InitedDataModel) modelMap.get(currentDS);
        return mode.evalValue(currentColumn, rowIndex);
    }

    public int getGroupRow(DSColumn dsColumn, int rowIndex) throws Exception {
        InitedDataModel mode = (InitedDataModel) modelMap.get(dsColumn.getDSName());
        return mode.getGroupRow(TableDataColumn.getColumnName(dsColumn.getColumn()), rowIndex);
    }

    public int[] getAllListRows(DSColumn currentDsColumn) throws Exception {
        InitedDataModel idm = (InitedDataModel) modelMap.get(currentDsColumn.getDSName());
        return idm.getAllListRows();
    }

    public int[] getRowsFromGroup(DSColumn currentDs, int groupIndex) throws Exception {
        InitedDataModel mode = (InitedDataModel) modelMap.get(currentDs.getDSName());
        return mode.getGroupRows(TableDataColumn.getColumnName(currentDs.getColumn()), groupIndex);
    }

    public Object getValueFromGroup(DSColumn currentDs, int groupIndex) throws Exception {
        InitedDataModel mode = (InitedDataModel) modelMap.get(currentDs.getDSName());
        return mode.getGroupValue(TableDataColumn.getColumnName(currentDs.getColumn()), groupIndex);
    }

    public int getGroupLength(DSColumn currentDs) throws Exception {
        InitedDataModel mode = (InitedDataModel) modelMap.get(currentDs.getDSName());
        return mode.getGroupLength(TableDataColumn.getColumnName(currentDs.getColumn()));
    }

    public void addAnalyDimen(String dsname, AbstractBITableData ad) {
        if (modelMap == null) {
            modelMap = new HashMap();
        }
        // Only the first registration per name takes effect; later table data for the same name is
        // ignored.
        InitedDataModel re = (InitedDataModel) modelMap.get(dsname);
        if (re == null) {
            re = createInitedDataModel(mrelationdata.findInitedTableData(dsname), ad);
            modelMap.put(dsname, re);
        }

    }

    public void checkInited(List usedTables) {
        // Polls with a doubling sleep of 1 s, 2 s, 4 s and so on, so after three failed checks
        // about 7 s have passed. An interrupt is logged and the wait continues.
        long l = 1000;
        while (!isAllFinished(usedTables)) {
            try {
                Thread.currentThread().sleep(l);
            } catch (InterruptedException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
            }
            l = l * 2;
        }

    }

    private boolean isAllFinished(List usedTables) {
        int length = usedTables.size();
        for (int i = 0; i < length; i++) {
            // Every listed table must be inited first.
            if (!mrelationdata.findInitedTableData((String) usedTables.get(i)).isInited()) {
                return false;
            }
        }
        // Then, for each adjacent pair of distinct names that has a path, every relation along
        // that path must be inited; non-adjacent pairs are not checked.
        for (int i = 0; i < length - 1; i++) {
            if (!((String) usedTables.get(i)).equals((String) usedTables.get(i + 1))) {
                List usedPath = findPath((String) usedTables.get(i), (String) usedTables.get(i + 1));
                if (usedPath.size() >= 1) {
                    if (!isRelationFinished(usedPath)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isRelationFinished(List usedPath) {
        for (int i = 0, length = usedPath.size(); i < length - 1; i++) {
            if (!mrelationdata.findInitedRelationData(new String[]{(String) usedPath.get(i), (String) usedPath.get(i + 1)}).isInited()) {
                return false;
            }
        }
        return true;
    }

    private InitedDataModel createInitedDataModel(BIInitedTableData itd, AbstractBITableData ad) {
        // Plain tables get a default model. A chain containing a function table gets a mixed model
        // wired to this container; any other special chain gets a mixed model without one.
        if (!hasSpecialAction(ad)) {
            return new DefaultInitedDataModel(itd);
        }
        InitedDataModel result = null;
        if (hasBIFunctionTableData(ad)) {
            result = new MixedInitedDataModel(itd, ad, this);
        } else {
            result = new MixedInitedDataModel(itd, ad);
        }
        return result;
    }

    private boolean hasSpecialAction(AbstractBITableData tableData) {
        if(tableData instanceof BIFilterTableData
                || tableData instanceof BIGroupTableData
                || tableData instanceof BIOcupiedTableData
                || tableData instanceof BIFunctionTableData
                ){
            return true;
        }
        // The check follows the inner-table-data chain, so a special wrapper at any depth counts.
        if(tableData.getInnerTableData() != null){
            return hasSpecialAction(tableData.getInnerTableData());
        }
        return false;
    }

    private boolean hasBIFunctionTableData(AbstractBITableData ad) {
        if(ad instanceof BIFunctionTableData){
            return true;
        }
        if(ad.getInnerTableData() != null){
            return hasBIFunctionTableData(ad.getInnerTableData());
        }
        return false;
    }

    /**
     * Replaces any non-mixed model for src, discarding its state, and wires this container into
     * the model (a mixed one already there too) so related filtering can call filterRows.
     */
    public void addFilterRelation(String src, String relatedDS) {
        if (mrelationdata.mayHasRelation(src, relatedDS)) {
            InitedDataModel model = (InitedDataModel) modelMap.get(src);
            if (model == null || !(model instanceof MixedInitedDataModel)) {
                model = new MixedInitedDataModel(mrelationdata.findInitedTableData(src));
                modelMap.put(src, model);
            }
            ((MixedInitedDataModel) model).setContainer(this);
            ((MixedInitedDataModel) model).addFilterRelation(relatedDS);
        }
    }

    public void addListSortRelation(String currentDS, BISortTableData sd) {
        InitedDataModel model = (InitedDataModel) modelMap.get(currentDS);
        // Unlike addFilterRelation, this does not check for a relation and does not wire the
        // container; a non-mixed model is still replaced.
        if (model == null || !(model instanceof MixedInitedDataModel)) {
            model = new MixedInitedDataModel(mrelationdata.findInitedTableData(currentDS));
            modelMap.put(currentDS, model);
        }
        ((MixedInitedDataModel) model).addSort(sd);
    }

    private void releaseModelMap() {
        if (modelMap == null) {
            return;
        }
        InitedDataModel idm = null;
        for (Iterator iterator = modelMap.values().iterator(); iterator.hasNext(); ) {
            idm = (InitedDataModel) iterator.next();
            // Each model is cleared before the map is dropped.
            idm.clear();
        }
        modelMap = null;
    }

    public void release() {
        releaseModelMap();
        this.modelMap = null;
        // After this, the instance holds no store or models and cannot answer queries.
        mrelationdata.removeReference();
        this.mrelationdata = null;
        if(pathMap != null){
            pathMap.clear();
        }
        this.pathMap = null;
    }

}
