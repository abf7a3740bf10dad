/*
 * Manages custom roles, their user assignments and their privileges through the TableDataSyncDB
 * singleton. After each change that succeeds, it saves FSConfig through the current environment's
 * writeResource. Methods that work by id first resolve the role with findByID, then work on the
 * CustomRole object it returns. deleteByID therefore returns false for an unknown id, and the
 * user-assignment methods throw for one. Reads go straight to the store, and a single lazily
 * created instance is shared through a static field.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.CustomRoleDAO;

import java.util.List;
import java.util.Set;

/**
 * 用数据表进行自定义角色的管理
 */
public class TableDataCustomRoleDAO implements CustomRoleDAO {

    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    private static TableDataCustomRoleDAO customRoleDAO;

    public TableDataCustomRoleDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TableDataCustomRoleDAO getInstance() {
        if (customRoleDAO == null) {
            customRoleDAO = new TableDataCustomRoleDAO();
        }
        return customRoleDAO;
    }

    /**
     * 保存自定义角色
     */
    public void save(CustomRole customRole) throws Exception {
        // The role is added and the configuration written with no check of the result in between.
        TableDataSyncDB.getInstance().addSRole(customRole);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 移除自定义角色
     */
    public boolean delete(CustomRole customRole) throws Exception {
        // A null role is the only case that returns false; for any other role, the removal and the
        // configuration write happen and true is returned.
        if (customRole == null) {
            return false;
        }

        TableDataSyncDB.getInstance().removeSRole(customRole);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        return true;
    }

    /**
     * 根据ID移除自定义角色
     */
    public boolean deleteByID(long id) throws Exception {
        // Resolves the id first, so an id with no matching role reaches delete as null and gives
        // false without changing anything.
        return this.delete(this.findByID(id));
    }

    /**
     * 根据ID找到自定义角色
     */
    public CustomRole findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findSRoleBySRoleID(id);
    }

    /**
     * 更新自定义角色的名字
     */
    public boolean updateRoleName(long id, String roleName) throws Exception {
        // Returns true once the store reports the rename, whatever writeResource returns; if the
        // store reports no rename, nothing is written.
        if (TableDataSyncDB.getInstance().updateSRoleName(id, roleName)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回所有自定义的Role
     */
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllSRole();
    }

    /**
     * 根据自定义角色的名字找到该角色
     */
    public CustomRole findByRoleName(String roleName) throws Exception {
        // The lookup is by exact role name in the store, and the result may be null when no role
        // has that name.
        return TableDataSyncDB.getInstance().findSRoleBySRoleName(roleName);//根据角色名称字段查找用户角色
    }

    /**
     * 获取此自定义角色所关联的用户集
     */
    public Set getUserSet(long id, boolean blurry) throws Exception {
        // The blurry flag is passed through unchanged; how it widens the match is decided by the
        // store.
        return TableDataSyncDB.getInstance().findUserSetBySRoleId(id, blurry);
    }

    /*************************** 以下三个方法用于自定义角色与权限管理中, 对自定义角色的人员分配 ***************************************/
    public void addUsers(long id, Set nasbi) throws Exception {
        // All three user methods resolve the role first, so an unknown id throws a
        // RuntimeException before the store or the configuration is touched.
        CustomRole customRole = this.findByID(id);

        if (customRole == null) {
            throw new RuntimeException("The role don't exist!");
        }
        // nasbi is handed to the store as the set of users to add; the configuration is saved
        // afterwards on every call.
        TableDataSyncDB.getInstance().addUsersToSRole(customRole, nasbi);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public void removeUsers(long id, Set nasbi) throws Exception {
        CustomRole customRole = this.findByID(id);

        if (customRole == null) {
            throw new RuntimeException("The role don't exist!");
        }
        // Removes the given users from the resolved role, then saves the configuration on every
        // call.
        TableDataSyncDB.getInstance().removeUsersFromSRole(customRole, nasbi);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public void updateUsers(long id, Set nasbi) throws Exception {
        CustomRole customRole = this.findByID(id);

        if (customRole == null) {
            throw new RuntimeException("The role don't exist!");
        }
        // Passes nasbi to the store's update for this role; as with add and remove, FSConfig is
        // written every time.
        TableDataSyncDB.getInstance().updateUsersFromSRole(customRole, nasbi);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 根据id找它的入口权限集合
     */
    public Set getEntryPrivileges(long id) throws Exception {
        // Entry privileges come from the store by custom-role id; no existence check is made here,
        // unlike the user methods.
        return TableDataSyncDB.getInstance().findEntryPrivilegesBySRoleId(id);
    }

    /**
     * 根据一个自定义角色的id找它的模块集合
     */
    public Set getModulePrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegesBySRoleId(id);
    }

    public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception {
        // Returns the role's privileges limited to the named plate.
        return TableDataSyncDB.getInstance().findPrivilegesByCustomRoleIDWithPlateName(id, plateName);
    }


    /**
     * 根据角色ID更新其入口权限
     */
    public void updateEntryPrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception {
        // The configuration is written only when the store reports a change; the void return hides
        // whether anything changed.
        if (TableDataSyncDB.getInstance().updateSRoleEntryPrivileges(customRoleID, privileges, otherPrivileges)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }

    /**
     * Module privileges follow the same pattern: the configuration is saved only when the store
     * reports a change.
     */
    public void updateModulePrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception {
        if (TableDataSyncDB.getInstance().updateSRoleModulePrivileges(customRoleID, privileges, otherPrivileges)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }

    /**
     * 根据角色ID按板块名更新其中权限
     */
    public void updatePlatePrivileges(long customRoleID, List privileges, List otherPrivileges, String plateName) throws Exception {
        // Updates the privileges under plateName only, and saves the configuration only on a
        // reported change.
        if (TableDataSyncDB.getInstance().updateCustomRolePlatePrivileges(customRoleID, privileges, otherPrivileges, plateName)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }
}
