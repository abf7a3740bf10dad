/*
 * Plugs the BI module into the FS platform. It hands over the table mappings for its stored
 * classes and the two join tables that tie company and custom roles to BIOB ids. It also supplies
 * its services and privilege lookups, which all go through BIOB's DaoAccess. The mappings are
 * static and built once with the class. initData and release bracket the data loading, and release
 * keys off MRelationDataManager's shared timer.
 */
package com.fr.bi;

import com.fr.base.FRContext;
import com.fr.bi.data.MRelationData;
import com.fr.bi.data.MRelationDataManager;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.web.services.BIDataManagerService;
import com.fr.bi.web.services.BIFSManagerService;
import com.fr.bi.web.services.BIService;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.AbstractFSPlate;
import com.fr.fs.base.entity.Module;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.FSConstants;
import com.fr.web.core.Service;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The BI plate: the BI data packages (one BIOB each), the BI reports users save and share, and
 * op=fr_bi_manager and op=fs_bi_manager. Roles are given BIOBs by id, as the plate's privileges.
 */
public class BIPlate extends AbstractFSPlate {
	/**
	 * Maps the bis relation to a join table of company role id and BIOB id; the one instance is
	 * handed out by both columnMappers4Company and getRelationFCMapper4Company.
	 */
	private static final RelationFCMapper RELATION_COMPANY = new RelationFCMapper("bis", new Table("FR_T_COMPANYROLE_BIOB"), "companyroleId", "biobId");
	/**
	 * Same shape as RELATION_COMPANY, for custom roles.
	 */
	private static final RelationFCMapper RELATION_CUSTOM = new RelationFCMapper("bis", new Table("FR_T_CUSTOMROLE_BIOB"), "customroleId", "biobId");
	/**
	 * BIOB's own mapping comes first, and the other four get an id key from mapper;
	 * mappers4Register returns this array itself, not a copy.
	 */
	private static final ObjectTableMapper[] MAPPERS = {
			BIOB.TABLE_MAPPER,
			mapper(BIReportNode.class, "FR_T_BIREPORTNODE", new FieldColumnMapper[]{column("userId", Types.BIGINT, 10),
					column("path", Types.VARCHAR, 255), column("reportName", Types.VARCHAR, 255), column("createTime", Types.TIMESTAMP, 0),
					column("description", Types.VARCHAR, 255), column("lastModifyTime", Types.TIMESTAMP, 0), column("bid", Types.BIGINT, 10)}),
			mapper(BISharedCompanyRoleNode.class, "FR_T_BISHAREDCOMPANYROLENODE", new FieldColumnMapper[]{column("bid", Types.BIGINT, 10),
					column("roleId", Types.BIGINT, 10)}),
			mapper(BISharedCustomRoleNode.class, "FR_T_BISHAREDCUSTOMROLENODE", new FieldColumnMapper[]{column("bid", Types.BIGINT, 10),
					column("roleId", Types.BIGINT, 10)}),
			mapper(BISharedSwitchNode.class, "FR_T_BISHAREDSWITCHNODE", new FieldColumnMapper[]{column("bid", Types.BIGINT, 10),
					column("isShare", Types.BOOLEAN, 0)})
	};

	/**
	 * Size 0 is what the TIMESTAMP and BOOLEAN columns above pass.
	 */
	private static FieldColumnMapper column(String name, int type, int size) {
		return new CommonFieldColumnMapper(name, type, new ColumnSize(size));
	}

	/**
	 * Puts a BIGINT primary key id ahead of the given columns: BIReportNode's seven columns become
	 * an array of eight, with id at 0, userId at 1 and bid at 7.
	 */
	private static ObjectTableMapper mapper(Class clazz, String table, FieldColumnMapper[] columns) {
		FieldColumnMapper[] all = new FieldColumnMapper[columns.length + 1];
		all[0] = new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
		System.arraycopy(columns, 0, all, 1, columns.length);
		return new ObjectTableMapper(clazz, new Table(table), all);
	}

	/**
	 * Makes the plate's tables where the database lacks them, reads the packages (a BIOB for each)
	 * and starts loading their data.
	 */
	public void initData() {
		// One try covers all three steps, so a failure skips the steps after it; the exception is
		// logged and not thrown on.
		try {
			FSDAOManager.getJDBCDAOManager().checkTables();
			// The returned instances are dropped; only the calls matter here.
			BIDataSourceManager.getInstance();
			MRelationDataManager.getMRelationDataManager();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * BIService (op=fr_bi_design) joins these once it is in the build.
	 */
	public Service[] service4Register() {
		// Fresh service objects are made on each call.
		return new Service[]{new BIService(), new BIDataManagerService(), new BIFSManagerService()};
	}

	public ObjectTableMapper[] mappers4Register() {
		return MAPPERS;
	}

	public Class getRelationClass() {
		return BIOB.class;
	}

	/**
	 * @return the columns of the plate's privileges in the table-data store
	 */
	public TableDataDAOControl.ColumnColumn[] getTableDataColumns() {
		// Ids and role ids are held as strings, the type as an integer.
		return new TableDataDAOControl.ColumnColumn[]{
				new TableDataDAOControl.ColumnColumn("id", String.class),
				new TableDataDAOControl.ColumnColumn("roleid", String.class),
				new TableDataDAOControl.ColumnColumn("type", Integer.class),
				new TableDataDAOControl.ColumnColumn("biobid", String.class)};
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
	 * @return the BIOB of that id, or null
	 */
	public Object createPrivilegeObject(long id) {
		return BIOB.getDaoAccess().findByID(id);
	}

	/**
	 * @return the ids of all BIOBs
	 */
	public List getAllPrivilegesID() {
		// Example: BIOBs with ids 3 and 7 give [3, 7] as Longs, in findAll's order; no BIOBs give
		// an empty list.
		List<Long> ids = new ArrayList<Long>();
		for (Iterator it = BIOB.getDaoAccess().findAll().iterator(); it.hasNext(); ) {
			ids.add(Long.valueOf(((BIOB) it.next()).getId()));
		}
		return ids;
	}

	public Module plate2EntityModule(long moduleID) {
		Module module = new Module();
		module.setId(moduleID);
		// The id comes from the caller; only the name is fixed.
		module.setName(FSConstants.PLATE.BIS);
		return module;
	}

	public DaoAccess getDaoAccess() {
		return BIOB.getDaoAccess();
	}

	/**
	 * Stops the two-hourly reload and lets go of the loaded data, when loading was started.
	 */
	public void release() {
		// A null timer means there is nothing to stop, so no package is looked at.
		if (MRelationDataManager.M_RELATION_DATA_TIMER == null) {
			return;
		}
		// The reload is cancelled before the data is let go.
		MRelationDataManager.M_RELATION_DATA_TIMER.cancel();
		for (Iterator it = BIDataSourceManager.getInstance().getBITableDataPackageNameIterator(); it.hasNext(); ) {
			// Packages that have no loaded data give null and are skipped.
			MRelationData data = MRelationDataManager.getMRelationDataManager().getMRelationData((String) it.next());
			if (data != null) {
				data.release();
			}
		}
	}
}
