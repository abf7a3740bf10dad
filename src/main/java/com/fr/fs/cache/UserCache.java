package com.fr.fs.cache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the platform keeps of each user between requests, by user id: the entries they opened, the
 * last first.
 */
public class UserCache {
	private static final Map<Long, LinkedList<IDText>> HISTORY = new ConcurrentHashMap<Long, LinkedList<IDText>>();

	private UserCache() {
	}

	/**
	 * Puts the item first in the user's history; an item of the same id that was there goes.
	 */
	public static void addToHistory(long userID, IDText item) {
		LinkedList<IDText> history = HISTORY.computeIfAbsent(userID, k -> new LinkedList<IDText>());
		synchronized (history) {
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
	 * Forgets what is kept of every user.
	 */
	public static void removeAllCache() {
		HISTORY.clear();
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
