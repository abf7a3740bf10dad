/*
 * Share record granting a BI template to a custom role; beyond the base ids it adds only the
 * static role-kind code CUSTOM_ROLE.
 */
package com.fr.bi.fs;

/**
 * 与BI相关共享至自定义角色表
 */
public class BISharedCustomRoleNode extends BISharedAbstractNode {
    
    public static String CUSTOM_ROLE = "E";
    /**
	 * Constructor
	 */
	public BISharedCustomRoleNode() {
		super();
	}
    
    public BISharedCustomRoleNode(long bid, long roleId) {
        super(bid, roleId);
        
    }
}
