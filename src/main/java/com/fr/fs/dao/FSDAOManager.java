/*
 * Keeps one shared JDBC DAOManager for the platform and rebuilds it lazily. A listener registered
 * at class load clears the manager when the environment changes, so the next call to
 * getJDBCDAOManager rebuilds it. Each rebuild checks the tables, then opens one platform
 * connection. On that connection it copies rows from the legacy JRole and SRole tables into the
 * new tables, drops the legacy tables, and creates the scheduling tables. Role and entry-privilege
 * rows are saved as entities through DAO sessions. Module and user link rows are written with
 * plain inserts. Which of these happens to a legacy table depends on its index in
 * JSRoleTableNames.
 */
package com.fr.fs.dao;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CompanyRoleEntryPrivilege;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.dao.properties.FsJdbcDaoProperties;
import com.fr.fs.web.service.ScheduleService;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

public class FSDAOManager {
    /**
     * Shared manager; it is null until first use and set back to null after every environment
     * change.
     */
    private static DAOManager manager = null;

    static {
        // Clearing the field instead of rebuilding straight away means the next access rebuilds
        // it, and that rebuild also runs the table checks and the migration against the new
        // environment.
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            @Override
            public void envChanged() {
                manager = null;
            }
        });
    }

    public static DAOSession createSession() {
        return getJDBCDAOManager().startSession();
    }

    /**
     * The null check itself is not synchronized; refreshManager is, and its result is what this
     * method returns.
     */
    public static DAOManager getJDBCDAOManager() {
        if (manager == null) {
            refreshManager();
        }
        return manager;
    }

    public static synchronized void refreshManager() {
        // The field is assigned before the try block, so even if the checks or the migration
        // throw, callers get a manager; such exceptions are only logged.
        manager = DAOManagerFactory.createJDBCDAOManager(new FsJdbcDaoProperties());

        try {
            manager.checkTables();
            // The migration and the scheduling-table creation share this one connection, and the
            // migration runs first.
            Connection connection = PlatformDB.getDB().createConnection();
            //把旧的JRole、SRole表数据迁移到新表并删除旧表
            dealWithJSRoleTable(connection);
            //创建定时调度需要的表
            try {
                ScheduleService.createScheduleTables(connection);
            } finally {
                // Closes the connection whether creating the scheduling tables succeeds or throws.
                DBUtils.closeConnection(connection);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The legacy tables are dropped only after the copy finishes; when the copy throws
     * IllegalStateException, it is logged and the tables are kept, so a later refresh reads them
     * again.
     */
    private static void dealWithJSRoleTable(Connection connection) {
        try {
            writeDataToNewTable(connection);
        } catch (IllegalStateException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return;
        }
        deletJSRoleTable(connection);
    }


    private static void writeDataToNewTable(Connection connection) {
        // Goes from the last index to the first, so FR_T_SROLE (6) and FR_T_JROLE (5) are copied
        // before the privilege, module and user tables at 4 down to 0, which refer to role ids.
        for (int i = (JSRoleTableName.JSRoleTableNames.length - 1); i >= 0; i--) {
            Table oldTable = new Table(JSRoleTableName.JSRoleTableNames[i]);
            Select select = new Select(oldTable, DialectFactory.generateDialect(connection));
            PreparedStatement pstm;
            try {
                // A failure to prepare the select is treated as a missing legacy table, and the
                // loop moves on to the next one.
                pstm = select.createPreparedStatement(connection);
            } catch (SQLException e1) {//如果旧表不存在，继续下一个循环
                continue;
            }

            ResultSet resultSet;
            try {
                // If the query fails, only the statement is closed before continuing, because no
                // result set exists yet.
                resultSet = pstm.executeQuery();
            } catch (SQLException e1) {//如果旧表不存在，继续下一个循环
                try {
                    pstm.close();
                } catch (SQLException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
                continue;
            }

            try {
                while (resultSet.next()) {
                    // Index 5 is FR_T_JROLE: each row becomes a CompanyRole that keeps its old id,
                    // so the link rows copied later still match it.
                    if (i == 5) {
                        CompanyRole companyRole = new CompanyRole(resultSet.getLong("postId"), resultSet.getLong("departmentId"),
                                resultSet.getString("description"));
                        companyRole.setId(resultSet.getLong("id"));
                        // Each row is saved in a new session from the static manager;
                        // refreshManager sets that field before this method runs.
                        manager.startSession().save(companyRole);
                    } else if (i == 6) {
                        CustomRole customRole = new CustomRole(resultSet.getString("rolename"), resultSet.getString("description"));
                        customRole.setId(resultSet.getLong("id"));
                        manager.startSession().save(customRole);
                    } else if (i == 0) {
                        CompanyRoleEntryPrivilege companyRolePrivilege = new CompanyRoleEntryPrivilege(resultSet.getLong("roleId"),
                                resultSet.getInt("type"), resultSet.getLong("entryid"));
                        companyRolePrivilege.setId(resultSet.getLong("id"));
                        manager.startSession().save(companyRolePrivilege);
                    } else if (i == 1) {
                        CustomRoleEntryPrivilege customRolePrivilege = new CustomRoleEntryPrivilege(resultSet.getLong("roleId"),
                                resultSet.getInt("type"), resultSet.getLong("entryid"));
                        customRolePrivilege.setId(resultSet.getLong("id"));
                        manager.startSession().save(customRolePrivilege);
                    } else if (i == 2) {
                        long id = resultSet.getLong("id");
                        long compRoleId = resultSet.getLong("jroleId");
                        long moduleId = resultSet.getLong("moduleId");
                        Table newTab = new Table("FR_T_COMPANYROLE_MODULE");
                        Insert insert = new Insert(newTab);
                        insert.addColumn("id", Types.INTEGER, new Long(id));
                        insert.addColumn("companyroleId", Types.INTEGER, new Long(compRoleId));
                        insert.addColumn("moduleId", Types.INTEGER, new Long(moduleId));
                        insert.execute(connection);
                    } else if (i == 3) {
                        long id = resultSet.getLong("id");
                        long customRoleId = resultSet.getLong("sroleId");
                        long moduleId = resultSet.getLong("moduleId");
                        Table newTab = new Table("FR_T_CUSTOMROLE_MODULE");
                        Insert insert = new Insert(newTab);
                        insert.addColumn("id", Types.INTEGER, new Long(id));
                        insert.addColumn("customroleId", Types.INTEGER, new Long(customRoleId));
                        insert.addColumn("moduleId", Types.INTEGER, new Long(moduleId));
                        insert.execute(connection);
                    } else if (i == 4) {
                        long id = resultSet.getLong("id");
                        long customRoleId = resultSet.getLong("sroleId");
                        long userId = resultSet.getLong("userId");
                        Table newTab = new Table("FR_T_CUSTOMROLE_USER");
                        Insert insert = new Insert(newTab);
                        insert.addColumn("id", Types.INTEGER, new Long(id));
                        insert.addColumn("customroleId", Types.INTEGER, new Long(customRoleId));
                        insert.addColumn("userId", Types.INTEGER, new Long(userId));
                        insert.execute(connection);
                    }
                }
                //关闭资源
                DBUtils.closeResultSet(resultSet);
                DBUtils.closeStatement(pstm);
            } catch (SQLException e) {
                // An SQL error stops the copy; rows already saved stay, and the old tables are
                // kept.
                DBUtils.closeResultSet(resultSet);
                DBUtils.closeStatement(pstm);
                // Rethrowing as an unchecked exception lets dealWithJSRoleTable catch it and skip
                // the drops.
                throw new IllegalStateException(e);
            }
        }
    }

    private static void deletJSRoleTable(Connection connection) {
        // The array holds the two processob tables followed by the seven legacy names, nine in
        // all: for example, ja[2] is FR_T_JROLEENTRYPRIVILEGE and ja[8] is FR_T_SROLE.
        String[] ja = new String[JSRoleTableName.JSRoleTableNames.length + 2];
        ja[0] = "FR_T_JROLE_PROCESSOB";
        ja[1] = "FR_T_PROCESSOB_SROLE";
        for (int i = 2; i < JSRoleTableName.JSRoleTableNames.length + 2; i++) {
            ja[i] = JSRoleTableName.JSRoleTableNames[i - 2];
        }
        for (int i = 0; i < ja.length; i++) {
            String sql = new StringBuffer().append("drop table ").append(ja[i]).toString();
            try {
                // Each drop runs on its own; a failure, such as a table that does not exist, is
                // logged as a warning and the remaining drops still run.
                connection.createStatement().execute(sql);
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage());
            }
        }
    }

    /**
     * The position of each name matters, because writeDataToNewTable chooses a table's row mapping
     * by its index here, and reordering the names would change which mapping each table receives.
     */
    private static class JSRoleTableName {
        public static final String[] JSRoleTableNames =
                {
                        "FR_T_JROLEENTRYPRIVILEGE",
                        "FR_T_SROLEENTRYPRIVILEGE",
                        "FR_T_JROLE_MODULE",
                        "FR_T_MODULE_SROLE",
                        "FR_T_SROLE_USER",
                        "FR_T_JROLE",
                        "FR_T_SROLE",
                };

    }
}
