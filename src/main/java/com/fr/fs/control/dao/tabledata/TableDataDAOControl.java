/*
 * Keeps the platform's role, privilege, favorite, ad hoc report, BI report, BI sharing and task
 * records in memory as EmbeddedTableData tables, and saves them to and loads them from XML. Each
 * table is built lazily by its getter from a fixed column schema, and a matching write method can
 * rebuild it wholesale. Each write method reads an iterator of map entries whose values are domain
 * objects. readXML fills the tables by child tag name and reads a dsSetting JSON attribute holding
 * a data source name and column indexes. writeXML emits the same tags for every table that exists.
 * Plate-specific role tables live in two maps keyed by plate name, and the DAO getters hand out
 * the table-data DAO singletons that work against this store.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.fs.TableDataBIReportNode;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.bi.fs.control.dao.tabledata.TableDataBIReportDAO;
import com.fr.bi.fs.control.dao.tabledata.TableDataBISharedDAO;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataFavoriteNode;
import com.fr.fs.cache.tabledata.TableDataJRole;
import com.fr.fs.cache.tabledata.TableDataSRole_User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.cache.tabledata.TableDataTask;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.script.function.DATE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared through getInstance, so every caller sees the same tables, maps and data source settings.
 * Tables swapped in by a write method become visible to later getters and to the next writeXML.
 */
public class TableDataDAOControl implements Control {
    private static final long serialVersionUID = 1192378177381723817L;
    /**
     * Null until the first getInstance call, which creates the one instance held from then on.
     */
    private static TableDataDAOControl instance = null;
    /**
     * A column name and value class pair. Arrays of these act as table schemas for
     * initEmbeddedTableData, and PlateFactory also returns arrays of them for plate-specific
     * tables.
     */
    public static class ColumnColumn {
        private String name;
        private Class clazz;

        public ColumnColumn(String name, Class clazz) {
            this.setName(name);
            this.setClazz(clazz);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class getClazz() {
            return clazz;
        }

        public void setClazz(Class clazz) {
            this.clazz = clazz;
        }
    }
    /**
     * Each table field stays null until its getter or its write method creates it. writeXML skips
     * null fields, so a table that was never touched is not written out.
     */
    private EmbeddedTableData jRoleTableData;
    private EmbeddedTableData jRolePrivilegeTableData;
    private EmbeddedTableData jRole_ModuleTableData;
    /**
     * Maps a plate name to that plate's company-role table. It is created at declaration, so it is
     * never null and its wrapper tag is always written.
     */
    private Map companyRole_PlateTableData = new HashMap();
    private EmbeddedTableData sRoleTableData;
    private EmbeddedTableData sRolePrivilegeTableData;
    private EmbeddedTableData sRole_ModuleTableData;
    private EmbeddedTableData sRole_UserTableData;
    /**
     * Maps a plate name to that plate's custom-role table, built and kept the same way as the
     * company-role map.
     */
    private Map customRole_PlateTableData = new HashMap();
    private EmbeddedTableData favorateNodeTableData;
    private EmbeddedTableData ADHOCReportTableData;
    private EmbeddedTableData BIReportTableData;
    private EmbeddedTableData taskTableData;
    private EmbeddedTableData BIShareTableData;
    private EmbeddedTableData BIShareCompanyRoleTableData;
    private EmbeddedTableData BIShareCustomRoleTableData;

    /**
     * Name of the data source to sync users from, plus column indexes into it. -1 means the index
     * is not set, and parseJSON resets any index whose key is missing to -1.
     */
    private String dsName;
    private int userNameIndex = -1;
    private int passwordIndex = -1;
    private int departmentIndex = -1;
    private int postIndex = -1;
    private int nameIndex = -1;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static TableDataDAOControl getInstance() {
        if (instance == null) {
            instance = new TableDataDAOControl();
        }
        return instance;
    }

    /**
     * True only when the data source name is set, DatasourceManager resolves it to a table data,
     * and the user name, password, department and post indexes are all at least 0. nameIndex is
     * not checked, so with indexes 0, 1, 2, 3 and name -1 the result is true if the data source
     * exists.
     */
    public boolean hasSetTableDataSync(){
        return getDsName() != null && DatasourceManager.getInstance().getTableData(getDsName())!= null && getUserNameIndex() > -1 &&  getPasswordIndex() > -1
                && getDepartmentIndex() > -1 && getPostIndex() > -1;
    }

    public int getControlType() {
        return 1;
    }

    /**
     * Delegates to Object.clone. Any copy made this way shares the same table objects and maps
     * with this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The reader calls this for the element's attributes and for each child node. A dsSetting
     * value that fails to parse is logged and not rethrown, so the child tables are still read.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String dsSetting = reader.getAttrAsString("dsSetting", null);
            if (dsSetting != null) {
                try {
                    parseJSON(new JSONObject(dsSetting));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // Each recognised tag is read into the table its getter returns, which creates the table
        // first when needed so readXMLObject gets a target. SRoleProcess, JRoleProcess and unknown
        // tags are skipped without reading their content.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("JRole".equals(tagName)) {
                reader.readXMLObject(getJRoleTableData());
            } else if ("SRole".equals(tagName)) {
                reader.readXMLObject(getSRoleTableData());
            } else if ("SRole_User".equals(tagName)) {
                reader.readXMLObject(getSRole_UserTableData());
            } else if ("JRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getJRolePrivilegeTableData());
            } else if ("SRolePrivilege".equals(tagName)) {
                reader.readXMLObject(getSRolePrivilegeTableData());
            } else if ("SRoleModule".equals(tagName)) {
                reader.readXMLObject(getSRole_ModuleTableData());
            } else if ("SRoleProcess".equals(tagName)) {
                // do nothing
            } else if ("JRoleModule".equals(tagName)) {
                reader.readXMLObject(getJRole_ModuleTableData());
            } else if ("JRoleProcess".equals(tagName)) {
                // do nothing
            } else if ("CompanyRolesWithPlate".equals(tagName)) {
                // Walks each CompanyRoleWithPlate element. PlateName must come before
                // EmbededTableData, because only PlateName sets etd, and writeXML writes them in
                // that order. The tag spelling EmbededTableData has to match writeXML exactly.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("CompanyRoleWithPlate")) {
                            reader.readXMLObject(new XMLReadable() {
                                // A fresh reader object is made per CompanyRoleWithPlate element,
                                // so etd refers to that one plate's table, fetched or created in
                                // the map by getCompanyRoleTableDataByPlateName.
                                EmbeddedTableData etd = null;

                                public void readXML(XMLableReader reader) {
                                    if (reader.isChildNode()) {
                                        if (ComparatorUtils.equals(reader.getTagName(), "PlateName")) { // according to PlateName
                                            etd = getCompanyRoleTableDataByPlateName(reader.getElementValue());
                                        } else if (ComparatorUtils.equals(reader.getTagName(), "EmbededTableData")) {
                                            reader.readXMLObject(etd);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else if ("CustomRolesWithPlate".equals(tagName)) {
                // Same nesting as the company-role branch, but the rows go into the custom-role
                // map through getCustomRoleTableDataByPlateName.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals("CustomRoleWithPlate")) {
                            reader.readXMLObject(new XMLReadable() {
                                // Holds the table for the current CustomRoleWithPlate element, set
                                // when its PlateName child is read.
                                EmbeddedTableData etd = null;

                                public void readXML(XMLableReader reader) {
                                    if (reader.isChildNode()) {
                                        if (ComparatorUtils.equals(reader.getTagName(), "PlateName")) { // according to PlateName
                                            etd = getCustomRoleTableDataByPlateName(reader.getElementValue());
                                        } else if (ComparatorUtils.equals(reader.getTagName(), "EmbededTableData")) {
                                            reader.readXMLObject(etd);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else if ("favorateNode".equals(tagName)) {
                reader.readXMLObject(getFavoriteNodeTableData());
            } else if ("ADHOCReport".equals(tagName)) {
                reader.readXMLObject(getADHOCReportTabledata());
            } else if ("BIReport".equals(tagName)) {
                reader.readXMLObject(getBIReportTabledata());
            } else if ("BIShare".equals(tagName)) {
                reader.readXMLObject(getBIShareTableData());
            } else if ("BIShareCompany".equals(tagName)) {
                reader.readXMLObject(getBIShareCompanyRoleTableData());
            } else if ("BIShareCustom".equals(tagName)) {
                reader.readXMLObject(getBIShareCustomRoleTableData());
            } else if ("Task".equals(tagName)) {
                reader.readXMLObject(getTaskTabledata());
            } 
        }
    }

    /**
     * The dsSetting attribute is written before any child tag, because attributes must come before
     * children. A JSON failure is logged and the tables are still written. readXML matches tags by
     * name, so the order of the blocks below does not have to match its dispatch order.
     */
    public void writeXML(XMLPrintWriter writer) {
        try {
            writer.attr("dsSetting", createJSON().toString());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // The getter returns the same non-null field here. It creates nothing, because the field
        // was just checked.
        if (jRoleTableData != null) {
            writer.startTAG("JRole");
            getJRoleTableData().writeXML(writer);
            writer.end();
        }
        if (sRoleTableData != null) {
            writer.startTAG("SRole");
            getSRoleTableData().writeXML(writer);
            writer.end();
        }
        if (sRole_UserTableData != null) {
            writer.startTAG("SRole_User");
            getSRole_UserTableData().writeXML(writer);
            writer.end();
        }
        if (jRolePrivilegeTableData != null) {
            writer.startTAG("JRolePrivilege");
            getJRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }
        if (sRolePrivilegeTableData != null) {
            writer.startTAG("SRolePrivilege");
            getSRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }
        if (sRole_ModuleTableData != null) {
            writer.startTAG("SRoleModule");
            getSRole_ModuleTableData().writeXML(writer);
            writer.end();
        }
        // The map is never null, so this wrapper is written even when no plate has been added.
        // Plates come out in HashMap iteration order, so their order in the file can differ
        // between runs.
        if (customRole_PlateTableData != null) {
            writer.startTAG("CustomRolesWithPlate");

            Iterator plateNameIterator = customRole_PlateTableData.keySet().iterator();
            while (plateNameIterator.hasNext()) {
                // Keys are plate names stored as Strings by the plate getters and writers;
                // toString just yields that name.
                String plateName = plateNameIterator.next().toString();
                writer.startTAG("CustomRoleWithPlate");
                writer.startTAG("PlateName").textNode(plateName).end();
                writer.startTAG("EmbededTableData");
                // Looks up the table already stored under this plate name and writes its columns
                // and rows inside EmbededTableData.
                getCustomRoleTableDataByPlateName(plateName).writeXML(writer);
                writer.end();
                writer.end();
            }
            writer.end();
        }
        if (jRole_ModuleTableData != null) {
            writer.startTAG("JRoleModule");
            getJRole_ModuleTableData().writeXML(writer);
            writer.end();
        }
        // Same layout as the custom-role block, under CompanyRolesWithPlate and
        // CompanyRoleWithPlate tags.
        if (companyRole_PlateTableData != null) {
            writer.startTAG("CompanyRolesWithPlate");

            Iterator plateNameIterator = companyRole_PlateTableData.keySet().iterator();
            while (plateNameIterator.hasNext()) {
                String plateName = plateNameIterator.next().toString();
                writer.startTAG("CompanyRoleWithPlate");
                writer.startTAG("PlateName").textNode(plateName).end();
                writer.startTAG("EmbededTableData");
                getCompanyRoleTableDataByPlateName(plateName).writeXML(writer);
                writer.end();
                writer.end();
            }
            writer.end();
        }
        // The remaining tables follow one pattern: write only if created, then wrap in the tag
        // readXML dispatches on. A renamed tag must be changed in both methods.
        if (favorateNodeTableData != null) {
			writer.startTAG("favorateNode");
			getFavoriteNodeTableData().writeXML(writer);
			writer.end();
		}
        if(ADHOCReportTableData != null){
            writer.startTAG("ADHOCReport");
            getADHOCReportTabledata().writeXML(writer);
            writer.end();
        }
		if(BIReportTableData != null){
			writer.startTAG("BIReport");
			getBIReportTabledata().writeXML(writer);
			writer.end();
		}
		if(BIShareTableData != null){
			writer.startTAG("BIShare");
			getBIShareTableData().writeXML(writer);
			writer.end();
		}
        if(BIShareCompanyRoleTableData != null){
            writer.startTAG("BIShareCompany");
            getBIShareCompanyRoleTableData().writeXML(writer);
            writer.end();
        }
        if(BIShareCustomRoleTableData != null){
            writer.startTAG("BIShareCustom");
            getBIShareCustomRoleTableData().writeXML(writer);
            writer.end();
        }
        if (taskTableData != null) {
            writer.startTAG("Task");
            getTaskTabledata().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Every setting is reset when its key is absent, so nothing carries over from an earlier call.
     * For example, {"dsName":"ds1","userName":0} gives dsName ds1, userNameIndex 0 and -1 for the
     * other four. A non-numeric index makes getInt throw, and the fields set before that key keep
     * their new values.
     */
    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("dsName")) {
            this.setDsName(jo.getString("dsName"));
        } else {
            this.setDsName(null);
        }
        if (jo.has("userName")) {
            this.setUserNameIndex(jo.getInt("userName"));
        } else {
            this.setUserNameIndex(-1);
        }
        if (jo.has("password")) {
            this.setPasswordIndex(jo.getInt("password"));
        } else {
            this.setPasswordIndex(-1);
        }
        if (jo.has("department")) {
            this.setDepartmentIndex(jo.getInt("department"));
        } else {
            this.setDepartmentIndex(-1);
        }
        if (jo.has("post")) {
            this.setPostIndex(jo.getInt("post"));
        } else {
            this.setPostIndex(-1);
        }
        if (jo.has("name")) {
            this.setNameIndex(jo.getInt("name"));
        } else {
            this.setNameIndex(-1);
        }
    }

    /**
     * Writes all six keys, including unset indexes as -1, in the shape parseJSON reads back.
     * readXML and writeXML round-trip the settings through the dsSetting attribute this way.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("dsName", this.getDsName());
        jo.put("userName", this.getUserNameIndex());
        jo.put("password", this.getPasswordIndex());
        jo.put("department", this.getDepartmentIndex());
        jo.put("post", this.getPostIndex());
        jo.put("name", this.getNameIndex());
        return jo;
    }

    public String getDsName() {
        return dsName;
    }

    /**
     * The setters are private, so these settings change only through parseJSON.
     */
    private void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public int getUserNameIndex() {
        return userNameIndex;
    }

    private void setUserNameIndex(int userNameIndex) {
        this.userNameIndex = userNameIndex;
    }

    public int getPasswordIndex() {
        return passwordIndex;
    }

    private void setPasswordIndex(int passwordIndex) {
        this.passwordIndex = passwordIndex;
    }

    public int getPostIndex() {
        return postIndex;
    }

    private void setPostIndex(int postIndex) {
        this.postIndex = postIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    private void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getDepartmentIndex() {
        return departmentIndex;
    }

    private void setDepartmentIndex(int departmentIndex) {
        this.departmentIndex = departmentIndex;
    }

    /**
     * Creates the table with its schema on first call and returns the same object until
     * writeJRoleTableData replaces it.
     */
    public EmbeddedTableData getJRoleTableData() {
        if (jRoleTableData == null) {
            jRoleTableData = this.initEmbeddedTableData(JRoleTable.COLUMNS);
        }
        return jRoleTableData;
    }

    public EmbeddedTableData getSRoleTableData() {
        if (sRoleTableData == null) {
            sRoleTableData = this.initEmbeddedTableData(SRoleTable.COLUMNS);
        }
        return sRoleTableData;
    }

    /**
     * The company-role and custom-role privilege tables share the RolePrivilegeTable schema but
     * are separate objects.
     */
    public EmbeddedTableData getJRolePrivilegeTableData() {
        if (jRolePrivilegeTableData == null) {
            jRolePrivilegeTableData = this.initEmbeddedTableData(RolePrivilegeTable.COLUMNS);
        }
        return jRolePrivilegeTableData;
    }

    public EmbeddedTableData getSRolePrivilegeTableData() {
        if (sRolePrivilegeTableData == null) {
            sRolePrivilegeTableData = this.initEmbeddedTableData(RolePrivilegeTable.COLUMNS);
        }
        return sRolePrivilegeTableData;
    }

    public EmbeddedTableData getSRole_UserTableData() {
        if (sRole_UserTableData == null) {
            sRole_UserTableData = this.initEmbeddedTableData(SRole_UserTable.COLUMNS);
        }
        return sRole_UserTableData;
    }

    /**
     * The two module tables share the Role_ModuleTable schema, so rows differ only by which table
     * they sit in.
     */
    public EmbeddedTableData getSRole_ModuleTableData() {
        if (sRole_ModuleTableData == null) {
            sRole_ModuleTableData = this.initEmbeddedTableData(Role_ModuleTable.COLUMNS);
        }
        return sRole_ModuleTableData;
    }

    /**
     * Returns the stored table, or builds one from the plate's columns given by PlateFactory and
     * stores it. So looking up a new plate name adds an entry that the next writeXML will also
     * write. A key mapped to null is treated as missing and replaced.
     */
    public EmbeddedTableData getCustomRoleTableDataByPlateName(String plateName) {
        if (customRole_PlateTableData.get(plateName) != null) {
            return (EmbeddedTableData) customRole_PlateTableData.get(plateName);
        } else {
            EmbeddedTableData tableData = initEmbeddedTableData(PlateFactory.getTableDataColumnsWithPlateName(plateName));
            customRole_PlateTableData.put(plateName, tableData);
            return tableData;
        }
    }

    public EmbeddedTableData getJRole_ModuleTableData() {
        if (jRole_ModuleTableData == null) {
            jRole_ModuleTableData = this.initEmbeddedTableData(Role_ModuleTable.COLUMNS);
        }
        return jRole_ModuleTableData;
    }

    /**
     * Same lookup-or-create as the custom-role version, against the company-role map.
     */
    public EmbeddedTableData getCompanyRoleTableDataByPlateName(String plateName) {
        if (companyRole_PlateTableData.get(plateName) != null) {
            return (EmbeddedTableData) companyRole_PlateTableData.get(plateName);
        } else {
            EmbeddedTableData tableData = initEmbeddedTableData(PlateFactory.getTableDataColumnsWithPlateName(plateName));
            companyRole_PlateTableData.put(plateName, tableData);
            return tableData;
        }
    }

    public EmbeddedTableData getFavoriteNodeTableData() {
        if (favorateNodeTableData == null) {
            favorateNodeTableData = this.initEmbeddedTableData(FavoriteNodeTable.COLUMNS);
        }
        return favorateNodeTableData;
    }

    public EmbeddedTableData getADHOCReportTabledata(){
        if(ADHOCReportTableData == null){
            ADHOCReportTableData = this.initEmbeddedTableData(ADHOCReportTable.COLUMNS);
        }
        return ADHOCReportTableData;
    }

    public EmbeddedTableData getBIReportTabledata(){
        if(BIReportTableData == null){
            BIReportTableData = this.initEmbeddedTableData(BIReportTable.COLUMNS);
        }
        return BIReportTableData;
    }

    public EmbeddedTableData getBIShareTableData(){
        if(BIShareTableData == null){
            BIShareTableData = this.initEmbeddedTableData(BIShareTable.COLUMNS);
        }
        return BIShareTableData;
    }

    public EmbeddedTableData getBIShareCompanyRoleTableData(){
        if(BIShareCompanyRoleTableData == null){
            BIShareCompanyRoleTableData = this.initEmbeddedTableData(BIShareCompanyRoleTable.COLUMNS);
        }
        return BIShareCompanyRoleTableData;
    }

    public EmbeddedTableData getBIShareCustomRoleTableData(){
        if(BIShareCustomRoleTableData == null){
            BIShareCustomRoleTableData = this.initEmbeddedTableData(BIShareCustomRoleTable.COLUMNS);
        }
        return BIShareCustomRoleTableData;
    }

    public EmbeddedTableData getTaskTabledata(){
        if(taskTableData == null){
        	taskTableData = this.initEmbeddedTableData(TaskTable.COLUMNS);
        }
        return taskTableData;
    }

    /**
     * These getters return the singleton table-data DAOs that back each data kind. They keep no
     * state of their own here.
     */
    public CompanyRoleDAO getCompanyRoleDAO() {
        return TableDataCompanyRoleDAO.getInstance();
    }

    public CustomRoleDAO getCustomRoleDAO() {
        return TableDataCustomRoleDAO.getInstance();
    }

    public UserDAO getUserDAO() {
        return TableDataUserDAO.getInstance();
    }

    public FavoriteNodeDAO getFavoriteNodeDAO() {
        return TableDataFavoriteNodeDAO.getInstance();
    }

    public TaskInfoUserDAO getTaskInfoUserDAO() {
        return TableDataTaskInfoUserDAO.getInstance();
    }

    public ADHOCReportDAO getADHOCReportDAO(){
        return TableDataADHOCReportDAO.getInstance();
    }

    public BIReportDAO getBIReportDAO(){
        return TableDataBIReportDAO.getInstance();
    }

    public BISharedDAO getBISharedDAO(){
        return TableDataBISharedDAO.getInstance();
    }

    public DepartmentDAO getDepartmentDAO() {
        return TableDataDepartmentDAO.getInstance();
    }

    public PostDAO getPostDAO() {
        return TableDataPostDAO.getInstance();
    }

    /**
     * Reinitialises the TableDataSyncDB singleton and only then clears the FSConfig cache. Any
     * exception is logged and reported as false, and if reinit throws, the cache is left as it
     * was.
     */
    public boolean init() {
        try {
            TableDataSyncDB.getInstance().reinit();
            FSConfig.getInstance().clearCache();
            return true;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Adds the columns in array order. The write methods build each row as a positional list, so
     * the order of their values must follow the schema's column order. An empty array gives a
     * table with no columns.
     */
    private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] columns) {
        EmbeddedTableData etData = new EmbeddedTableData();
        for (int i = 0; i < columns.length; i++) {
            etData.addColumn(columns[i].getName(), columns[i].getClazz());
        }
        return etData;
    }

    /**
     * Replaces the table with a new empty one before adding rows, so earlier rows are discarded
     * even if the iterator is empty. Entries must be Map.Entry objects whose values are
     * CustomRole; keys are ignored. Each row is the id as text, the role name and the description.
     */
    public void writeSRoleTableData(Iterator it) {
        sRoleTableData = this.initEmbeddedTableData(SRoleTable.COLUMNS);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CustomRole role = (CustomRole) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(role.getId()));
            rowValues.add(role.getRolename());
            rowValues.add(role.getDescription());
            sRoleTableData.addRow(rowValues);
        }
    }

    /**
     * Rebuilds the custom role to user link table from TableDataSRole_User values. The id and role
     * id are stored as text, followed by the user name.
     */
    public void writeSRole_UserTableData(Iterator it) {
        sRole_UserTableData = this.initEmbeddedTableData(SRole_UserTable.COLUMNS);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User role_user = (TableDataSRole_User) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(role_user.getId()));
            rowValues.add(String.valueOf(role_user.getsRoleId()));
            rowValues.add(role_user.getUserName());
            sRole_UserTableData.addRow(rowValues);
        }
    }

    /**
     * Rebuilds the task table from TableDataTask values. The id is stored as text and the user
     * name as is, and the task info id is added as a Long object.
     */
    public void writeTaskMap(Iterator it) {
    	taskTableData = this.initEmbeddedTableData(TaskTable.COLUMNS);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataTask role_user = (TableDataTask) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(role_user.getId()));
            rowValues.add(role_user.getUserName());
            rowValues.add(new Long(role_user.getTaskInfoId()));
            taskTableData.addRow(rowValues);
        }		
	}

    /**
     * Rebuilds the favorites table. The type goes in as an Integer for the Integer column, and the
     * id and entry id are stored as text.
     */
    public void writeTableDataFavoriteMap(Iterator it) {
    	favorateNodeTableData = this.initEmbeddedTableData(FavoriteNodeTable.COLUMNS);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataFavoriteNode node = (TableDataFavoriteNode) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(node.getId()));
            rowValues.add(node.getUserName());
            rowValues.add(new Integer(node.getType()));
            rowValues.add(String.valueOf(node.getEntryid()));
            favorateNodeTableData.addRow(rowValues);
        }		
	}

    /**
     * Rebuilds the ad hoc report table in the six-column order of ADHOCReportTable. Create time is
     * stored as its millisecond count in text, for example a Date of 1000 ms becomes "1000". Each
     * node therefore needs a non-null create time.
     */
    public void writeTableDataADHOCReportMap(Iterator it) {
        ADHOCReportTableData = this.initEmbeddedTableData(ADHOCReportTable.COLUMNS);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataADHOCReportNode node = (TableDataADHOCReportNode) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(node.getId()));
            rowValues.add(node.getUserName());
            rowValues.add(node.getPath());
            rowValues.add(node.getDisplayName());
            rowValues.add(String.valueOf(node.getCreateTime().getTime()));
            rowValues.add(node.getDescription());
            ADHOCReportTableData.addRow(rowValues);
        }
    }

    /**
     * Fills the nine BIReportTable columns in order. Create and modify times are stored as
     * millisecond text, so both must be non-null. The seventh value, for the type column, is
     * always the text -1, and the owner bid comes last.
     */
    public void writeTableDataBIReportMap(Iterator it) {
		BIReportTableData = this.initEmbeddedTableData(BIReportTable.COLUMNS);
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			TableDataBIReportNode node = (TableDataBIReportNode) entry.getValue();
			List rowValues = new ArrayList();

			rowValues.add(String.valueOf(node.getId()));
			rowValues.add(node.getUserName());
			rowValues.add(node.getPath());
			rowValues.add(node.getDisplayName());
			rowValues.add(String.valueOf(node.getCreateTime().getTime()));
			rowValues.add(String.valueOf(node.getModifyTime().getTime()));
			rowValues.add(String.valueOf(-1));
			rowValues.add(node.getDescription());
			rowValues.add(String.valueOf(node.getBid()));
			
			BIReportTableData.addRow(rowValues);
		}
	}

    /**
     * Rebuilds the BI share switch table. The id and bid are stored as text, and the isShare value
     * is added just as the node returns it.
     */
    public void writeTableDataBIShareMap(Iterator it) throws Exception{
        BIShareTableData = this.initEmbeddedTableData(BIShareTable.COLUMNS);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedSwitchNode node = (BISharedSwitchNode) entry.getValue();
            List rowValues = new ArrayList();

            rowValues.add(String.valueOf(node.getId()));
            rowValues.add(String.valueOf(node.getBid()));
            rowValues.add(node.isShare());

            BIShareTableData.addRow(rowValues);
        }
    }

    /**
     * Rebuilds the company-role share table, one row per BISharedCompanyRoleNode: id, report bid
     * and role id, each as text.
     */
    public void writeTableDataBIShareCompanyRoleMap(Iterator it) throws Exception{
        BIShareCompanyRoleTableData = this.initEmbeddedTableData(BIShareCompanyRoleTable.COLUMNS);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedCompanyRoleNode node = (BISharedCompanyRoleNode) entry.getValue();
            List rowValues = new ArrayList();

            rowValues.add(String.valueOf(node.getId()));
            rowValues.add(String.valueOf(node.getBid()));
            rowValues.add(String.valueOf(node.getRoleId()));

            BIShareCompanyRoleTableData.addRow(rowValues);
        }
    }

    /**
     * Same row layout as the company-role share table, filled from BISharedCustomRoleNode values.
     */
    public void writeTableDataBIShareCustomRoleMap(Iterator it) throws Exception{
        BIShareCustomRoleTableData = this.initEmbeddedTableData(BIShareCustomRoleTable.COLUMNS);
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            BISharedCustomRoleNode node = (BISharedCustomRoleNode) entry.getValue();
            List rowValues = new ArrayList();

            rowValues.add(String.valueOf(node.getId()));
            rowValues.add(String.valueOf(node.getBid()));
            rowValues.add(String.valueOf(node.getRoleId()));

            BIShareCustomRoleTableData.addRow(rowValues);
        }
    }

    /**
     * Rebuilds the company role table. dpName fills the department column and postName fills the
     * post column, after the id as text.
     */
    public void writeJRoleTableData(Iterator it) {
        jRoleTableData = this.initEmbeddedTableData(JRoleTable.COLUMNS);

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataJRole jRole = (TableDataJRole) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(jRole.getId()));
            rowValues.add(jRole.getDpName());
            rowValues.add(jRole.getPostName());
            rowValues.add(jRole.getDescription());
            jRoleTableData.addRow(rowValues);
        }
    }

    /**
     * These four methods all delegate to writeRolePrivilegeTableData and differ only in the schema
     * passed and the field that receives the new table.
     */
    public void writeJRoleEnrtyPrivilegeTableData(Iterator roleEntryPrivilege_Iterator) {
        jRolePrivilegeTableData = writeRolePrivilegeTableData(roleEntryPrivilege_Iterator, RolePrivilegeTable.COLUMNS);
    }

    public void writeSRoleEnrtyPrivilegeTableData(Iterator roleEntryPrivilege_Iterator) {
        sRolePrivilegeTableData = writeRolePrivilegeTableData(roleEntryPrivilege_Iterator, RolePrivilegeTable.COLUMNS);
    }

    public void writeJRole_ModulePrivilegeTableData(Iterator iterator) {
        jRole_ModuleTableData = writeRolePrivilegeTableData(iterator, Role_ModuleTable.COLUMNS);
    }

    public void writeSRole_ModulePrivilegeTableData(Iterator iterator) {
        sRole_ModuleTableData = writeRolePrivilegeTableData(iterator, Role_ModuleTable.COLUMNS);
    }

    /**
     * Builds the plate's table from PlateFactory's columns and puts it under plateName, replacing
     * any table that plate already had in the map.
     */
    public void writeJRole_PlatePrivilegeTableData(Iterator iterator, String plateName) {
        companyRole_PlateTableData.put(plateName, writeRolePrivilegeTableData(iterator, PlateFactory.getTableDataColumnsWithPlateName(plateName)));
    }

    public void writeSRole_PlatePrivilegeTableData(Iterator iterator, String plateName) {
        customRole_PlateTableData.put(plateName, writeRolePrivilegeTableData(iterator, PlateFactory.getTableDataColumnsWithPlateName(plateName)));
    }

    /**
     * Each RoleEntryPrivilege becomes id, role id, Integer type and entry id. With the
     * Role_ModuleTable schema, the fourth value lands in the moduleid column, because rows are
     * positional.
     */
    private EmbeddedTableData writeRolePrivilegeTableData(Iterator iterator, ColumnColumn[] columns) {
        EmbeddedTableData etData = initEmbeddedTableData(columns);

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            RoleEntryPrivilege roleEntryPrivilege = (RoleEntryPrivilege) entry.getValue();
            List rowValues = new ArrayList();
            rowValues.add(String.valueOf(roleEntryPrivilege.getId()));
            rowValues.add(String.valueOf(roleEntryPrivilege.getRoleId()));
            rowValues.add(new Integer(roleEntryPrivilege.getType()));
            rowValues.add(String.valueOf(roleEntryPrivilege.getEntryid()));
            etData.addRow(rowValues);
        }
        return etData;
    }

    /**
     * Each nested holder carries only a schema. Its column order sets the positional row layout
     * that the write methods and the XML data follow.
     */
    private final static class JRoleTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("department", String.class),
                new ColumnColumn("post", String.class),
                new ColumnColumn("description", String.class)
        };
    }

    private final static class SRoleTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("rolename", String.class),
                new ColumnColumn("description", String.class)
        };
    }

    private final static class SRole_UserTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("sroleid", String.class),
                new ColumnColumn("username", String.class)
        };
    }

    /**
     * Shared by both role privilege tables. type is the only column of Integer class.
     */
    private final static class RolePrivilegeTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class)
        };
    }

    /**
     * Same shape as RolePrivilegeTable, except the fourth column is named moduleid.
     */
    private final static class Role_ModuleTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("moduleid", String.class)
        };
    }

    private final static class FavoriteNodeTable {
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("userName", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class)
        };
    }

    /**
     * createTime is typed with the DATE script function class. writeTableDataADHOCReportMap fills
     * it with the millisecond count as text.
     */
    private final static class ADHOCReportTable{
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
            new ColumnColumn("id", String.class),
            new ColumnColumn("userName", String.class),
            new ColumnColumn("path", String.class),
            new ColumnColumn("reportName", String.class),
            new ColumnColumn("createTime", DATE.class),
            new ColumnColumn("description", String.class)
        };
    }

    /**
     * Nine columns matching the nine values in writeTableDataBIReportMap, with both time columns
     * typed with DATE.
     */
    private final static class BIReportTable {
		private static final ColumnColumn[] COLUMNS = new ColumnColumn[] {
				new ColumnColumn("id", String.class),
				new ColumnColumn("userName", String.class),
				new ColumnColumn("path", String.class),
				new ColumnColumn("reportName", String.class),
				new ColumnColumn("createTime", DATE.class),
				new ColumnColumn("modifyTime", DATE.class),
				new ColumnColumn("type", Integer.class),
				new ColumnColumn("description", String.class),
		        new ColumnColumn("bid", String.class)
		};
	}

    /**
     * isShare is the only Boolean column across these schemas.
     */
    private final static class BIShareTable{
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("bid", String.class),
                new ColumnColumn("isShare", Boolean.class)
        };
    }

    /**
     * The company-role and custom-role share schemas are identical, so the two tables differ only
     * by which role kind the role id refers to.
     */
    private final static class BIShareCompanyRoleTable{
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("bid", String.class),
                new ColumnColumn("roleId", String.class)
        };
    }

    private final static class BIShareCustomRoleTable{
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("bid", String.class),
                new ColumnColumn("roleId", String.class)
        };
    }

    /**
     * The third column is declared as String and named taskInfoID, while writeTaskMap puts a Long
     * in that position.
     */
    private final static class TaskTable{
    	private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
    		new ColumnColumn("id", String.class),
    		new ColumnColumn("userName", String.class),
    		new ColumnColumn("taskInfoID", String.class)
    	};
    }
}
