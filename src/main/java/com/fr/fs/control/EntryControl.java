package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.BIReportEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FastQueryEntry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.ProcessEntry;
import com.fr.web.platform.entry.URLEntry;

import java.util.List;

/**
 * The report catalogue, kept in the platform's database.
 */
public class EntryControl {
	/**
	 * The class of each kind of entry, at the index of its type.
	 */
	public static final Class[] ENTRY_CLASSES = {FolderEntry.class, FileEntry.class, ReportletEntry.class, URLEntry.class,
			AnalysisEntry.class, ProcessEntry.class, FastQueryEntry.class, BIReportEntry.class};
	private static EntryControl instance;

	private EntryControl() {
	}

	public static synchronized EntryControl getInstance() {
		if (instance == null) {
			instance = new EntryControl();
		}
		return instance;
	}

	/**
	 * @return the entry of that type and id, or null
	 */
	public Entry getEntry(int type, long id) {
		// A type outside the table gives null without opening a session.
		return type < 0 || type >= ENTRY_CLASSES.length ? null : (Entry) FSDAOManager.createSession().load(ENTRY_CLASSES[type], id);
	}

	/**
	 * Saves a new entry under a new id, or writes one over the entry of its id.
	 */
	public void saveOrUpdateEntry(Entry entry) {
		// The entry cache is reset after the write, so the catalogue is rebuilt from the database.
		FSDAOManager.createSession().saveOrUpdate(entry);
		EntryCache.reset();
	}

	/**
	 * Removes the entry; a folder goes with all it holds.
	 *
	 * @return whether there was such an entry
	 */
	public boolean removeEntry(int type, long id) {
		// Type 0 is FolderEntry in ENTRY_CLASSES. Its children are removed first, depth first, so
		// a folder never outlives what it holds. An id below 0 finds the top folder, whose
		// children would all be removed.
		if (type == 0) {
			EntryTreeFolderNode node = getFolderNode(id);
			List<Entry> entries = node == null ? null : node.getEntries();
			for (int i = 0; entries != null && i < entries.size(); i++) {
				removeEntry(entries.get(i).getEntryType(), entries.get(i).getId());
			}
		}
		// The range check comes before the session, so an unknown type gives false and deletes
		// nothing.
		boolean removed = type >= 0 && type < ENTRY_CLASSES.length && FSDAOManager.createSession().delete(ENTRY_CLASSES[type], id);
		EntryCache.reset();
		return removed;
	}

	/**
	 * @return the node of the folder of that id, the top of the catalogue for an id below 0, or null
	 */
	public EntryTreeFolderNode getFolderNode(long folderID) {
		EntryTreeFolderNode root = EntryCache.getRootNode();
		// The cache's root is read on every call, so after EntryCache.reset the new tree is used.
		return folderID < 0 ? root : root.getFolderNode(folderID);
	}

	/**
	 * @return the JSON of the top folders the user sees
	 */
	public JSONArray getRootShowFolder(long userID) throws Exception {
		FolderEntry[] folders = EntryCache.getRootNode().getShowFolderEntrys(userID);
		JSONArray array = new JSONArray();
		for (int i = 0; i < folders.length; i++) {
			array.put(folders[i].createJSONConfig());
		}
		return array;
	}
}
