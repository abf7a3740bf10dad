package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.dao.FSDAO;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the company-role and custom-role DAOs share: entry privileges kept as objects of a
 * privilege class, module and plate privileges kept in relation tables.
 */
abstract class HSQLRoleDAO extends FSDAO {

	/**
	 * @return a new privilege of the role to the entry
	 */
	protected abstract RoleEntryPrivilege createPrivilege(long roleId, int type, long entryId);

	/**
	 * A LinkedHashSet keeps the listing order and merges rows with the same type and entry.
	 */
	protected Set entryPrivileges(Class privilegeClass, long roleId) {
		List privileges = createSession().listByFieldValue(privilegeClass, "roleId", Long.valueOf(roleId));
		Set<EntryTypeAndID> entries = new LinkedHashSet<EntryTypeAndID>();
		for (int i = 0; i < privileges.size(); i++) {
			RoleEntryPrivilege privilege = (RoleEntryPrivilege) privileges.get(i);
			entries.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid()));
		}
		return entries;
	}

	/**
	 * Gives the role the entries (EntryTypeAndID) of the first list and takes those of the second.
	 */
	protected void updateEntryPrivileges(Class privilegeClass, long roleId, List added, List removed) {
		// This read comes first so that an entry the role already has, or one repeated in added,
		// is not saved twice: had.add returns false for it.
		Set had = entryPrivileges(privilegeClass, roleId);
		DAOSession session = createSession();
		// A null added or removed list means no change on that side.
		for (int i = 0; added != null && i < added.size(); i++) {
			EntryTypeAndID entry = (EntryTypeAndID) added.get(i);
			if (had.add(entry)) {
				session.save(createPrivilege(roleId, entry.getType(), entry.getId()));
			}
		}
		// Removals run after additions, so an entry in both lists is saved and then deleted.
		for (int i = 0; removed != null && i < removed.size(); i++) {
			EntryTypeAndID entry = (EntryTypeAndID) removed.get(i);
			Map<String, Object> fields = new HashMap<String, Object>();
			fields.put("roleId", Long.valueOf(roleId));
			fields.put("type", Integer.valueOf(entry.getType()));
			fields.put("entryid", Long.valueOf(entry.getId()));
			// Rows are matched on role, type and entry id together.
			session.deleteByFields(privilegeClass, fields);
		}
	}

	/**
	 * Pairs the role with the ids of the first list and unpairs it from those of the second.
	 */
	protected void updateRelation(RelationFCMapper relation, long roleId, List added, List removed) {
		// Unlike entry privileges, these ids are not checked against the role's current ones.
		DAOSession session = createSession();
		for (int i = 0; added != null && i < added.size(); i++) {
			// Ids are parsed from toString, so a Long 42 and the String "42" both give 42; any
			// non-numeric element throws a NumberFormatException.
			session.addRelation(relation, roleId, Long.parseLong(added.get(i).toString()));
		}
		for (int i = 0; removed != null && i < removed.size(); i++) {
			session.removeRelation(relation, roleId, Long.parseLong(removed.get(i).toString()));
		}
	}
}
