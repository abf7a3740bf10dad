/*
 * Saves a process definition sent as JSON in the "process" request parameter, for process-manager
 * users only. The JSON is parsed into a ProcessOB, and its link to a system of processes is
 * reworked when the shared-process name changed. When "itemChanged" is true, the system's
 * intermediate table is checked against the new parameters and registered as a datasource table.
 * Then, under a per-name lock, a definition with an id above zero is updated in the cache, any
 * other is deployed, and the id is written back.
 */
package com.fr.process.web.services;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOUtils;
import com.fr.data.impl.DBTableData;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.dao.properties.ProcessDaoProperties;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.SystemCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存流程信息，或者修改流程信息
 */
public class ProcessOBSaveAction extends ActionNoSessionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);

        // 只有流程管理的管理员有权限
        if (!ModuleControl.getInstance().hasProcessManagerModulePrivilege(userID)) {
            throw new NoPrivilegeException();
        }

        JSONObject process = new JSONObject(WebUtils.getHTTPRequestParameter(req, "process"));
        ProcessOB ob = new ProcessOB();
        ob.parseJSON(process); // 将前台的json对象解析为流程
        // This runs before the itemChanged step, so ob.getSystem() read there already reflects any
        // reset done here.
        dealWithSystem(process, ob); //处理流程和系统的对应关系
        boolean itemChanged = false;

        // The "itemChanged" key is optional; when it is absent the table step is skipped.
        if (process.has("itemChanged")) {
            itemChanged = process.getBoolean("itemChanged");
        }

        if (itemChanged) {
            // 流程参数信息改变，则系统总表的中间表也要修改
            this.createTableDataForParaChange(process, ob);
            this.createDBTableData(ob.getSystem().getSystemName());
        }

        // The lock object is per process name, so saves of different names do not wait on each
        // other. The finally block drops that name's lock even when the update or the write fails.
        try {
            // 按照方案名的不同，分别给予不同的同步锁，保证同名方案同步保存
            synchronized (NameLock.generateNameLock(ob.getName())) {
                // 如果流程id>0说明已经部署过了，那就是修改了而已
                if (ob.getId() > 0) {
                    ProcessDefineCache.getInstance().getProcessByID(ob.getId()).updateProperties(ob);
                } else {
                    ob.deployment();
                }

                ProcessServiceUtils.writeBack(res, ob.getId());
            }
        } finally {
            NameLock.removeNameLock(ob.getName());
        }
    }
    
    /**
     * The process is detached from its current system only when "shareProcessName" differs from
     * "originalShareProcessName". A missing key counts as empty, so with neither key present
     * nothing changes. After the process name is removed from its system, a system left with no
     * processes loses its datasource entry, its table and its cache entry; otherwise the reduced
     * system is put back into the cache.
     */
    private void dealWithSystem(JSONObject process, ProcessOB ob) throws Exception {
    	String originalShareName = process.has("originalShareProcessName") ? process.getString("originalShareProcessName") : "";
    	String shareName = process.has("shareProcessName") ? process.getString("shareProcessName") : "";
    	String name = process.has("name") ? process.getString("name") : "";
    	if (ComparatorUtils.equals(originalShareName, shareName)) {
    		return;
    	}
    	ob.resetSystem();
    	
    	//流程所占用的系统为空，则不进行处理
    	String systemNameOfProcess = SystemCache.getSystemNameOfProcess(name);
    	// An empty system name means no system is linked to this process, so there is nothing to
    	// detach.
    	if (StringUtils.isNotEmpty(systemNameOfProcess)) {
	    	SystemOfProcesses system = SystemCache.getSystem(systemNameOfProcess);		
	    	system.removeProcess(name);
	    	
	    	//如果一个系统和流程都没有了，那么删除一整个系统
	    	if (system.getProcessesLength() < 1) {
	    		deleteDBTableData(systemNameOfProcess);	
	    		dropTable(systemNameOfProcess);
	    		SystemCache.removeSystem(systemNameOfProcess);
	    	} else {//系统不为空时，需要更新系统信息
	    		SystemCache.addSystemOfProcesses(system);
	    	}
    	}
    }
    
    /**
     * Drops table FR_T_ plus the upper-cased system name; for example, "sales" gives "drop table
     * FR_T_SALES". It then deletes the row whose name column equals the system name from the table
     * named after the SystemOfProcesses class. Any exception is logged at INFO and swallowed, so a
     * failed drop also skips the row delete.
     */
    private void dropTable(String systemName) {
		String sql = new StringBuffer().append("drop table FR_T_").append(systemName.toUpperCase()).toString();     
        Connection conn  = null;
        
        try {
        	conn = PlatformDB.getDB().createConnection();  
        	conn.createStatement().execute(sql);
        	
        	//删除SYSTEM表中对应System的数据
            Dialect dialect = DialectFactory.generateDialect(conn);
            // The Class object is loaded on first use and kept in systemOfProcessesClass for later
            // calls.
            Table table = new Table(new StringBuffer().append("FR_T_").append(DAOUtils.getClassNameWithOutPath(systemOfProcessesClass == null ? (systemOfProcessesClass = loadClass("com.fr.process.pdl.processdefine.SystemOfProcesses")) : systemOfProcessesClass))
                    .toString());
            Where where = new Where();
            where.addColumn("name", systemName);

            Delete delete = new Delete(table, where, dialect);
            delete.execute(conn);
    	} catch (Exception e) {
    		 FRContext.getLogger().log(Level.INFO, e.getMessage());
    	} finally {
    		DBUtils.closeConnection(conn);
    	}
	}
    
    /*
     * 参数变动时，系统总表的中间表结构必须变动
     */
    private void createTableDataForParaChange(JSONObject process, ProcessOB ob) throws Exception {
        // Maps each parameter name to a java.sql.Types code; a repeated name keeps the last type
        // seen.
        HashMap<String, Integer> items = new HashMap<String, Integer>();

        if (process.has("parameters")) {
            JSONArray jarray = process.getJSONArray("parameters");

            for (int i = 0, w = jarray.length(); i < w; i++) {
                JSONObject jo = jarray.getJSONObject(i);
                String type = jo.getString("type");
                String name = jo.getString("name");

                if (ComparatorUtils.equals(type, "Multi")) {// 多选
                    // Multi-select parameters get code 12, the value of java.sql.Types.VARCHAR,
                    // which is also the fallback of checkTypeForSql.
                    items.put(name, new Integer(12));
                } else {
                    items.put(name, new Integer(checkTypeForSql(type)));
                }
            }
        }

        ProcessDaoProperties pdp = new ProcessDaoProperties();
        pdp.addTableMapper(ob.getTableMapperFromParas(items));
        DAOManagerFactory.createJDBCDAOManager(pdp).checkTables();
    }

    private void createDBTableData(String systemName) throws Exception {
        DBTableData dbtabledata = new DBTableData();
        dbtabledata.setDatabase(PlatformDB.getDB());
        // For system "sales" the query is "Select * from PUBLIC.FR_T_SALES", the same table name
        // that dropTable uses.
        dbtabledata.setQuery(new StringBuffer().append("Select * from PUBLIC.FR_T_").append(systemName.toUpperCase())
                .toString());
        DatasourceManager dm = DatasourceManager.getInstance();
        dm.putTableData(systemName, dbtabledata);
        // Writes the datasource manager through the current environment so the new entry is stored
        // as a resource.
        FRContext.getCurrentEnv().writeResource(dm);
    }

    private void deleteDBTableData(String systemName) throws Exception {
        DatasourceManager dm = DatasourceManager.getInstance();
        dm.removeTableData(systemName);
        FRContext.getCurrentEnv().writeResource(dm);
    }

    /**
     * Maps a parameter type name to a java.sql.Types code by exact, case-sensitive match; any
     * other value, including "Multi" or null, yields VARCHAR.
     */
    private int checkTypeForSql(String type) {
        if ("Integer".equals(type)) {
            return java.sql.Types.INTEGER;
        } else if ("Double".equals(type)) {
            return java.sql.Types.DOUBLE;
        } else if ("Date".equals(type)) {
            return java.sql.Types.DATE;
        } else if ("Boolean".equals(type)) {
            return java.sql.Types.BOOLEAN;
        }

        return java.sql.Types.VARCHAR;
    }

    @SuppressWarnings({"unchecked", "unused"})
    private Class checkTypeForEmbeddedTD(String type) {
        if ("Integer".equals(type)) {
            return integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass;
        } else if ("Double".equals(type)) {
            return rectangle2DDoubleClass == null ? (rectangle2DDoubleClass = loadClass("java.awt.geom.Rectangle2D$Double")) : rectangle2DDoubleClass;
        } else if ("Date".equals(type)) {
            return dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass;
        }

        return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
    }

    @Override
    public String getCMD() {
        return "save";
    }

    /*
     * 以下静态变量为类对象缓存
     */
    static Class systemOfProcessesClass;
    static Class integerClass;
    static Class rectangle2DDoubleClass;
    static Class dateClass;
    static Class stringClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original cause, so callers
     * need no checked-exception handling.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
