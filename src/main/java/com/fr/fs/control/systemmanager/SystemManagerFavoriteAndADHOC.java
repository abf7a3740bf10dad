/*
 * Holds one shared, in-memory store of system-level favorites, ad hoc reports, BI reports, tasks
 * and BI sharing records (a share switch, company roles and custom roles). Each kind has an
 * EmbeddedTableData, saved to and loaded from XML under its own tag, and a Hashtable of node
 * objects keyed by Long id. readXML only fills the tables, so init() must run afterwards to
 * rebuild the maps that every find method reads. Each save or delete first changes a map, then
 * rebuilds that kind's whole table from the map and asks the current environment to write the
 * FSConfig resource. Find methods return node.clone() results, not the cached objects.
 */
package com.fr.fs.control.systemmanager;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl.ColumnColumn;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.script.Primitive;
import com.fr.script.function.DATE;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统收藏夹 和 自助报表管理员
 */
public class SystemManagerFavoriteAndADHOC implements XMLable {

    private static final long serialVersionUID = 5259276608463171496L;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static SystemManagerFavoriteAndADHOC sysFavoriteAndADHOC = null;

    /**
     * Each table stays null until its getter or readXML first touches it. writeXML skips null
     * tables, so a kind that was never loaded or saved writes no element.
     */
    private EmbeddedTableData sysFavoriteTableData;// 收藏夹所有节点 系统保存所有的节点

    private EmbeddedTableData sysADHOCTableData; // 所有自助报表节点报表

    private EmbeddedTableData sysBITableData; // 所有BI报表节点报表

    private EmbeddedTableData sysBIShareTableData; // 所有BI的共享开关

    private EmbeddedTableData sysBIShareCompanyRoleTableData; // 所有BI的共享公司角色

    private EmbeddedTableData sysBIShareCustomRoleTableData; // 所有BI的共享自定义角色

    private EmbeddedTableData sysTaskTableData; // 所有TASK节点报表

    /**
     * Each map is keyed by the Long parsed from column 0 of its table. After init, the maps are
     * what the save methods copy back into the tables, so a table row that never reached its map
     * is dropped on the next save of that kind.
     */
    private Map sysFavoriteNode_idMap = new Hashtable();

    private Map sysADHOCNode_idMap = new Hashtable();

    private Map sysBINode_idMap = new Hashtable();

    private Map sysBIShare_idMap = new Hashtable();

    private Map sysBIShareCompanyRole_idMap = new Hashtable();

    private Map sysBIShareCustomRole_idMap = new Hashtable();

    private Map sysTaskNode_idMap = new Hashtable();

    /**
     * The check and the create are not under a lock.
     */
    public static SystemManagerFavoriteAndADHOC getInstance() {
        if (sysFavoriteAndADHOC == null) {
            sysFavoriteAndADHOC = new SystemManagerFavoriteAndADHOC();
        }
        return sysFavoriteAndADHOC;
    }


    /**
     * Called once per element. The child tag picks which table to fill; the getter creates the
     * table with its column definitions before the reader fills it. Unknown tags and attributes
     * are ignored, and the maps are not rebuilt here.
     */
    public void readXML(XMLableReader reader) {

        // 读属性(目前没有设置任何属性)
        if (reader.isAttr()) {

        }

        // 读子节点
        if (reader.isChildNode()) {
            String chileTagName = reader.getTagName();
            if ("sysFavorite".equals(chileTagName)) {
                reader.readXMLObject(this.getSysFavoriteTabledata());
            } else if ("sysADHOCNode".equals(chileTagName)) {
                reader.readXMLObject(this.getSysADHOCTabledata());
            } else if ("sysBINode".equals(chileTagName)) {
                reader.readXMLObject(this.getSysBITabledata());
            } else if ("sysTaskNode".equals(chileTagName)) {
                reader.readXMLObject(this.getSysTaskTableData());
            } else if ("sysBIShare".equals(chileTagName)) {
                reader.readXMLObject(this.getSysBIShareTableData());
            } else if ("sysBIShareCompany".equals(chileTagName)) {
                reader.readXMLObject(this.getSysBIShareCompanyRoleTableData());
            } else if ("sysBIShareCustom".equals(chileTagName)) {
                reader.readXMLObject(this.getSysBIShareCustomRoleTableData());
            }
        }
    }


    /**
     * Uses the same tag for each table as readXML, so a written document reads back into the same
     * fields.
     */
    public void writeXML(XMLPrintWriter writer) {

        if (sysFavoriteTableData != null) {
            writer.startTAG("sysFavorite");
            this.getSysFavoriteTabledata().writeXML(writer);
            writer.end();
        }

        if (sysADHOCTableData != null) {
            writer.startTAG("sysADHOCNode");
            this.getSysADHOCTabledata().writeXML(writer);
            writer.end();
        }

        if (sysBITableData != null) {
            writer.startTAG("sysBINode");
            this.getSysBITabledata().writeXML(writer);
            writer.end();
        }

        if (sysTaskTableData != null) {
            writer.startTAG("sysTaskNode");
            this.getSysTaskTableData().writeXML(writer);
            writer.end();
        }

        if (sysBIShareTableData != null) {
            writer.startTAG("sysBIShare");
            this.getSysBIShareTableData().writeXML(writer);
            writer.end();
        }

        if (sysBIShareCompanyRoleTableData != null) {
            writer.startTAG("sysBIShareCompany");
            this.getSysBIShareCompanyRoleTableData().writeXML(writer);
            writer.end();
        }

        if (sysBIShareCustomRoleTableData != null) {
            writer.startTAG("sysBIShareCustom");
            this.getSysBIShareCustomRoleTableData().writeXML(writer);
            writer.end();
        }
    }


    /**
     * Object.clone makes a shallow copy, so the clone shares its tables and maps with this object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // /////////////////////////////////////

    // 数据表的列定义
    private static final class SysFavoriteNodeTable {
        /**
         * The init and save methods use these columns by index (0 id, 1 type, 2 entryid), so their
         * order must not change.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("type", Integer.class),// 收藏类型
                new ColumnColumn("entryid", String.class), // 主键Id 外键用
        };
    }


    /**
     * 收藏夹树
     */
    private EmbeddedTableData getSysFavoriteTabledata() {
        // The getters create a table lazily with its column set. readXML depends on this so it
        // always reads into a table with the right columns.
        if (sysFavoriteTableData == null) {
            sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);
        }
        return sysFavoriteTableData;
    }

    /**
     * Builds an empty table with columns in array order. The save methods also call this to start
     * from a fresh table, so rebuilt rows replace the old ones instead of being appended to them.
     */
    private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] COLUMNS) {
        EmbeddedTableData etd = new EmbeddedTableData();
        for (int i = 0; i < COLUMNS.length; i++) {
            etd.addColumn(COLUMNS[i].getName(), COLUMNS[i].getClazz());
        }
        return etd;
    }

    private static final class SysADHOCReportTable{
        /**
         * Indexes 0 to 4. initADHOCMap reads 0, 1, 2 and 4 but not createTime, while
         * saveSysADHOCTableData writes createTime as a string of epoch milliseconds.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("path", String.class),// 路径
                new ColumnColumn("reportName", String.class), // 名称
                new ColumnColumn("createTime", DATE.class), // 创建时间
                new ColumnColumn("description", String.class)
        };
    }

    /**
     * 自助报表管理树
     */
    private EmbeddedTableData getSysADHOCTabledata() {
        if (sysADHOCTableData == null) {
            sysADHOCTableData = initEmbeddedTableData(SysADHOCReportTable.COLUMNS);
        }
        return sysADHOCTableData;
    }


    private static final class SysBIReportTable{

        /**
         * Indexes 0 to 7. initBIMap reads every column except type (5), and saveSysBITableData
         * always writes "-1" for type.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("path", String.class),// 路径
                new ColumnColumn("reportName", String.class), // 名称
                new ColumnColumn("createTime", DATE.class), // 创建时间
                new ColumnColumn("modifyTime", DATE.class), // 修改时间
                new ColumnColumn("type", String.class), // 报表类型
                new ColumnColumn("description", String.class),
                new ColumnColumn("bid", String.class)
        };
    }

    /**
     * BI报表树
     */
    private EmbeddedTableData getSysBITabledata() {
        if (sysBITableData == null) {
            sysBITableData = initEmbeddedTableData(SysBIReportTable.COLUMNS);
        }
        return sysBITableData;
    }


    private static final class SysBIShareTable{
        /**
         * Column 2 is written as a Boolean object and read back through its string form.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("bid", String.class),
                new ColumnColumn("isShare", Boolean.class)
        };
    }
    /**
     * BI报表共享开关
     */
    private EmbeddedTableData getSysBIShareTableData() {
        if (sysBIShareTableData == null) {
            sysBIShareTableData = initEmbeddedTableData(SysBIShareTable.COLUMNS);
        }
        return sysBIShareTableData;
    }

    private static final class SysBIShareCompanyRoleTable{
        /**
         * Same layout as the custom role table; the two are kept in separate maps and tables.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("bid", String.class),
                new ColumnColumn("roleId", String.class)
        };
    }

    /**
     * BI报表共享
     */
    private EmbeddedTableData getSysBIShareCompanyRoleTableData() {
        if (sysBIShareCompanyRoleTableData == null) {
            sysBIShareCompanyRoleTableData = initEmbeddedTableData(SysBIShareCompanyRoleTable.COLUMNS);
        }
        return sysBIShareCompanyRoleTableData;
    }

    private static final class SysBIShareCustomRoleTable{
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("bid", String.class),
                new ColumnColumn("roleId", String.class)
        };
    }

    /**
     * BI报表共享
     */
    private EmbeddedTableData getSysBIShareCustomRoleTableData() {
        if (sysBIShareCustomRoleTableData == null) {
            sysBIShareCustomRoleTableData = initEmbeddedTableData(SysBIShareCustomRoleTable.COLUMNS);
        }
        return sysBIShareCustomRoleTableData;
    }


    private static final class SysTaskTable{
        /**
         * Column 1 is read back through toString and parsed as a Long.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),// 主键
                new ColumnColumn("taskInfoID", String.class)
        };
    }

    /**
     * 节点任务 管理树
     */
    private EmbeddedTableData getSysTaskTableData() {
        if (sysTaskTableData == null) {
            sysTaskTableData = initEmbeddedTableData(SysTaskTable.COLUMNS);
        }
        return sysTaskTableData;
    }


    /**
     * 初始化
     * <p/>
     * 一次load 将本地内容 缓存在Map中
     */
    public synchronized void init() {
        // 收藏夹
        sysFavoriteNode_idMap.clear();
        // Each initXMap only fills its map when the map is empty, so each map is cleared first.
        // Without the clear, a second init would keep the old entries and ignore table changes. An
        // exception from an init method that does not catch per row leaves the later maps empty.
        initFavoriteMap();

        sysADHOCNode_idMap.clear();
        initADHOCMap();

        sysBINode_idMap.clear();
        initBIMap();

        sysTaskNode_idMap.clear();
        initTaskMap();

        sysBIShare_idMap.clear();
        initBIShareMap();

        sysBIShareCompanyRole_idMap.clear();
        initBIShareCompanyMap();

        sysBIShareCustomRole_idMap.clear();
        initBIShareCustomMap();
    }

    /**
     * The method lock on this and the map's own lock are both held. Example row ("3", "12",
     * "true") gives key 3L and a node with id 3, bid 12 and share true. Boolean.valueOf gives true
     * only for the text "true" in any case. A non-numeric id or bid throws out of the loop,
     * because nothing here catches it.
     */
    private synchronized void initBIShareMap() {
        synchronized (this.sysBIShare_idMap) {
            if (sysBIShare_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysBIShareTableData();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    Long idKey = new Long(etd.getValueAt(i, 0).toString());
                    BISharedSwitchNode node = new BISharedSwitchNode();
                    node.setId(idKey.longValue());
                    node.setBid(Long.parseLong(etd.getValueAt(i, 1).toString()));
                    node.setShare(Boolean.valueOf(etd.getValueAt(i, 2).toString()).booleanValue());
                    sysBIShare_idMap.put(idKey, node);
                }
            }
        }
    }

    /**
     * Same parsing as initBIShareMap, with column 2 parsed as the role id. Example row ("5", "12",
     * "7") gives key 5L, bid 12, roleId 7.
     */
    private synchronized void initBIShareCompanyMap() {
        synchronized (this.sysBIShareCompanyRole_idMap) {
            if (sysBIShareCompanyRole_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysBIShareCompanyRoleTableData();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    Long idKey = new Long(etd.getValueAt(i, 0).toString());
                    BISharedCompanyRoleNode node = new BISharedCompanyRoleNode();
                    node.setId(idKey.longValue());
                    node.setBid(Long.parseLong(etd.getValueAt(i, 1).toString()));
                    node.setRoleId(Long.parseLong(etd.getValueAt(i, 2).toString()));
                    sysBIShareCompanyRole_idMap.put(idKey, node);
                }
            }
        }
    }

    /**
     * Same as initBIShareCompanyMap, but for the custom role table and map.
     */
    private synchronized void initBIShareCustomMap() {
        synchronized (this.sysBIShareCustomRole_idMap) {
            if (sysBIShareCustomRole_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysBIShareCustomRoleTableData();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    Long idKey = new Long(etd.getValueAt(i, 0).toString());
                    BISharedCustomRoleNode node = new BISharedCustomRoleNode();
                    node.setId(idKey.longValue());
                    node.setBid(Long.parseLong(etd.getValueAt(i, 1).toString()));
                    node.setRoleId(Long.parseLong(etd.getValueAt(i, 2).toString()));
                    sysBIShareCustomRole_idMap.put(idKey, node);
                }
            }
        }
    }

    /**
     * Each row is parsed in its own try. A row that fails is logged and skipped, and the other
     * rows still load. Nodes get user id -999L, as favorite and task nodes built here also do.
     */
    private synchronized void initADHOCMap() {
        synchronized (this.sysADHOCNode_idMap) {
            if (sysADHOCNode_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysADHOCTabledata();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    try {
                        Long idKey = new Long(etd.getValueAt(i, 0).toString());
                        ADHOCReportNode node = new ADHOCReportNode(idKey.longValue());
                        node.setUserId(-999L);
                        node.setPath(etd.getValueAt(i, 1).toString());
                        node.setReportName(etd.getValueAt(i, 2).toString());
                        // The description cell can hold null or Primitive.NULL. In both cases the
                        // node keeps its default description rather than the text "null".
                        Object oDescription = etd.getValueAt(i, 4);
                        if (oDescription != Primitive.NULL && oDescription != null) {
                            // 有可能是null
                            node.setDescription(oDescription.toString());
                        }
                        sysADHOCNode_idMap.put(idKey, node);
                    } catch (Exception e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Rows are handled one at a time, as in initADHOCMap. Both dates are cast to String and parsed
     * with DateUtils.string2Date. A row that throws on any step is logged and skipped.
     */
    private synchronized void initBIMap() {
        synchronized (this.sysBINode_idMap) {
            if (sysBINode_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysBITabledata();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    try {
                        Long idKey = new Long(etd.getValueAt(i, 0).toString());
                        BIReportNode node = new BIReportNode(idKey.longValue());
                        node.setUserId(-999L);
                        node.setPath(etd.getValueAt(i, 1).toString());
                        node.setReportName(etd.getValueAt(i, 2).toString());
                        node.setCreateTime(DateUtils.string2Date((String) etd.getValueAt(i, 3), true));
                        node.setLastModifyTime(DateUtils.string2Date((String) etd.getValueAt(i, 4), true));
                        Object oDescription = etd.getValueAt(i, 6);
                        if (oDescription != Primitive.NULL && oDescription != null) {
                            // 有可能是null
                            node.setDescription(oDescription.toString());
                        }
                        // A node goes into the map only when bid holds a value. A row with an
                        // empty bid is not cached, so it vanishes from the table the next time
                        // saveSysBITableData rebuilds it.
                        Object oBid = etd.getValueAt(i, 7);
                        if (oBid != Primitive.NULL && oBid != null) {
                            // 有可能是null
                            node.setBid(new Long(oBid.toString()));
                            sysBINode_idMap.put(idKey, node);
                        }
                    } catch (Exception e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
    }


    /**
     * There is no per-row catch here. Column 1 must hold an Integer object for the cast, and a bad
     * row stops the loop with the map only partly filled.
     */
    private synchronized void initFavoriteMap() {
        synchronized (this.sysFavoriteNode_idMap) {
            if (sysFavoriteNode_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysFavoriteTabledata();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    Long idKey = new Long(etd.getValueAt(i, 0).toString());
                    FavoriteNode node = new FavoriteNode(idKey.longValue());
                    node.setUserId(-999L);
                    node.setType(((Integer) etd.getValueAt(i, 1)).intValue());
                    node.setEntryid(Long.parseLong(etd.getValueAt(i, 2).toString()));
                    sysFavoriteNode_idMap.put(idKey, node);
                }
            }
        }

    }

    /**
     * Each task node gets user id -999L. The id and taskInfoID are parsed from their string forms,
     * and a bad row throws out of the loop.
     */
    private synchronized void initTaskMap() {
        synchronized (this.sysTaskNode_idMap) {
            if (sysTaskNode_idMap.size() == 0) {
                EmbeddedTableData etd = this.getSysTaskTableData();
                int rowCount = etd.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    Long idKey = new Long(etd.getValueAt(i, 0).toString());
                    TaskInfoUser node = new TaskInfoUser();
                    node.setId(idKey.longValue());
                    node.setTaskInfoID(new Long(etd.getValueAt(i, 1).toString()));
                    node.setUserID(-999L);
                    sysTaskNode_idMap.put(idKey, node);
                }
            }
        }
    }


    // ////////////// 节点存储///////////

    private void saveSysFavoriteTableData() throws Exception {
        // Rebuilds the table from scratch with one row per map entry, in Hashtable iteration order
        // rather than id order. Values follow the column order that initFavoriteMap reads.
        sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);
        Set entrySet = sysFavoriteNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            FavoriteNode node = (FavoriteNode) entry.getValue();

            List oneColumn = new ArrayList();
            oneColumn.add(String.valueOf(node.getId()));
            oneColumn.add(new Integer(node.getType()));
            oneColumn.add(String.valueOf(node.getEntryid()));
            sysFavoriteTableData.addRow(oneColumn);
        }
        // The write happens on every single save or delete, after the table has been rebuilt.
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * The reportName column takes getDisplayName(). Every cached node must have a create time,
     * because getTime() is called on it.
     */
    private void saveSysADHOCTableData() throws Exception {
        sysADHOCTableData = initEmbeddedTableData(SysADHOCReportTable.COLUMNS);
        Set entrySet = sysADHOCNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            ADHOCReportNode node = (ADHOCReportNode) entry.getValue();
            List oneRow = new ArrayList();
            oneRow.add(String.valueOf(node.getId()));
            oneRow.add(node.getPath());
            oneRow.add(node.getDisplayName());
            oneRow.add(String.valueOf(node.getCreateTime().getTime()));
            oneRow.add(node.getDescription());
            sysADHOCTableData.addRow(oneRow);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * Both times must be set on every cached node, because getTime() is called on each. Column 5
     * is filled with "-1" for all rows.
     */
    private void saveSysBITableData() throws Exception {
        sysBITableData = initEmbeddedTableData(SysBIReportTable.COLUMNS);
        Set entrySet = sysBINode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BIReportNode node = (BIReportNode) entry.getValue();
            List oneRow = new ArrayList();
            oneRow.add(String.valueOf(node.getId()));
            oneRow.add(node.getPath());
            oneRow.add(node.getDisplayName());
            oneRow.add(String.valueOf(node.getCreateTime().getTime()));
            oneRow.add(String.valueOf(node.getLastModifyTime().getTime()));
            oneRow.add(String.valueOf(-1));
            oneRow.add(node.getDescription());
            oneRow.add(String.valueOf(node.getBid()));
            sysBITableData.addRow(oneRow);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * Writes the task info id as a Long object in column 1.
     */
    private void saveSysTaskTableData() throws Exception {
        sysTaskTableData = initEmbeddedTableData(SysTaskTable.COLUMNS);
        Set entrySet = sysTaskNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            TaskInfoUser node = (TaskInfoUser) entry.getValue();

            List oneColumn = new ArrayList();
            oneColumn.add(String.valueOf(node.getId()));
            oneColumn.add(new Long(node.getTaskInfoID()));
            sysTaskTableData.addRow(oneColumn);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * The share flag goes in as a Boolean object, and initBIShareMap reads it back through
     * toString.
     */
    private void saveSysBIShareTableData() throws Exception {
        sysBIShareTableData = initEmbeddedTableData(SysBIShareTable.COLUMNS);
        Set entrySet = sysBIShare_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedSwitchNode node = (BISharedSwitchNode) entry.getValue();

            List oneColumn = new ArrayList();
            oneColumn.add(String.valueOf(node.getId()));
            oneColumn.add(String.valueOf(node.getBid()));
            oneColumn.add(Boolean.valueOf(node.isShare()));
            sysBIShareTableData.addRow(oneColumn);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * Each company role row is id, bid and roleId, all written as strings.
     */
    private void saveSysBIShareCompanyRoleTableData() throws Exception {
        sysBIShareCompanyRoleTableData = initEmbeddedTableData(SysBIShareCompanyRoleTable.COLUMNS);
        Set entrySet = sysBIShareCompanyRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) entry.getValue();

            List oneColumn = new ArrayList();
            oneColumn.add(String.valueOf(node.getId()));
            oneColumn.add(String.valueOf(node.getBid()));
            oneColumn.add(String.valueOf(node.getRoleId()));
            sysBIShareCompanyRoleTableData.addRow(oneColumn);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * Same row layout as the company role save, but from the custom role map.
     */
    private void saveSysBIShareCustomRoleTableData() throws Exception {
        sysBIShareCustomRoleTableData = initEmbeddedTableData(SysBIShareCustomRoleTable.COLUMNS);
        Set entrySet = sysBIShareCustomRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedCustomRoleNode node = (BISharedCustomRoleNode) entry.getValue();

            List oneColumn = new ArrayList();
            oneColumn.add(String.valueOf(node.getId()));
            oneColumn.add(String.valueOf(node.getBid()));
            oneColumn.add(String.valueOf(node.getRoleId()));
            sysBIShareCustomRoleTableData.addRow(oneColumn);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }


    /**
     * Any id already on the node is overwritten with a fresh one, so this always adds an entry.
     * Both the node and the map key get the same id.
     */
    public synchronized void saveFavoriteNode(FavoriteNode node) throws Exception {
        long id = generateID(sysFavoriteNode_idMap);
        node.setId(id);
        sysFavoriteNode_idMap.put(new Long(id), node);
        this.saveSysFavoriteTableData();
    }

    /**
     * Like saveFavoriteNode, this always assigns a new id. The node needs a create time, because
     * the table rebuild reads it.
     */
    public synchronized void saveADHOCNode(ADHOCReportNode node) throws Exception {
        long id = generateID(sysADHOCNode_idMap);
        node.setId(id);
        sysADHOCNode_idMap.put(new Long(id), node);
        this.saveSysADHOCTableData();
    }

    /**
     * A negative id means a new node. For example, with keys {1, 2}, id -1 becomes 3. An id of 0
     * or more is kept, and it replaces any entry with that key.
     */
    public synchronized void saveOrUpdateBINode(BIReportNode node) throws Exception {
        long id = node.getId() < 0 ? generateID(sysBINode_idMap) : node.getId();
        node.setId(id);
        sysBINode_idMap.put(new Long(id), node);
        this.saveSysBITableData();
    }

    /**
     * Always assigns a fresh id, as saveFavoriteNode does.
     */
    public synchronized void saveTaskNode(TaskInfoUser taskInfo) throws Exception {
        long id = generateID(sysTaskNode_idMap);
        taskInfo.setId(id);
        sysTaskNode_idMap.put(new Long(id), taskInfo);
        this.saveSysTaskTableData();
    }

    /**
     * 生成map中未被占用的最小主键(从1开始)
     */
    private long generateID(Map map) {
        // Scans upward from 1 until it finds a free key. For example, keys {1, 2, 4} give 3. Ids
        // freed by a delete are handed out again.
        long id = 1;
        while (map.get(new Long(id)) != null) {
            id++;
        }
        return id;
    }

    // /////////////////////////////////////////////

    public boolean deleteADHOCReportById(long id) throws Exception {

        // Removing an id that is not present changes nothing. The table is still rebuilt and
        // written, and the method returns true in every case where no exception is thrown.
        sysADHOCNode_idMap.remove(new Long(id));

        this.saveSysADHOCTableData();

        return true;
    }


    public boolean deleteBIReportById(long id) throws Exception {

        // Same pattern as deleteADHOCReportById. The BI node's sharing records are left as they
        // are; deleteShareByNodeID removes those separately.
        sysBINode_idMap.remove(new Long(id));

        this.saveSysBITableData();

        return true;
    }


    public boolean deleteFavoriteNodeById(long id) throws Exception {

        // Same pattern as deleteADHOCReportById, applied to the favorite map and table.
        sysFavoriteNode_idMap.remove(new Long(id));

        this.saveSysFavoriteTableData();

        return true;
    }

    public boolean deleteTaskNodeById(long id) throws Exception{

        // Same pattern as deleteADHOCReportById, applied to the task map and table.
        sysTaskNode_idMap.remove(new Long(id));

        this.saveSysTaskTableData();

        return true;
    }

    // ////////////////////////////////////////////////

    /**
     * 查询所有收藏节点
     */
    public List findSysFavoriteNodes() throws CloneNotSupportedException {

        // Returns clones in Hashtable iteration order, which is not sorted by id. The list is
        // empty until init has filled the map.
        List resultList = new ArrayList();
        Set entrySet = sysFavoriteNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            FavoriteNode node = (FavoriteNode) entry.getValue();
            resultList.add(node.clone());
        }
        return resultList;
    }

    /**
     * Same as findSysFavoriteNodes, but over the ad hoc map.
     */
    public List findSysADHOCReportNodes() throws CloneNotSupportedException {

        List resultList = new ArrayList();
        Set entrySet = sysADHOCNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            ADHOCReportNode node = (ADHOCReportNode) entry.getValue();
            resultList.add(node.clone());
        }
        return resultList;
    }

    /**
     * Same as findSysFavoriteNodes, but over the BI map.
     */
    public List findSysBIReportNodes() throws CloneNotSupportedException {

        List resultList = new ArrayList();
        Set entrySet = sysBINode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BIReportNode node = (BIReportNode) entry.getValue();
            resultList.add(node.clone());
        }
        return resultList;
    }

    /**
     * Same as findSysFavoriteNodes, but over the task map.
     */
    public List findSysTaskNodes() throws CloneNotSupportedException {

        List resultList = new ArrayList();
        Set entrySet = sysTaskNode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            TaskInfoUser node = (TaskInfoUser) entry.getValue();
            resultList.add(node.clone());
        }
        return resultList;
    }

    public ADHOCReportNode findSysADHOCReportNodeById(long id) throws CloneNotSupportedException {
        // The result of get is cloned without a null check, so callers must pass an id that is in
        // the map.
        ADHOCReportNode node = (ADHOCReportNode) sysADHOCNode_idMap.get(new Long(id));
        return (ADHOCReportNode) node.clone();
    }

    public BIReportNode findSysBIReportNodeById(long id) throws CloneNotSupportedException {
        // An unknown id gives null.
        BIReportNode node = (BIReportNode) sysBINode_idMap.get(new Long(id));
        return node == null ? null : (BIReportNode) node.clone();
    }

    /**
     * Returns a clone only when exactly one node matches. No match and two or more matches both
     * give null. For example, if "Sales" appears under ids 2 and 5, the loop clones node 2 or node
     * 5 first, then returns null on the second match.
     */
    public BIReportNode findSysBIReportNodeByName(String name) throws CloneNotSupportedException {
        BIReportNode resultNode = null;
        Set entrySet = sysBINode_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            BIReportNode node = (BIReportNode) entry.getValue();
            if (!ComparatorUtils.equals(name, node.getReportName())) {
                continue;
            }
            if (resultNode == null) {
                resultNode = (BIReportNode) node.clone();
            } else {
                //有重合名称
                return null;
            }
        }

        return resultNode;
    }

    /**
     * Matches on bid, the BI report id that the share records point to, not on the record's own
     * id. Returns clones of every match, or an empty list.
     */
    public List findSharedCompanyRoleByNodeID(long bid) throws Exception {
        List companyRoleList = new ArrayList();

        Set entrySet = sysBIShareCompanyRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) entry.getValue();
            if (node.getBid() == bid) {
                companyRoleList.add(node.clone());
            }
        }

        return companyRoleList;
    }

    /**
     * Same bid match as findSharedCompanyRoleByNodeID, but over the custom role map.
     */
    public List findSharedCustomRoleByNodeID(long bid) throws Exception {
        List customRoleList = new ArrayList();

        Set entrySet = sysBIShareCustomRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCustomRoleNode node = (BISharedCustomRoleNode) entry.getValue();
            if (node.getBid() == bid) {
                customRoleList.add(node.clone());
            }
        }

        return customRoleList;
    }

    /**
     * Returns a list because nothing here limits a bid to a single switch record.
     */
    public List findSharedSwitchByNodeID(long bid) throws Exception {
        List switchList = new ArrayList();

        Set entrySet = sysBIShare_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedSwitchNode node = (BISharedSwitchNode) entry.getValue();
            if (node.getBid() == bid) {
                switchList.add(node.clone());
            }
        }

        return switchList;
    }

    private boolean deleteSharedCompanyRoleByNodeID(long bid) throws Exception {
        // Entries are removed through the iterator. Calling map.remove inside this loop would make
        // the Hashtable iterator throw ConcurrentModificationException.
        Iterator it = sysBIShareCompanyRole_idMap.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) entry.getValue();
            if (node.getBid() == bid) {
                it.remove();
            }
        }

        // The table is rebuilt and written even when no entry matched.
        this.saveSysBIShareCompanyRoleTableData();
        return true;
    }

    /**
     * Same removal and rewrite as deleteSharedCompanyRoleByNodeID, over the custom role map.
     */
    private boolean deleteSharedCustomRoleByNodeID(long bid) throws Exception {
        Iterator it = sysBIShareCustomRole_idMap.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCustomRoleNode node = (BISharedCustomRoleNode) entry.getValue();
            if (node.getBid() == bid) {
                it.remove();
            }
        }

        this.saveSysBIShareCustomRoleTableData();
        return true;
    }

    /**
     * Same removal and rewrite, over the share switch map.
     */
    private boolean deleteSharedSwitchByNodeID(long bid) throws Exception {
        Iterator it = sysBIShare_idMap.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedSwitchNode node = (BISharedSwitchNode) entry.getValue();
            if (node.getBid() == bid) {
                it.remove();
            }
        }

        this.saveSysBIShareTableData();
        return true;
    }

    /**
     * Runs the three deletes in turn, and each writes its own table. Their return values are
     * ignored, so the result is true whenever none of them throws.
     */
    public boolean deleteShareByNodeID(long bid) throws Exception {
        deleteSharedCompanyRoleByNodeID(bid);
        deleteSharedCustomRoleByNodeID(bid);
        deleteSharedSwitchByNodeID(bid);
        return true;
    }

    /**
     * Same id rule as saveOrUpdateBINode: a negative id gets the smallest free key, and any other
     * id replaces that entry.
     */
    public synchronized void saveOrUpdate(BISharedSwitchNode node) throws Exception {
        long id = node.getId() < 0 ? generateID(sysBIShare_idMap) : node.getId();
        node.setId(id);
        sysBIShare_idMap.put(new Long(id), node);
        this.saveSysBIShareTableData();
    }

    /**
     * Chooses the map from the node's runtime type, using the same negative-id rule as above. A
     * node of any other subclass falls through both branches, and nothing is stored or written.
     */
    public synchronized void saveOrUpdate(BISharedAbstractNode node) throws Exception {
        if (node instanceof BISharedCompanyRoleNode) {
            long id = node.getId() < 0 ? generateID(sysBIShareCompanyRole_idMap) : node.getId();
            node.setId(id);
            sysBIShareCompanyRole_idMap.put(new Long(id), node);
            this.saveSysBIShareCompanyRoleTableData();
        } else if (node instanceof BISharedCustomRoleNode) {
            long id = node.getId() < 0 ? generateID(sysBIShareCustomRole_idMap) : node.getId();
            node.setId(id);
            sysBIShareCustomRole_idMap.put(new Long(id), node);
            this.saveSysBIShareCustomRoleTableData();
        }

    }

    /**
     * Returns clones of every switch record, whatever its bid.
     */
    public List findAllShare() throws Exception {
        List resultList = new ArrayList();

        Set entrySet = sysBIShare_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedSwitchNode node = (BISharedSwitchNode) entry.getValue();
            resultList.add(node.clone());
        }

        return resultList;
    }

    /**
     * Matches on roleId instead of bid. For example, roleID 7 returns each company role record
     * whose roleId is 7, across all BI reports.
     */
    public List findSharedByCompanyRoleID(long roleID) throws Exception {
        List shareList = new ArrayList();

        Set entrySet = sysBIShareCompanyRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) entry.getValue();
            if (node.getRoleId() == roleID) {
                shareList.add(node.clone());
            }
        }

        return shareList;
    }

    /**
     * Same roleId match as findSharedByCompanyRoleID, but over the custom role map.
     */
    public List findSharedByCustomRoleID(long roleID) throws Exception {
        List shareList = new ArrayList();

        Set entrySet = sysBIShareCustomRole_idMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) it.next();
            final BISharedCustomRoleNode node = (BISharedCustomRoleNode) entry.getValue();
            if (node.getRoleId() == roleID) {
                shareList.add(node.clone());
            }
        }

        return shareList;
    }

}
