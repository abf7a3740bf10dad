package com.fr.bi.data.Listener;

import com.fr.bi.data.tabledatapackage.BITableDataPackage;

/**
 * Told when BIDataSourceManager adds, changes or removes a package.
 */
public interface BIActionListener {

	public void firePropertyAdd(BITableDataPackage newOne, String name);

	/**
	 * Gets both packages, so a listener can let go of what it kept for the old one and take on the
	 * new one.
	 */
	public void firePropertyChange(BITableDataPackage oldOne, BITableDataPackage newOne, String name);

	/**
	 * Told before the package leaves the manager.
	 */
	public void firePropertyRemove(BITableDataPackage oldOne, String name);
}
