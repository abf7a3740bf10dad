package com.fr.data.dao;

/**
 * Helpers of the DAO layer.
 */
public class DAOUtils {

	private DAOUtils() {
	}

	/**
	 * @return the class's name without its package: SystemOfProcesses for
	 * com.fr.process.pdl.processdefine.SystemOfProcesses
	 */
	public static String getClassNameWithOutPath(Class clazz) {
		String name = clazz.getName();
		// With no dot, lastIndexOf gives -1 and the whole name is kept; a nested class keeps its
		// '$', as B$C for a.B$C.
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
