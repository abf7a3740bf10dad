/*
 * Stores company roles by passing each lookup and change to the TableDataSyncDB singleton. After a
 * change, each writing method saves FSConfig through the current environment's writeResource. save
 * does this every time; the other writers do it only when the store reports success. Reads go
 * straight to the store and never touch the configuration. The class keeps no state of its own
 * apart from one shared instance, which is created lazily.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.List;
import java.util.Set;

/**
 * 用数据表存储公司角色
 */
public class TableDataCompanyRoleDAO implements CompanyRoleDAO {

    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    private static TableDataCompanyRoleDAO companyRoleDAO;

    public TableDataCompanyRoleDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * public constructor can still make separate instances, and they act the same because they
     * hold no state.
     */
    public static TableDataCompanyRoleDAO getInstance() {
        if (companyRoleDAO == null) {
            companyRoleDAO = new TableDataCompanyRoleDAO();
        }
        return companyRoleDAO;
    }

    /**
     * 保存公司角色
     */
    public void save(CompanyRole jrole) throws Exception {
        // save is the one writer that saves FSConfig without checking a result from the store.
        TableDataSyncDB.getInstance().saveJRole(jrole);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 删除公司角色
     */
    public boolean delete(CompanyRole user) throws Exception {
        // A null role returns false without touching the store; otherwise only the role's id is
        // used, so the object's other fields have no effect on what gets deleted.
        if (user == null) {
            return false;
        }
        return deleteByID(user.getId());
    }

    /**
     * 根据公司角色的ID删除公司角色
     */
    public boolean deleteByID(long id) throws Exception {
        if (TableDataSyncDB.getInstance().deleteJRoleById(id)) {
            // The result of writeResource becomes the method's result, so false can mean either
            // that nothing was deleted or that saving the configuration failed.
            return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        } else {
            return false;
        }
    }

    /**
     * 更新岗位和所在部门
     */
    public boolean update(long id, Department department, Post post) throws Exception {
        // Only department and post change; when the store reports no change, FSConfig is not
        // written and false is returned.
        if (TableDataSyncDB.getInstance().updateJRole(id, department, post)) {
            return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        } else {
            return false;
        }
    }

    /**
     * 根据ID查找公司角色
     */
    public CompanyRole findByID(long id) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByCompanyRoleID(id);
    }

    /**
     * 返回所有公司角色的列表
     */
    public List findAll() throws Exception {
        return TableDataSyncDB.getInstance().findAllJRole();
    }

    /**
     * 返回指定岗位的公司角色列表
     */
    public List findByPost(Post jpost) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByPost(jpost);
    }

    /**
     * 返回指定部门的公司角色列表
     */
    public List findByDepartMent(Department department) throws Exception {
        return TableDataSyncDB.getInstance().findJRoleByDepartment(department);
    }

    /**
     * 根据岗位和部门查找公司角色
     */
    public List findByPostAndDepartment(Long post, Long[] departments) throws Exception {
        // A null post or a null department array returns null rather than an empty list, so
        // callers must check for null.
        if (post == null || departments == null) {
            return null;
        }
        return TableDataSyncDB.getInstance().findJRoleByPostAndDepartment(post, departments);
    }

    /**
     * 根据id找它的入口权限集合
     */
    public Set getEntryPrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findEntryPrivilegesByJRoleId(id);
    }

    /**
     * 根据一个公司角色的id找它的模块集合
     */
    public Set getModulePrivileges(long id) throws Exception {
        return TableDataSyncDB.getInstance().findModulePrivilegesByJRoleId(id);
    }

    /**
     * Returns the role's privileges limited to the named plate, as the store finds them.
     */
    public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception {
        return TableDataSyncDB.getInstance().findPrivilegesByCompanyRoleIDWithPlateName(id, plateName);
    }

    /**
     * 根据公司角色ID更新其入口权限
     */
    public void updateEntryPrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception {
        // The configuration is saved only when the store reports a change; since the method
        // returns void, callers cannot tell whether anything was updated.
        if (TableDataSyncDB.getInstance().updateJRoleEntryPrivileges(companyRoleID, privileges, otherPrivileges)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }

    /**
     * 根据公司角色ID更新其模块权限
     */
    public void updateModulePrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception {
        if (TableDataSyncDB.getInstance().updateJRoleModulePrivileges(companyRoleID, privileges, otherPrivileges)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }

    /**
     * 根据公司角色ID按板块名更新其中权限
     */
    public void updatePlatePrivileges(long companyRoleID, List privileges, List otherPrivileges, String plateName) throws Exception {
        // Follows the same conditional save as the entry and module updates, but limited to
        // privileges under plateName.
        if (TableDataSyncDB.getInstance().updateCompanyRolePlatePrivileges(companyRoleID, privileges, otherPrivileges, plateName)) {
            FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
        }
    }
}
