/*
 * Share record granting a BI template to a company role; beyond the base ids it adds only the
 * static role-kind code COMPANY_ROLE.
 */
package com.fr.bi.fs;

/**
 * 与BI相关共享至单位角色表
 */
public class BISharedCompanyRoleNode extends BISharedAbstractNode {
    
    public static String COMPANY_ROLE = "D";
    /**
	 * Constructor
	 */
	public BISharedCompanyRoleNode() {
		super();
	}
    
    public BISharedCompanyRoleNode(long bid, long roleId) {
        super(bid, roleId);
        
    }    
}
