package com.fr.fs.cache;

/**
 * Names an entry of the catalogue by its type and id; written as the type's digit followed by the
 * id, such as 21245 for reportlet 1245.
 */
public class EntryTypeAndID {
	private final int type;
	private final long id;

	private EntryTypeAndID(int type, long id) {
		this.type = type;
		this.id = id;
	}

	public static EntryTypeAndID getInstance(int type, long id) {
		return new EntryTypeAndID(type, id);
	}

	public int getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	/**
	 * Two names are equal only when both type and id match, so they can key sets of a role's
	 * entries.
	 */
	public boolean equals(Object o) {
		return o instanceof EntryTypeAndID && ((EntryTypeAndID) o).type == type && ((EntryTypeAndID) o).id == id;
	}

	public int hashCode() {
		return (int) (31 * id + type);
	}

	/**
	 * String.valueOf keeps the digits apart rather than adding: type 2 and id 1245 give "21245",
	 * not 1247.
	 */
	public String toString() {
		return String.valueOf(type) + id;
	}
}
