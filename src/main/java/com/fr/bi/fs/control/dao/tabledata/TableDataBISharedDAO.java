/*
 * Persists and queries report sharing records through the TableDataSyncDB singleton, exposed as
 * one lazily created instance of the BISharedDAO contract. Each save or delete first changes the
 * share records in TableDataSyncDB and then writes the FSConfig resource through the current
 * environment. Lookups go straight to TableDataSyncDB without that write. findAll is the one
 * branch point: requests for BIReportNode go to the report DAO instead of the share store.
 */
package com.fr.bi.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.fs.FSConfig;
import com.fr.fs.cache.tabledata.TableDataSyncDB;

import java.util.List;

public class TableDataBISharedDAO implements BISharedDAO {
    /**
     * Holds the single instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static TableDataBISharedDAO instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private TableDataBISharedDAO() {
    }

    public static TableDataBISharedDAO getInstance() {
        if (instance == null) {
            instance = new TableDataBISharedDAO();
        }
        return instance;
    }

    public void saveOrUpdate(BISharedAbstractNode node) throws Exception {
        TableDataSyncDB.getInstance().saveOrUpdateShare(node);
        // The configuration resource is written only after the share record is updated; an
        // exception from either step propagates to the caller.
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public void saveOrUpdate(BISharedSwitchNode node) throws Exception {
        TableDataSyncDB.getInstance().saveOrUpdateShare(node);
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * The class is compared by identity, so only exactly BIReportNode takes the report branch; any
     * other class, including null, yields every share record.
     */
    public List findAll(Class c) throws Exception {
        if (c == BIReportNode.class) {
            return TableDataBIReportDAO.getInstance().findAll();
        }
        return TableDataSyncDB.getInstance().findAllShare();
    }

    public List findSharedByCompanyRoleID(long companyroleid) throws Exception {
        return TableDataSyncDB.getInstance().findSharedByCompanyRoleID(companyroleid);
    }

    public List findSharedByCustomRoleID(long customroleid) throws Exception {
        return TableDataSyncDB.getInstance().findSharedByCustomRoleID(customroleid);
    }

    public List findSharedCompanyRoleByNodeID(long nodeid) throws Exception {
        return TableDataSyncDB.getInstance().findSharedCompanyRoleByNodeID(nodeid);
    }

    public List findSharedCustomRoleByNodeID(long nodeid) throws Exception {
        return TableDataSyncDB.getInstance().findSharedCustomRoleByNodeID(nodeid);
    }

    public List findSharedSwitchByNodeID(long switchid) throws Exception {
        return TableDataSyncDB.getInstance().findSharedSwitchByNodeID(switchid);
    }

    /**
     * The returned flag comes from the configuration write, not from the deletion itself, which
     * reports nothing here.
     */
    public boolean deleteByNodeID(long nodeid) throws Exception {
        TableDataSyncDB.getInstance().deleteShareByNodeID(nodeid);
        return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public boolean deleteSharedCompanyRoleByNodeID(long nodeid) throws Exception {
        TableDataSyncDB.getInstance().deleteSharedCompanyRoleByNodeID(nodeid);
        return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public boolean deleteSharedCustomRoleByNodeID(long nodeid) throws Exception {
        TableDataSyncDB.getInstance().deleteSharedCustomRoleByNodeID(nodeid);
        return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public boolean deleteSharedSwitchByNodeID(long nodeid) throws Exception {
        TableDataSyncDB.getInstance().deleteSharedSwitchByNodeID(nodeid);
        return FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }
}
