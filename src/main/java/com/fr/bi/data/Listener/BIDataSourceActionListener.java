/*
 * Each callback hands the package straight to the one shared MRelationDataManager, so that
 * manager's addMData, editMData and removeMData decide what is loaded, swapped or released.
 */
package com.fr.bi.data.Listener;

import com.fr.bi.data.MRelationDataManager;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;

/**
 * Keeps the loaded packages of MRelationDataManager as BIDataSourceManager's packages change.
 */
public class BIDataSourceActionListener implements BIActionListener {

	public void firePropertyAdd(BITableDataPackage newOne, String name) {
		MRelationDataManager.getMRelationDataManager().addMData(newOne);
	}

	public void firePropertyChange(BITableDataPackage oldOne, BITableDataPackage newOne, String name) {
		MRelationDataManager.getMRelationDataManager().editMData(oldOne, newOne);
	}

	public void firePropertyRemove(BITableDataPackage oldOne, String name) {
		MRelationDataManager.getMRelationDataManager().removeMData(oldOne);
	}
}
