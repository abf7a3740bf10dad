package com.fr.bi.data.Listener;

import com.fr.bi.data.MRelationData;

/**
 * A table of a package has been loaded: the package's relations of that table may now be loaded.
 */
public class BIDataInitedFinishEvent implements Event {
	private final MRelationData mRelationData;
	private final String tableName;

	/**
	 * @param tableName the table's data set name, db__table
	 */
	public BIDataInitedFinishEvent(MRelationData mRelationData, String tableName) {
		this.mRelationData = mRelationData;
		this.tableName = tableName;
	}

	public void triggerEvent() {
		// Loads only the relations of the package this event was made for.
		mRelationData.activeRelationData(tableName);
	}

	/**
	 * @return whether the event is that package's
	 */
	public boolean isRegister(MRelationData mrd) {
		// Compares by identity, so two equal-looking packages are kept apart.
		return mRelationData == mrd;
	}

	public MRelationData getMRelationData() {
		return mRelationData;
	}
}
