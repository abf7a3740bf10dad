package com.fr.fs.cache;

import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.control.Control;
import com.fr.fs.control.UserControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the platform keeps of each user between requests, by user id: the ids of their company and
 * custom roles, read from the active store on first use, and the entries they opened, the last first.
 */
public class UserCache {
	private static final Map<Long, LinkedList<IDText>> HISTORY = new ConcurrentHashMap<Long, LinkedList<IDText>>();
	private static final Map<Long, Set> COMPANY_ROLES = new ConcurrentHashMap<Long, Set>();
	private static final Map<Long, Set> CUSTOM_ROLES = new ConcurrentHashMap<Long, Set>();

	private UserCache() {
	}

	/**
	 * Puts the item first in the user's history; an item of the same id that was there goes.
	 */
	public static void addToHistory(long userID, IDText item) {
		// computeIfAbsent gives each user a single list even when two requests start a history at
		// once. The ConcurrentHashMap guards only the map, so every use of a list locks on that
		// list.
		LinkedList<IDText> history = HISTORY.computeIfAbsent(userID, k -> new LinkedList<IDText>());
		synchronized (history) {
			// Removing first keeps each id at most once, so opening an entry again moves it to the
			// front.
			removeFromHistory(history, item.getId());
			history.addFirst(item);
		}
	}

	/**
	 * @return the user's history, the last opened first
	 */
	public static List<IDText> getHistory(long userID) {
		LinkedList<IDText> history = HISTORY.get(userID);
		if (history == null) {
			return new ArrayList<IDText>();
		}
		synchronized (history) {
			// The copy is taken under the lock, so callers may read or change it while others add
			// to the history.
			return new ArrayList<IDText>(history);
		}
	}

	/**
	 * Takes the item of that id from the user's history, or all items when the id is null.
	 */
	public static void removeFromHistory(long userID, String id) {
		LinkedList<IDText> history = HISTORY.get(userID);
		if (history != null) {
			synchronized (history) {
				if (id == null) {
					history.clear();
				} else {
					removeFromHistory(history, id);
				}
			}
		}
	}

	private static void removeFromHistory(List<IDText> history, String id) {
		history.removeIf(item -> item.getId().equals(id));
	}

	public static int getHistoryCount(long userID) {
		return getHistory(userID).size();
	}

	/**
	 * @return the ids of the company roles of the user's departments and posts
	 */
	public static Set getAllCompanyRoleIDs(long userID) throws Exception {
		// Roles are read from the user control on first use and kept until removeAllCache, so role
		// changes show only after that.
		Set ids = COMPANY_ROLES.get(userID);
		if (ids == null) {
			ids = UserControl.getInstance().getCompanyRoleIDs(userID);
			COMPANY_ROLES.put(userID, ids);
		}
		return ids;
	}

	/**
	 * @return the ids of the custom roles the user is in
	 */
	public static Set getAllCustomRoleIDs(long userID) throws Exception {
		Set ids = CUSTOM_ROLES.get(userID);
		if (ids == null) {
			ids = UserControl.getInstance().getCustomRoleIDs(userID);
			CUSTOM_ROLES.put(userID, ids);
		}
		return ids;
	}

	/**
	 * @return the ids of the plate's items the user may use: all of them for the super manager, else
	 * those of the user's roles
	 */
	public static Set<Long> getAllPlatePrivileges(long userID, String plateName) throws Exception {
		Set<Long> ids = new TreeSet<Long>();
		// The super manager gets every privilege the plate has, whatever roles they are in.
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			addAll(ids, PlateFactory.getPlateWithPlateName(plateName).getAllPrivilegesID());
		} else {
			Control control = FSConfig.getInstance().getControl();
			for (Iterator it = getAllCompanyRoleIDs(userID).iterator(); it.hasNext(); ) {
				addAll(ids, control.getCompanyRoleDAO().getPrivilegesWithPlateName(((Long) it.next()).longValue(), plateName));
			}
			for (Iterator it = getAllCustomRoleIDs(userID).iterator(); it.hasNext(); ) {
				addAll(ids, control.getCustomRoleDAO().getPrivilegesWithPlateName(((Long) it.next()).longValue(), plateName));
			}
		}
		return ids;
	}

	/**
	 * @return whether the user may use the plate's item of that id
	 */
	public static boolean containPlatePrivilege(long userID, long id, String plateName) throws Exception {
		return getAllPlatePrivileges(userID, plateName).contains(Long.valueOf(id));
	}

	private static void addAll(Set<Long> ids, Collection values) {
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			// Values go through their text, so numbers of any kind and digit strings all become
			// Long. A value that is not a whole number throws NumberFormatException.
			ids.add(Long.valueOf(it.next().toString()));
		}
	}

	/**
	 * Forgets the roles of every user, so they are read again; the histories stay.
	 */
	public static void removeAllCache() {
		COMPANY_ROLES.clear();
		CUSTOM_ROLES.clear();
	}

	/**
	 * An entry a user opened: its id (type digit and id), its text and how it was shown.
	 */
	public static class IDText {
		private final String id;
		private final String text;
		private final int showType;

		public IDText(String id, String text, int showType) {
			this.id = id;
			this.text = text;
			this.showType = showType;
		}

		public String getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public int getShowType() {
			return showType;
		}
	}
}
