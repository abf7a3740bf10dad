package com.fr.bi.data;

/**
 * Data loaded into memory from a source: it says whether it is loaded yet.
 */
public abstract class BIInitedData {
	/**
	 * Volatile, so a value set on the loading thread is seen by the threads that read it.
	 */
	protected volatile boolean isInited = false;

	public boolean isInited() {
		return isInited;
	}

	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}

	public abstract boolean hasColumn(String name);

	/**
	 * @return how many groups of equal values the column has
	 */
	public abstract int getGroupLength(String columnName);

	/**
	 * Loads the data; BIInitedTableDataManager calls it on its loading thread.
	 */
	protected abstract void tryInitData();
}
