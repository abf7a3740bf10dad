package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.EntryControl;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.Entry;

import javax.servlet.http.HttpServletRequest;

/**
 * cmd removereport, id (the entry's type digit and id, such as 21245): removes the entry: {"success": whether there was one}.
 */
public class FSEntryRemoveReportAction extends AbstractFSEntryAction {

	public String getCMD() {
		return "removereport";
	}

	protected Object answer(HttpServletRequest req, long userID) throws Exception {
		EntryTypeAndID id = FSEntryService.dealWithEntryInfo(WebUtils.getHTTPRequestParameter(req, "id"));
		// dealWithEntryInfo may give null, and then the answer is success false.
		Entry entry = id == null ? null : EntryControl.getInstance().getEntry(id.getType(), id.getId());
		if (entry != null) {
			FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(entry, userID);
		}
		// entry is non-null only when id is, so the short-circuit never reads a null id.
		return success(entry != null && EntryControl.getInstance().removeEntry(id.getType(), id.getId()));
	}
}
