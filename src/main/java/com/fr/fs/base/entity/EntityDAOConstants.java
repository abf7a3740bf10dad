/*
 * Holds the object-to-table mappings of the platform's data layer: each nested holder binds one
 * entity class to its table through a static TABLE_MAPPER and its field-column mappers, and two
 * further holders keep the relation mappers that join roles to modules, entries and users. The
 * first column of each fixed-column table comes from id(). The two role tables take their columns
 * from FSHelper on each call instead of a fixed array.
 */
package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.FSHelper;
import com.fr.fs.adhoc.ADHOCReportNode;

import java.sql.Types;

/**
 * The tables of the platform's entities and the relations of the roles.
 */
public class EntityDAOConstants {

	private EntityDAOConstants() {
	}

	/**
	 * Key column for the fixed-column tables: a BIGINT id of size 10, built fresh for each mapper.
	 */
	private static PrimaryKeyFCMapper id() {
		return new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
	}

	/**
	 * Shorthand for a plain column of the given SQL type and size.
	 */
	private static CommonFieldColumnMapper column(String name, int type, int size) {
		return new CommonFieldColumnMapper(name, type, new ColumnSize(size));
	}

	public static final class USER {
		/**
		 * Username is the one column here built with an extra false argument to
		 * CommonFieldColumnMapper; the other columns go through column().
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(User.class, new Table("FR_T_USER"), new FieldColumnMapper[]{
				id(), new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(63), false),
				column("password", Types.VARCHAR, 255), column("realname", Types.VARCHAR, 255),
				column("departmentId", Types.BIGINT, 10), column("postId", Types.BIGINT, 10)});
	}

	public static final class DEPARTMENT {
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(Department.class, new Table("FR_T_DEPARTMENT"), new FieldColumnMapper[]{
				id(), column("name", Types.VARCHAR, 255)});
	}

	public static final class POST {
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(Post.class, new Table("FR_T_POST"), new FieldColumnMapper[]{
				id(), column("name", Types.VARCHAR, 255)});
	}

	public static final class MODULE {
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(Module.class, new Table("FR_T_MODULE"), new FieldColumnMapper[]{
				id(), column("name", Types.VARCHAR, 255)});
	}

	/**
	 * The columns are FSHelper's company-role mappers, read on each use so that those the plates add
	 * count too.
	 */
	public static final class COMPANYROLE {
		/**
		 * A null array is passed and getFieldColumnMappers is overridden, so lookups through that
		 * method ask FSHelper for the company-role columns on each call.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(CompanyRole.class, new Table("FR_T_COMPANYROLE"), null) {
			public FieldColumnMapper[] getFieldColumnMappers() {
				return FSHelper.getCompanyFieldColumnMapper();
			}
		};
	}

	/**
	 * The columns are FSHelper's custom-role mappers, read on each use.
	 */
	public static final class CUSTOMROLE {
		/**
		 * Same scheme as the company-role mapper, with FSHelper's custom-role columns.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(CustomRole.class, new Table("FR_T_CUSTOMROLE"), null) {
			public FieldColumnMapper[] getFieldColumnMappers() {
				return FSHelper.getCustomFieldColumnMapper();
			}
		};
	}

	public static final class COMPANYROLEENTRYPRIVILEGE {
		public static final ObjectTableMapper TABLE_MAPPER = privilegeMapper(CompanyRoleEntryPrivilege.class, "FR_T_COMPANYROLEENTRYPRIVILEGE");
	}

	public static final class CUSTOMROLEENTRYPRIVILEGE {
		public static final ObjectTableMapper TABLE_MAPPER = privilegeMapper(CustomRoleEntryPrivilege.class, "FR_T_CUSTOMROLEENTRYPRIVILEGE");
	}

	/**
	 * Both role privilege tables share this layout: id, roleId, an INTEGER type and entryid,
	 * matching RoleEntryPrivilege's fields.
	 */
	private static ObjectTableMapper privilegeMapper(Class clazz, String table) {
		return new ObjectTableMapper(clazz, new Table(table), new FieldColumnMapper[]{
				id(), column("roleId", Types.BIGINT, 10), column("type", Types.INTEGER, 10), column("entryid", Types.BIGINT, 10)});
	}

	public static final class FAVORITENODE {
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(FavoriteNode.class, new Table("FR_T_FAVORITENODE"), new FieldColumnMapper[]{
				id(), column("userId", Types.BIGINT, 10), column("type", Types.INTEGER, 10), column("entryid", Types.BIGINT, 10)});
	}

	public static final class ADHOCREPORTNODE {
		/**
		 * createTime is mapped as a TIMESTAMP and given size 0.
		 */
		public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(ADHOCReportNode.class, new Table("FR_T_ADHOCREPORTNODE"), new FieldColumnMapper[]{
				id(), column("userId", Types.BIGINT, 10), column("path", Types.VARCHAR, 255), column("reportName", Types.VARCHAR, 255),
				column("createTime", Types.TIMESTAMP, 0), column("description", Types.VARCHAR, 255)});
	}

	public static final class COMPANYROLECONSTANTS {
		public static final RelationFCMapper RELATION_MODULE = new RelationFCMapper("modules", new Table("FR_T_COMPANYROLE_MODULE"), "companyroleId", "moduleId");
		/**
		 * Uses the same table as the company-role privilege mapper, taking its roleId and entryid
		 * columns as the two ends of the relation.
		 */
		public static final RelationFCMapper RELATION_ENTRY = new RelationFCMapper("entries", new Table("FR_T_COMPANYROLEENTRYPRIVILEGE"), "roleId", "entryid");
	}

	public static final class CUSTOMROLECONSTANTS {
		/**
		 * Join table pairing each custom role with its users, one customroleId and userId per row.
		 */
		public static final RelationFCMapper RELATION_USER = new RelationFCMapper("users", new Table("FR_T_CUSTOMROLE_USER"), "customroleId", "userId");
		public static final RelationFCMapper RELATION_MODULE = new RelationFCMapper("modules", new Table("FR_T_CUSTOMROLE_MODULE"), "customroleId", "moduleId");
		public static final RelationFCMapper RELATION_ENTRY = new RelationFCMapper("entries", new Table("FR_T_CUSTOMROLEENTRYPRIVILEGE"), "roleId", "entryid");
	}
}
