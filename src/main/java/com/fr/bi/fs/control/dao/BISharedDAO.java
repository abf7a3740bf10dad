package com.fr.bi.fs.control.dao;

import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedSwitchNode;

import java.util.List;

/**
 * DAO interface for BI共享表相关操作
 */
public interface BISharedDAO {

    /**
     * save
     */
    public void saveOrUpdate(BISharedAbstractNode node) throws Exception;
    
    /**
     * save
     */
    public void saveOrUpdate(BISharedSwitchNode switchNode) throws Exception;
    /**
     * find all
     */
    public List findAll(Class clazz) throws Exception;

    /**
     * 根据CompanyRole查询共享表BI信息
     */
	public List findSharedByCompanyRoleID(long parentId) throws Exception ;

	/**
     * 根据CustomRole查询共享表BI信息
     */
	public List findSharedByCustomRoleID(long parentId) throws Exception ;

    /**
     * 根据bid查询共享至单位角色表信息
     */
    public List findSharedCompanyRoleByNodeID(long nodeId) throws Exception;

    /**
     * 根据bid查询共享至自定义角色表信息
     */
    public List findSharedCustomRoleByNodeID(long nodeId) throws Exception;

    /**
     * 根据bid查询共享开关切换表信息
     */
    public List findSharedSwitchByNodeID(long nodeId) throws Exception;
    
    /**
     * 根据bid删除共享表信息
     */
    public boolean deleteByNodeID(long nodeId) throws Exception;
    
    /**
     * 根据bid删除共享至单位角色表信息
     */
    public boolean deleteSharedCompanyRoleByNodeID(long nodeId) throws Exception;

    /**
     * 根据bid删除共享至自定义角色表信息
     */
    public boolean deleteSharedCustomRoleByNodeID(long nodeId) throws Exception;

    /**
     * 根据bid删除共享开关切换表信息
     */
    public boolean deleteSharedSwitchByNodeID(long nodeId) throws Exception;
    
}
