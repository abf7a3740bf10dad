/*
 * Implements BISharedDAO over DAO sessions for three share tables: company-role and custom-role
 * grants keyed by bid and roleId, and per-template switch records keyed by bid. Each save or
 * delete opens its own session and transaction, commits, rolls back and rethrows on failure, then
 * closes the session. Lookups open a session and list records matching one field value.
 * deleteByNodeID chains the three per-table deletes for one template.
 */
package com.fr.bi.fs.control.dao.hsqldb;

import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.data.dao.DAOSession;
import com.fr.fs.dao.FSDAO;

import java.util.HashMap;
import java.util.List;

public class HSQLBISharedDAO extends FSDAO implements BISharedDAO {

    private static HSQLBISharedDAO instance;
    
	private HSQLBISharedDAO() {
		super();
	}

	/**
	 * Lazily creates the instance on the first call and returns that same one afterwards. The
	 * constructor is private, so this is the only way to get one.
	 */
	public static HSQLBISharedDAO getInstance() {
    	if(instance == null) {
    		instance = new HSQLBISharedDAO();
    	}
    	return instance;
	}

    /**
     * Both saveOrUpdate overloads delegate to save, which handles role grants and switch records
     * in the same way.
     */
    public void saveOrUpdate(BISharedAbstractNode node) throws Exception {
        save(node);
    }

    public void saveOrUpdate(BISharedSwitchNode switchNode) throws Exception {
        save(switchNode);
    }

    /**
     * The session opened here is committed and closed within this method.
     */
    private void save(Object node) throws Exception {
        // Declared outside the try block and set to null so that catch and finally can still reach
        // it if createSession throws.
        DAOSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            session.saveOrUpdate(node);
            session.commit();
        } catch (Exception e) {
        	// On any failure the transaction is rolled back and the original exception is
        	// rethrown. finally then closes the session on both the success and the failure path.
        	this.rollbackSession(session);
        	throw e;
        } finally {
        	this.closeSession(session);
        }
    }
    
    /**
     * Lists all records of the given class, e.g. BISharedSwitchNode.class, through a fresh
     * session.
     */
    public List findAll(Class clazz) throws Exception {
        DAOSession session = this.createSession();
        List list = session.list(clazz);
        return list;
    }

    /**
     * Filters company-role grants on roleId, with parentId as the role id boxed to Long.
     */
    public List findSharedByCompanyRoleID(long parentId) throws Exception {
        DAOSession session = this.createSession();
        return session.listByFieldValue(BISharedCompanyRoleNode.class, "roleId", new Long(parentId));
    }

    public List findSharedByCustomRoleID(long parentId) throws Exception {
        DAOSession session = this.createSession();
        return session.listByFieldValue(BISharedCustomRoleNode.class, "roleId", new Long(parentId));
    }

    /**
     * The NodeID lookups filter on bid instead, so they return all grant or switch records for one
     * template.
     */
    public List findSharedCompanyRoleByNodeID(long nodeId) throws Exception {
        DAOSession session = this.createSession();
        return session.listByFieldValue(BISharedCompanyRoleNode.class, "bid", new Long(nodeId));
    }

    public List findSharedCustomRoleByNodeID(long nodeId) throws Exception {
        DAOSession session = this.createSession();
        return session.listByFieldValue(BISharedCustomRoleNode.class, "bid", new Long(nodeId));
    }

    public List findSharedSwitchByNodeID(long nodeId) throws Exception {
        DAOSession session = this.createSession();
        return session.listByFieldValue(BISharedSwitchNode.class, "bid", new Long(nodeId));
    }
    
    /**
     * Deletes company-role grants, then custom-role grants, then switch records. If one delete
     * throws, the later ones do not run. Their boolean results are ignored, so this returns true
     * whenever nothing throws, even for a negative nodeId that each delete rejects.
     */
    public boolean deleteByNodeID(long nodeId) throws Exception {
        this.deleteSharedCompanyRoleByNodeID(nodeId);
        this.deleteSharedCustomRoleByNodeID(nodeId);
        this.deleteSharedSwitchByNodeID(nodeId);
        return true;
    }
    
    public boolean deleteSharedCompanyRoleByNodeID(long nodeId) throws Exception {
        // Negative ids, such as the -1 default bid of an unsaved node, return false before any
        // session is opened.
        if(nodeId < 0) {
            return false;
        }
        DAOSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            // The single-entry field map selects every BISharedCompanyRoleNode row whose bid
            // equals nodeId.
            HashMap keyValues = new HashMap(1);
			keyValues.put("bid", new Long(nodeId));
            // succ is whatever deleteByFields reports, and it is returned only after the commit
            // succeeds.
            boolean succ = session.deleteByFields(BISharedCompanyRoleNode.class, keyValues);
            session.commit();
            return succ;
        } catch (Exception e) {
        	this.rollbackSession(session);
        	throw e;
        } finally {
        	this.closeSession(session);
        }
    }

    /**
     * Same guard and transaction flow as deleteSharedCompanyRoleByNodeID, applied to custom-role
     * grants.
     */
    public boolean deleteSharedCustomRoleByNodeID(long nodeId) throws Exception {
        if(nodeId < 0) {
            return false;
        }
        DAOSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            HashMap keyValues = new HashMap(1);
			keyValues.put("bid", new Long(nodeId));
            boolean succ = session.deleteByFields(BISharedCustomRoleNode.class, keyValues);
            session.commit();
            return succ;
        } catch (Exception e) {
        	this.rollbackSession(session);
        	throw e;
        } finally {
        	this.closeSession(session);
        }
    }

    /**
     * Same guard and transaction flow again, applied to switch records, which are keyed by bid
     * alone.
     */
    public boolean deleteSharedSwitchByNodeID(long nodeId) throws Exception {
        if(nodeId < 0) {
            return false;
        }
        DAOSession session = null;
        try {
            session = this.createSession();
            session.beginTransaction();
            HashMap keyValues = new HashMap(1);
			keyValues.put("bid", new Long(nodeId));
            boolean succ = session.deleteByFields(BISharedSwitchNode.class, keyValues);
            session.commit();
            return succ;
        } catch (Exception e) {
        	this.rollbackSession(session);
        	throw e;
        } finally {
        	this.closeSession(session);
        }
    }

 }
