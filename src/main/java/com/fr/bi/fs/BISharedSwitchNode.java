/*
 * DAO record holding a per-template share flag: bid identifies the BI template node and isShare
 * says whether it is shared. An empty record starts with bid -1 and isShare false.
 */
package com.fr.bi.fs;

import com.fr.data.dao.DAOBean;

/**
 * BI共享开关切换表
 */
public class BISharedSwitchNode extends DAOBean {
    
    /**
     * BI模板节点ID
     */
    private long bid=-1;
    
    /**
     * 是否共享
     */
    private boolean isShare=false;
    /**
	 * Constructor
	 */
	public BISharedSwitchNode() {
		super();
	}
    /**
	 * Constructor
	 */
	public BISharedSwitchNode(long bid, boolean isShare) {
		super();
        setBid(bid);
        this.isShare = isShare;
	}
    
    public void setBid(long bid) {
        this.bid = bid;        
    }
    
    public long getBid() {
        return this.bid;
    }
    
    public void setShare(boolean isShare) {
        this.isShare = isShare;
    }
    
    public boolean isShare() {
        return this.isShare;
    }
    
    /**
     * Only bid is compared, so two switch records for one template match whatever their isShare
     * values. hashCode4Properties likewise hashes bid alone, which keeps it consistent with this
     * check.
     */
    public boolean equals4Properties(Object o) {
		if(!(o instanceof BISharedSwitchNode)) {
			return false;
		}
        
        if(this.getBid() != ((BISharedSwitchNode)o).getBid()) {
			return false;
		} 
		return true;
	}

	protected int hashCode4Properties() {
		int result;
		result = (int) (getBid() ^ (getBid() >>> 32));
		return result;
	}
}
