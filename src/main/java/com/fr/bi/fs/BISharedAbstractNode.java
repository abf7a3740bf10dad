/*
 * Base DAO record linking a BI template node id (bid) to a role id, with subclasses fixing the
 * role kind. Both ids default to -1 when built empty. Property equality and hashing use exactly
 * these two ids.
 */
package com.fr.bi.fs;

import com.fr.data.dao.DAOBean;

/**
 * 与BI相关共享抽象表
 */
public abstract class BISharedAbstractNode extends DAOBean {
    /**
     * BI模板节点ID
     */
    private long bid=-1;
    
    /**
     * 角色ID
     */
    private long     roleId=-1;
    /**
	 * Constructor
	 */
	public BISharedAbstractNode() {
		super();
	}
    /**
	 * Constructor
	 */
	public BISharedAbstractNode(long bid, long roleId) {
		super();
        setBid(bid);
        this.roleId = roleId;
	}
    
    public void setBid(long bid) {
        this.bid = bid;        
    }
    
    public long getBid() {
        return this.bid;
    }
    
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }
    
    public long getRoleId() {
        return this.roleId;
    }
    
    /**
     * Two nodes match when both bid and roleId are equal. The concrete subclass is not compared,
     * so a company-role node and a custom-role node with the same ids count as equal here.
     */
    public boolean equals4Properties(Object o) {
		if(!(o instanceof BISharedAbstractNode)) {
			return false;
		}
        
        if(this.getBid() != ((BISharedAbstractNode)o).getBid()) {
			return false;
		}
        
        if(this.roleId != ((BISharedAbstractNode)o).roleId) {
			return false;
		}       
		return true;
	}

	protected int hashCode4Properties() {
		int result;
		// Folds each 64-bit id into 32 bits by XOR of its high and low halves, then combines them
		// with factor 31; e.g. bid 1 and roleId 2 give 31*1+2 = 33.
		result = (int) (getBid() ^ (getBid() >>> 32));
		result = 31 * result + (int) (roleId ^ (roleId >>> 32));
		return result;
	}
}
