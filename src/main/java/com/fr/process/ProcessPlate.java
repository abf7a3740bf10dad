/*
 * Registers the process module with the platform. It supplies the table mappings for process
 * definitions, process systems, process runs, tasks and task users, and the relation tables that
 * tie company and custom roles to processes. It also supplies the service for process tasks. On
 * the privilege side, processes are named through ProcessDefineCache, both to turn an id into a
 * process and to list every process id.
 */
package com.fr.process;

import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOUtils;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.AbstractFSPlate;
import com.fr.fs.base.entity.Module;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.fs.web.FSConstants;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.process.web.services.ProcessTaskService;
import com.fr.web.core.Service;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The process plate: the processes, their runs and tasks, kept in the platform's database, and
 * op=process_task. Roles are given processes by id, as the plate's privileges.
 */
public class ProcessPlate extends AbstractFSPlate {
	/**
	 * Relation tables that join a role id column to processId under the field "processes"; each
	 * mapper is one static instance, handed out both in a one-element array and on its own.
	 */
	private static final RelationFCMapper RELATION_COMPANY = new RelationFCMapper("processes", new Table("FR_T_COMPANYROLE_PROCESS"), "companyroleId", "processId");
	private static final RelationFCMapper RELATION_CUSTOM = new RelationFCMapper("processes", new Table("FR_T_CUSTOMROLE_PROCESS"), "customroleId", "processId");
	/**
	 * Each of the five entity tables is built through mapper, so each also gets an id primary key
	 * ahead of the columns listed here.
	 */
	private static final ObjectTableMapper[] MAPPERS = {
			mapper(ProcessOB.class, "FR_T_PROCESSOB", new FieldColumnMapper[]{text("name", 255), text("systemName", 255),
					text("shareProcessName", 255), text("tasks", 65535)}),
			mapper(SystemOfProcesses.class, "FR_T_" + DAOUtils.getClassNameWithOutPath(SystemOfProcesses.class), new FieldColumnMapper[]{
					text("name", 255), text("processes", 65535), text("parameters", 65535)}),
			mapper(ProcessExecutor.class, "FR_T_PROCESSEXECUTOR", new FieldColumnMapper[]{column("processID", Types.BIGINT),
					text("processName", 255), column("userID", Types.BIGINT), column("startTime", Types.TIMESTAMP), column("endTime", Types.TIMESTAMP)}),
			mapper(TaskInfo.class, "FR_T_TASKINFO", new FieldColumnMapper[]{text("processName", 255), column("processExecutorID", Types.BIGINT),
					text("name", 255), column("taskIndex", Types.INTEGER), column("createTime", Types.TIMESTAMP), column("endTime", Types.TIMESTAMP)}),
			mapper(TaskInfoUser.class, "FR_T_TASKINFOUSER", new FieldColumnMapper[]{column("taskInfoID", Types.BIGINT), column("userID", Types.BIGINT)})
	};

	/**
	 * A VARCHAR column whose length is the given size, from 255 for names to 65535 for the
	 * serialized lists.
	 */
	private static FieldColumnMapper text(String name, int size) {
		return new CommonFieldColumnMapper(name, Types.VARCHAR, new ColumnSize(size));
	}

	/**
	 * A column of any SQL type gets the same ColumnSize of 10, whether it is BIGINT, INTEGER or
	 * TIMESTAMP.
	 */
	private static FieldColumnMapper column(String name, int type) {
		return new CommonFieldColumnMapper(name, type, new ColumnSize(10));
	}

	private static ObjectTableMapper mapper(Class clazz, String table, FieldColumnMapper[] columns) {
		// One extra slot holds the primary key, which keeps column 0; TaskInfoUser's two columns
		// become three, with id first.
		FieldColumnMapper[] all = new FieldColumnMapper[columns.length + 1];
		all[0] = new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
		System.arraycopy(columns, 0, all, 1, columns.length);
		return new ObjectTableMapper(clazz, new Table(table), all);
	}

	/**
	 * Makes the plate's tables, and the role relations it added, where the database lacks them.
	 */
	public void initData() {
		try {
			// A failure is logged and not thrown, so the plate still starts when the tables cannot
			// be checked or made.
			FSDAOManager.getJDBCDAOManager().checkTables();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	public Service[] service4Register() {
		return new Service[]{new ProcessTaskService()};
	}

	public ObjectTableMapper[] mappers4Register() {
		return MAPPERS;
	}

	public Class getRelationClass() {
		return ProcessOB.class;
	}

	/**
	 * @return the columns of the plate's privileges in the table-data store
	 */
	public TableDataDAOControl.ColumnColumn[] getTableDataColumns() {
		// Four columns: the ids of the row, the role and the process as strings, and the type as
		// an Integer.
		return new TableDataDAOControl.ColumnColumn[]{
				new TableDataDAOControl.ColumnColumn("id", String.class),
				new TableDataDAOControl.ColumnColumn("roleid", String.class),
				new TableDataDAOControl.ColumnColumn("type", Integer.class),
				new TableDataDAOControl.ColumnColumn("processid", String.class)};
	}

	public FieldColumnMapper[] columnMappers4Company() {
		return new FieldColumnMapper[]{RELATION_COMPANY};
	}

	public FieldColumnMapper[] columnMappers4Custom() {
		return new FieldColumnMapper[]{RELATION_CUSTOM};
	}

	public RelationFCMapper getRelationFCMapper4Custom() {
		return RELATION_CUSTOM;
	}

	public RelationFCMapper getRelationFCMapper4Company() {
		return RELATION_COMPANY;
	}

	/**
	 * @return the process of that id
	 */
	public Object createPrivilegeObject(long schemeID) {
		return ProcessDefineCache.getInstance().getProcessByID(schemeID);
	}

	/**
	 * @return the ids of all processes
	 */
	public List getAllPrivilegesID() {
		// Ids come out in the order the cache lists its processes, each boxed as a Long.
		ProcessOB[] all = ProcessDefineCache.getInstance().getAllProcess();
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < all.length; i++) {
			ids.add(Long.valueOf(all[i].getId()));
		}
		return ids;
	}

	public Module plate2EntityModule(long moduleID) {
		// The module takes the caller's id and the process plate's name; it is not read from the
		// database.
		Module module = new Module();
		module.setId(moduleID);
		module.setName(FSConstants.PLATE.PROCESS);
		return module;
	}

	public DaoAccess getDaoAccess() {
		return ProcessOB.getDaoAccess();
	}

	/**
	 * The plate holds nothing outside the database, so there is nothing to let go.
	 */
	public void release() {
	}
}
