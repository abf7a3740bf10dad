/*
 * Describes one table inside a BI table-data package, together with its column list, the indexes
 * of its visible columns and a stored position. isDB chooses the source: a database table named by
 * dbName, schema and tableName, or a server dataset looked up by tableName. The same description
 * converts to and from JSON and XML. It builds data models wrapped with the owning package's
 * semantic, and column lists renamed to semantic aliases for display. The owning package is set
 * only by the one-argument constructor and supplies both the semantic and, through the manager,
 * the package name.
 */
package com.fr.bi.data.tabledatapackage;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.bi.data.db.BIColumn;
import com.fr.bi.data.db.BITable;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.ADHOCDataModel;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.script.Calculator;

import java.util.Iterator;

public class BITableData extends AbstractBITableData implements TransJSON {
    private static final long serialVersionUID = -2659796732387895612L;

	public static final String XML_TAG = "BITableData";

    private String tableName;

    private String dbName;
    
    private String schema;

    /**
     * Chooses between the database source and the server-dataset source in createDataModel and
     * getBaseBITable.
     */
    private boolean isDB;

    /**
     * Stored unchanged through JSON and XML; compared by equals but not by isMainEquals.
     */
    private int posX;

    private int posY;

    private BIColumn[] fields;

    /**
     * Indexes into the columns of getBaseBITable, in display order.
     */
    private int[] visibleArray; // 读写xml时将int拼成string

    /**
     * Null when built with the no-argument constructor; createDataModel reads its semantic without
     * a null check, so it needs an owner.
     */
    private BITableDataPackage tabledataPackage;

    public BITableData(BITableDataPackage td) {
        super();
        tabledataPackage = td;
    }

    //xml格式还是用readXML
    public BITableData() {
        super();
    }

    /**
     * Asks the manager singleton, which may load its XML first, for the name under which an equal
     * package is registered; null if none.
     */
    public String getDataPackageName() {
        return BIDataSourceManager.getInstance().getCorrespondName(tabledataPackage);
    }

    @Override
    public AbstractBITableData getInnerTableData() {
        return null;
    }

    /**
     * Returns null when the connection or query fails, or when no server dataset has this name.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        if (isDB) {
            //普通数据库表.
            Connection con = DatasourceManager.getInstance().getConnection(getDbName());
            // This JDBC connection is used only to detect the SQL dialect and is closed in
            // finally; the query itself runs through DBTableData on con.
            java.sql.Connection connection = null;
            try {
                connection = con.createConnection();
                Dialect dialect = DialectFactory.generateDialect(connection);
                Table table = new Table(schema,tableName);
                // The dialect quotes the schema and table name, producing a full-table select.
                DBTableData td = new DBTableData(con, "select * from " +dialect.table2SQL(table));
                return new ADHOCDataModel(td.createDataModel(calculator), tabledataPackage.getSemantic()) ;
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(),e);
            } finally {
                DBUtils.closeConnection(connection);
            }
        } else {
            //非数据库表时按表名取服务器数据集
        	TableData tabledata = DatasourceManager.getInstance().getTableData(getTableName());
        	if(tabledata != null){
        		return new ADHOCDataModel(tabledata.createDataModel(calculator), tabledataPackage.getSemantic());
        	}
        }

        return null;
    }

    /**
     * Only keys present in jo are applied, and the others keep their current values. "pos" must
     * contain both x and y. For example, {"visibleArray":[0,2]} replaces visibleArray with {0,2}
     * and leaves the fields as they were.
     */
    @Override
    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("dbName")) {
            setDbName(jo.getString("dbName"));
        }  
        if (jo.has("schema")){
        	setSchema(jo.getString("schema"));
        }

        if (jo.has("tableName")) {
            setTableName(jo.getString("tableName"));
        }
        if (jo.has("isDB")) {
            this.isDB = jo.getBoolean("isDB");
        }
        if (jo.has("pos")) {
            JSONObject pos = jo.getJSONObject("pos");
            this.posX = pos.getInt("x");
            this.posY = pos.getInt("y");
        }
        if (jo.has("fields")) {
            JSONArray ja = jo.getJSONArray("fields");
            int length = ja.length();
            fields = new BIColumn[length];
            for (int i = 0; i < length; i++) {
            	BIColumn field = new BIColumn();
                field.parseJSON(ja.getJSONObject(i));
                fields[i] = field;
            }
        }
        if (jo.has("visibleArray")) {
            JSONArray ja = jo.getJSONArray("visibleArray");
            int length = ja.length();
            visibleArray = new int[length];
            for (int i = 0; i < length; i++) {
                visibleArray[i] = ja.getInt(i);
            }
        }
    }

    /**
     * "fields" is omitted when fields is null, but visibleArray is always written, as an empty
     * array when it is null; parsing that back gives an empty array instead of null, and both show
     * no columns.
     */
    @Override
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("dbName", getDbName());
        jo.put("tableName", getTableName());
        jo.put("schema",schema);
        jo.put("isDB", isDB);
        jo.put("pos", new JSONObject().put("x", posX).put("y", posY));
        JSONArray ja = new JSONArray();
        if (fields != null) {
            int length = fields.length;
            for (int i = 0; i < length; i++) {
                ja.put(fields[i].createJSON()); 
            }
            jo.put("fields", ja);
        }
        JSONArray ja2 = new JSONArray();
        if (visibleArray != null) {
            int length = visibleArray.length;
            for (int i = 0; i < length; i++) {
                ja2.put(visibleArray[i]);
            }
        }
        jo.put("visibleArray", ja2);
        return jo;
    }

    
    
	/**
	 * The parent content is read first. A "fields" child is pre-sized from its len attribute and
	 * filled in order from its F children, so more F children than len throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if (reader.isAttr()) {

        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "fields")) {
                fields = new BIColumn[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                    private int size = 0;

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && ("F").equals(reader.getTagName())) {
                        	BIColumn column = new BIColumn();
                            reader.readXMLObject(column);
                            fields[size++] = column;
                        }
                    }
                });
            } else if (ComparatorUtils.equals(tagName, XML_TAG)) {
                // Missing attributes default to empty names, a null schema and isDB true.
                this.setDbName(reader.getAttrAsString("dbName", StringUtils.EMPTY));
                this.setTableName(reader.getAttrAsString("tableName", StringUtils.EMPTY));
                this.setSchema(reader.getAttrAsString("schema", null));
                this.isDB = reader.getAttrAsBoolean("isDB", true);
                this.posX = reader.getAttrAsInt("posX", 0);
                this.posY = reader.getAttrAsInt("posY", 0);
                // "0,2,5" becomes {0,2,5}. A blank value keeps the previous array, and a
                // non-numeric entry throws NumberFormatException.
                String s = reader.getAttrAsString("visibleArray", StringUtils.EMPTY);
                if (StringUtils.isNotBlank(s)) {
                    String[] sa = s.split(",");
                    int length = sa.length;
                    visibleArray = new int[length];
                    for (int i = 0; i < length; i++) {
                        visibleArray[i] = Integer.parseInt(sa[i]);
                    }
                }
            }
        }
    }

    
	/**
	 * Writes the parent content, then a BITableData element with the scalar attributes, then a
	 * fields element with len and one F per column. fields must not be null here.
	 */
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG);
        writer.attr("dbName", this.getDbName());
        writer.attr("schema", this.getSchema());
        writer.attr("tableName", this.getTableName());
        writer.attr("isDB", this.isDB);
        writer.attr("posX", this.posX);
        writer.attr("posY", this.posY);
        // Left out when empty, which readXML reads back as "keep the previous value".
        if (visibleArray != null && visibleArray.length > 0) {
            writer.attr("visibleArray", visibleArrayToString());
        }
        writer.end();
        writer.startTAG("fields");
        int length = fields.length;
        writer.attr("len", length);
        for (int i = 0; i < length; i++) {
            writer.startTAG("F");
            fields[i].writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    /**
     * Compares every stored property, including the visible indexes and the position.
     */
    public boolean equals(Object obj) {
        return ((obj instanceof BITableData) && ComparatorUtils.equals(((BITableData) obj).getDbName(), getDbName())
                && ComparatorUtils.equals(((BITableData) obj).fields, fields) 
                && ComparatorUtils.equals(((BITableData) obj).getTableName(), getTableName())
                && ComparatorUtils.equals(((BITableData) obj).visibleArray, visibleArray)
                && ComparatorUtils.equals(((BITableData) obj).getSchema(), getSchema()))
                && (((BITableData) obj).isDB == isDB)
                && ((BITableData) obj).posY == posY && ((BITableData) obj).posX == posX;
    }

    /*
     * 判断主要数据是否相同
     */
    public boolean isMainEquals(BITableData tabledata) {
        // Like equals, but ignores visibleArray and the position.
        return ComparatorUtils.equals(tabledata.getDbName(), getDbName())
                && ComparatorUtils.equals(tabledata.fields, fields) 
                && ComparatorUtils.equals(tabledata.getSchema(), getSchema())
                && ComparatorUtils.equals(tabledata.getTableName(), getTableName())
                && (tabledata.isDB == isDB);
    }

    /*
     * 获得原始列表
     */
    public BITable getBaseBITable() {
        // Database tables are read through a new connection; if that fails, the result is null.
        BITable table = null;
        if (isDB) {
            //普通数据库表.
            Connection con = DatasourceManager.getInstance().getConnection(getDbName());
            try {
                table = BIDataUtils.getDBTable(con.createConnection(), schema, tableName);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(),e);
            }
        } else {
            table = BIDataUtils.getServerBITable(tableName);
        }
        //给table的字段名换成别名
        if(table != null && tabledataPackage != null && tabledataPackage.getSemantic() != null) {
            BITable t = new BITable(table.getTableName());
            Iterator it = table.getBIColumnIterator();
            while(it.hasNext()) {
                BIColumn column = (BIColumn)it.next();
                Object obj = tabledataPackage.getSemantic().getSemanticName(column.getColumnName(), Calculator.createCalculator());
                t.addColumn(new BIColumn(obj == null ? column.getColumnName() : obj.toString(), column.getType()));
            }
            table = t;
        }

        return table;
    }

    /*
     * 获得显示的列表
     */
    public BITable getShowBITable() {
        // Named after tableName, with columns in visibleArray order; for example, 4 base columns
        // and visibleArray {3,0,7} give columns 3 then 0, and 7 is dropped.
        BITable table = new BITable(tableName);
        BITable baseTable = getBaseBITable();
        if (baseTable != null) {
            int baseTableLen = baseTable.getBIColumnLength();
            // A null visibleArray shows no columns; indexes at or past the base column count are
            // skipped rather than failing.
            int visibleArrayLen = visibleArray == null ? 0 : visibleArray.length;
            for (int i = 0; i < visibleArrayLen; i++) {
                if (visibleArray[i] < baseTableLen) {
                    table.addColumn(baseTable.getBIColumn(visibleArray[i]));
                }
            }
        }
        return table;
    }

    /**
     * {0,2,5} is built as "0,2,5," and the last comma is trimmed to give "0,2,5". The array must
     * be non-empty, which writeXML checks.
     */
    private String visibleArrayToString() {
        StringBuffer visible = new StringBuffer();
        int visibleArrayLen = visibleArray.length;
        for (int i = 0; i < visibleArrayLen; i++) {
            visible.append(visibleArray[i]).append(",");
        }
        return visible.substring(0, visible.length() - 1);
    }

    /**
     * Maps the SQL type of the first column named fieldStr through BIDataUtils and returns 5 when
     * no column matches; fields must not be null.
     */
    @Override
    public int getType(String fieldStr) {
        int l = fields.length;
        for (int i = 0; i < l; i++) {
            if (ComparatorUtils.equals(fields[i].getColumnName(), fieldStr)) {
                return BIDataUtils.checkColumnClassTypeFromSQL(fields[i].getType());
            }
        }
        return 5;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public boolean isDB() {
        return isDB;
    }

    public void setDB(boolean isDB) {
        this.isDB = isDB;
    }

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
    

}
