/*
 * Moves catalogue entries and reorders them within their folders. Each change is checked and saved
 * one entry at a time, and the answer reports whether every listed entry was found.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.Entry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd modifyforsort, entries ([{id: type digit and id, parentId, sortindex}]): moves each entry into its folder at its place: {"success": whether all were found}.
 */
public class FSModifyForSortAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "modifyforsort";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		JSONArray entries = new JSONArray(WebUtils.getHTTPRequestParameter(req, "entries"));
		// found turns false at the first id with no saved entry. Those ids are skipped while the
		// rest are still moved.
		boolean found = true;
		for (int i = 0; i < entries.length(); i++) {
			JSONObject jo = entries.getJSONObject(i);
			EntryTypeAndID id = FSEntryService.dealWithEntryInfo(jo.getString("id"));
			Entry entry = EntryControl.getInstance().getEntry(id.getType(), id.getId());
			if (entry == null) {
				found = false;
				continue;
			}
			// A key left out keeps the entry's current value, so {id, sortindex} alone reorders
			// the entry without moving it.
			entry.setParentId(jo.optLong("parentId", entry.getParentId()));
			entry.setSortindex(jo.optInt("sortindex", entry.getSortindex()));
			// The check runs after the new parentId is set, so it judges the target folder. When
			// it throws, entries earlier in the array stay saved and later ones are not touched.
			FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(entry, userID);
			EntryControl.getInstance().saveOrUpdateEntry(entry);
		}
		return success(found);
	}
}
