/*
 * Contract for a pluggable plate. PlateFactory stores implementations by name and forwards
 * relation, column, privilege and module requests to them. FSModule.startFinish collects each
 * plate's mappers4Register output and then calls initData, and stop calls release on the BI plate.
 */
package com.fr.fs;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.Module;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.DaoAccess;
import com.fr.web.core.Service;

import java.util.List;

public interface FSPlate {

	public void initData();

	public Service[] service4Register();

	public ObjectTableMapper[] mappers4Register();

	public Class getRelationClass();

	public TableDataDAOControl.ColumnColumn[] getTableDataColumns();

	public FieldColumnMapper[] columnMappers4Company();

	public FieldColumnMapper[] columnMappers4Custom();

	public RelationFCMapper getRelationFCMapper4Custom();

	public RelationFCMapper getRelationFCMapper4Company();

	public Object createPrivilegeObject(long schemeID);

	public List getAllPrivilegesID();

	public Module plate2EntityModule(long moduleID);

	public DaoAccess getDaoAccess();

	public void release();
}
