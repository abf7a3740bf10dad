package com.fr.fs.cache;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.UserControl;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FolderEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the catalogue with what it holds, in the order of their sortindex. The top of the
 * catalogue is a node without folder. A user sees the entries one of their roles may open, and
 * the folders that hold one.
 */
public class EntryTreeFolderNode {
	/**
	 * null only for the top node.
	 */
	private final FolderEntry folder;
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<EntryTreeFolderNode> folders = new ArrayList<EntryTreeFolderNode>();

	EntryTreeFolderNode(FolderEntry folder) {
		this.folder = folder;
	}

	void add(Entry entry, EntryTreeFolderNode node) {
		// Every child goes into entries, folders too, keeping the sort order; folders holds just
		// their nodes, for lookups.
		entries.add(entry);
		if (node != null) {
			folders.add(node);
		}
	}

	/**
	 * @return the entries right in this folder, folders among them
	 */
	public List<Entry> getEntries() {
		// The list itself, not a copy; a caller changing it changes the cached tree.
		return entries;
	}

	/**
	 * @return the node of the folder of that id, here or below, or null
	 */
	public EntryTreeFolderNode getFolderNode(long folderID) {
		for (int i = 0; i < folders.size(); i++) {
			EntryTreeFolderNode node = folders.get(i);
			// Depth first: a folder's whole subtree is searched before its next sibling.
			// node.folder is never null here, since only the top node lacks a folder.
			EntryTreeFolderNode found = node.folder.getId() == folderID ? node : node.getFolderNode(folderID);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return the folders right in this folder that the user sees
	 */
	public FolderEntry[] getShowFolderEntrys(long userID) throws Exception {
		List<FolderEntry> shown = new ArrayList<FolderEntry>();
		for (int i = 0; i < folders.size(); i++) {
			// Folders keep the catalogue's sort order.
			if (folders.get(i).isShown(userID)) {
				shown.add(folders.get(i).folder);
			}
		}
		return shown.toArray(new FolderEntry[shown.size()]);
	}

	/**
	 * @param withChildren whether each folder carries what it holds, as ChildNodes
	 * @return the JSON of the entries right in this folder that the user sees; a folder says
	 * hasChildren
	 */
	public JSONArray createAllEntryJSONArray(long userID, boolean withChildren) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			if (entry instanceof FolderEntry) {
				// Found by identity, so entries and folders must come from the same add calls.
				EntryTreeFolderNode node = nodeOf((FolderEntry) entry);
				if (node.isShown(userID)) {
					// hasChildren counts only what the user sees, so a folder shown by its own
					// privilege may report false.
					JSONArray children = node.createAllEntryJSONArray(userID, withChildren);
					JSONObject jo = entry.createJSONConfig().put("hasChildren", children.length() > 0);
					// Without withChildren the children are still built, to learn hasChildren,
					// then dropped.
					array.put(withChildren ? jo.put("ChildNodes", children) : jo);
				}
			} else if (UserControl.getInstance().hasEntryPrivilege(userID, entry.getEntryType(), entry.getId())) {
				array.put(entry.createJSONConfig());
			}
		}
		return array;
	}

	private EntryTreeFolderNode nodeOf(FolderEntry entry) {
		for (int i = 0; i < folders.size(); i++) {
			// == rather than equals: the node must hold the very FolderEntry object add was given.
			if (folders.get(i).folder == entry) {
				return folders.get(i);
			}
		}
		return null;
	}

	/**
	 * @return whether the user may open the folder, or something in it
	 */
	boolean isShown(long userID) throws Exception {
		UserControl users = UserControl.getInstance();
		// A privilege on the folder shows it even when nothing inside is open to the user.
		if (folder != null && users.hasEntryPrivilege(userID, folder.getEntryType(), folder.getId())) {
			return true;
		}
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			// Stops at the first entry the user may open; each nested folder asks isShown again,
			// so a subtree may be walked more than once.
			if (entry instanceof FolderEntry ? nodeOf((FolderEntry) entry).isShown(userID)
					: users.hasEntryPrivilege(userID, entry.getEntryType(), entry.getId())) {
				return true;
			}
		}
		return false;
	}
}
