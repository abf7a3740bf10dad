/*
 * Holds three lazily built static lists of persistence mappings: the object-table mappers the
 * platform needs, and the field-column mappers for company roles and for custom roles. Each getter
 * builds its default array on its first call and returns that same array afterwards. The add, put
 * and register methods append entries by copying the current array (which triggers the default
 * build first if needed) into a longer one and replacing the static field. Defaults therefore
 * always come first, followed by additions in call order; FSModule.startFinish feeds
 * registerNecessaryMappers with every plate's mappers.
 */
package com.fr.fs;

import com.fr.base.ArrayUtils;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.OToOForeignFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.Post;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.BIReportEntry;
import com.fr.web.platform.entry.FastQueryEntry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.ProcessEntry;
import com.fr.web.platform.entry.URLEntry;

import java.sql.Types;

public class FSHelper {

	/**
	 * Stays null until getNecessaryMapper or registerNecessaryMappers first runs.
	 */
	private static ObjectTableMapper[] necessaryMapper = null;

	private static FieldColumnMapper[] companyFieldColumnMapper = null;

	private static FieldColumnMapper[] customFieldColumnMapper = null;

	/**
	 * The defaults are 20 mappers in a fixed order: six user, role, post, module and department
	 * mappers, eight entry types, four privilege and node mappers, then the two schedule mappers.
	 */
	public static ObjectTableMapper[] getNecessaryMapper() {
		if (FSHelper.necessaryMapper == null) {
			FSHelper.necessaryMapper = new ObjectTableMapper[] { 
					EntityDAOConstants.USER.TABLE_MAPPER,			
					EntityDAOConstants.CUSTOMROLE.TABLE_MAPPER,
					EntityDAOConstants.POST.TABLE_MAPPER,
					EntityDAOConstants.MODULE.TABLE_MAPPER,
					EntityDAOConstants.DEPARTMENT.TABLE_MAPPER,
					EntityDAOConstants.COMPANYROLE.TABLE_MAPPER,
					FolderEntry.TABLE_MAPPER,
					ReportletEntry.TABLE_MAPPER,
					FileEntry.TABLE_MAPPER,
					URLEntry.TABLE_MAPPER,
					ProcessEntry.TABLE_MAPPER,
					FastQueryEntry.TABLE_MAPPER,
					AnalysisEntry.TABLE_MAPPER,
					BIReportEntry.TABLE_MAPPER,
					EntityDAOConstants.COMPANYROLEENTRYPRIVILEGE.TABLE_MAPPER,
					EntityDAOConstants.CUSTOMROLEENTRYPRIVILEGE.TABLE_MAPPER,
					EntityDAOConstants.FAVORITENODE.TABLE_MAPPER,
					EntityDAOConstants.ADHOCREPORTNODE.TABLE_MAPPER,
					ScheduleTask.OBJECT_MAPPER.applyNoCheckTableObjectCase(),
					ScheduleLinkOutput.OBJECT_MAPPER.applyNoCheckTableObjectCase(),
					};
		}
		return FSHelper.necessaryMapper;
	}

	/**
	 * Defaults are six mappers: an id primary key, one-to-one foreign keys to Post and Department,
	 * a 255-character description, and the module and entry relations.
	 */
	public static FieldColumnMapper[] getCompanyFieldColumnMapper() {
		if (FSHelper.companyFieldColumnMapper == null) {
			FSHelper.companyFieldColumnMapper = new FieldColumnMapper[] { 
					new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
					new OToOForeignFCMapper("postId", Types.BIGINT, "postid", new ColumnSize(10), false, Post.class, true),
					new OToOForeignFCMapper("departmentId", Types.BIGINT,"departmentid", new ColumnSize(10), false, Department.class, true),
					new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
					EntityDAOConstants.COMPANYROLECONSTANTS.RELATION_MODULE,
					EntityDAOConstants.COMPANYROLECONSTANTS.RELATION_ENTRY};
		}
		return FSHelper.companyFieldColumnMapper;
	}

	/**
	 * Defaults are six mappers: an id primary key, a 63-character rolename, a 255-character
	 * description, and the user, module and entry relations.
	 */
	public static FieldColumnMapper[] getCustomFieldColumnMapper() {
		if (FSHelper.customFieldColumnMapper == null) {
			FSHelper.customFieldColumnMapper = new FieldColumnMapper[] { 
					new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
					new CommonFieldColumnMapper("rolename", Types.VARCHAR, new ColumnSize(63), false),
					new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
					EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER,
					EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_MODULE,
					EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_ENTRY
					};
		}
		return FSHelper.customFieldColumnMapper;
	}
	
	/**
	 * Empty input returns early and leaves the stored array untouched. Duplicates are not
	 * filtered, so adding the same mapper twice lists it twice.
	 */
	public static void addColumnFieldMappers4Company(FieldColumnMapper[] fieldMappers) {
		if (ArrayUtils.isEmpty(fieldMappers)) {
			return;
		}
		
		// Going through the getter ensures the six defaults exist before the extras are appended.
		FieldColumnMapper[] oFieldMapper = FSHelper.getCompanyFieldColumnMapper();
		
		int len1 = oFieldMapper.length, len2 = fieldMappers.length;
		// Example: 6 current entries plus 2 extras give an array of 8, with the extras at indices
		// 6 and 7.
		FieldColumnMapper[] fcm = new FieldColumnMapper[len1 + len2];
		System.arraycopy(oFieldMapper, 0, fcm, 0, len1);
		for (int i = 0; i < len2; i++) {
			fcm[len1 + i] = fieldMappers[i];
		}
		
		// Only the field reference changes, so an array a caller got from an earlier get call does
		// not show the new entries.
		FSHelper.companyFieldColumnMapper = fcm;
	}
	
	/**
	 * Works the same way as the company variant, but extends the custom-role mappers.
	 */
	public static void putColumnFieldMappers4Custom(FieldColumnMapper[] fieldMappers) {
		if (ArrayUtils.isEmpty(fieldMappers)) {
			return;
		}
		
		FieldColumnMapper[] oFieldMapper = FSHelper.getCustomFieldColumnMapper();
		
		int len1 = oFieldMapper.length, len2 = fieldMappers.length;
		FieldColumnMapper[] fcm = new FieldColumnMapper[len1 + len2];
		System.arraycopy(oFieldMapper, 0, fcm, 0, len1);
		for (int i = 0; i < len2; i++) {
			fcm[len1 + i] = fieldMappers[i];
		}
		
		FSHelper.customFieldColumnMapper = fcm;
	}
	
	/**
	 * Appends plate mappers after the 20 defaults. An empty array returns early.
	 */
	public static void registerNecessaryMappers(ObjectTableMapper[] mappers) {
		if (ArrayUtils.isEmpty(mappers)) {
			return;
		}
		
		ObjectTableMapper[] oMapper = FSHelper.getNecessaryMapper();
		
		int len1 = oMapper.length, len2 = mappers.length;
		ObjectTableMapper[] otm = new ObjectTableMapper[len1 + len2];
		System.arraycopy(oMapper, 0, otm, 0, len1);
		for (int i = 0; i < len2; i++) {
			otm[len1 + i] = mappers[i];
		}
		
		// Later calls to getNecessaryMapper return this longer array instead of rebuilding the
		// defaults.
		FSHelper.necessaryMapper = otm;
		
	}
}
