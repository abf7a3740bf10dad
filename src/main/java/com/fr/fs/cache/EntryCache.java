/*
 * Keeps the catalogue as a tree built lazily: getRootNode loads it once under the class lock,
 * reset drops it so the next call rebuilds it, and an environment change calls reset. Loading
 * lists every entry class through one session and groups the entries by parent id; fill then walks
 * down from parent id -1, sorting each folder's children and recursing only into folder entries.
 */
package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.fs.control.EntryControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.data.dao.DAOSession;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FolderEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's tree, read from the platform's database on first use and after each change.
 */
public class EntryCache {
	private static EntryTreeFolderNode root;

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				reset();
			}
		});
	}

	private EntryCache() {
	}

	public static synchronized EntryTreeFolderNode getRootNode() {
		if (root == null) {
			root = load();
		}
		return root;
	}

	/**
	 * Forgets the tree, so the next use reads it again.
	 */
	public static synchronized void reset() {
		root = null;
	}

	private static EntryTreeFolderNode load() {
		DAOSession session = FSDAOManager.createSession();
		Map<Long, List<Entry>> byParent = new HashMap<Long, List<Entry>>();
		for (int i = 0; i < EntryControl.ENTRY_CLASSES.length; i++) {
			List list = session.list(EntryControl.ENTRY_CLASSES[i]);
			for (int j = 0; j < list.size(); j++) {
				Entry entry = (Entry) list.get(j);
				List<Entry> children = byParent.get(entry.getParentId());
				if (children == null) {
					children = new ArrayList<Entry>();
					byParent.put(entry.getParentId(), children);
				}
				children.add(entry);
			}
		}
		// The root node wraps no folder, and its children are the entries whose parent id is -1.
		return fill(new EntryTreeFolderNode(null), -1, byParent);
	}

	private static EntryTreeFolderNode fill(EntryTreeFolderNode node, long folderID, Map<Long, List<Entry>> byParent) {
		List<Entry> children = byParent.get(folderID);
		// A folder with no children keeps an empty node.
		if (children == null) {
			return node;
		}
		Collections.sort(children, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				// Sorts by sortindex, then entry type, then id; two entries with sortindex 1 are
				// ordered by type, and by id if the types are equal too.
				return a.getSortindex() != b.getSortindex() ? a.getSortindex() - b.getSortindex()
						: a.getEntryType() != b.getEntryType() ? a.getEntryType() - b.getEntryType() : Long.compare(a.getId(), b.getId());
			}
		});
		for (int i = 0; i < children.size(); i++) {
			Entry entry = children.get(i);
			// Entries that are not folders are added with a null child node.
			node.add(entry, entry instanceof FolderEntry ? fill(new EntryTreeFolderNode((FolderEntry) entry), entry.getId(), byParent) : null);
		}
		return node;
	}
}
