package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;

import java.util.List;

/**
 * The departments of the active store.
 */
public class DepartmentControl {
	private static DepartmentControl instance;

	private DepartmentControl() {
	}

	public static synchronized DepartmentControl getInstance() {
		if (instance == null) {
			instance = new DepartmentControl();
		}
		return instance;
	}

	/**
	 * @param separator what parts of a nested department's name would be joined with; the store's
	 * departments do not nest, so the name is the department's own
	 * @return the name the department is shown under, or null when there is none of that id
	 */
	public String getDepartmentShowName(long departmentId, String separator) throws Exception {
		// All departments are read on every call; the first with that id gives the name.
		List departments = FSConfig.getInstance().getControl().getDepartmentDAO().findAll();
		for (int i = 0; i < departments.size(); i++) {
			Department department = (Department) departments.get(i);
			if (department.getId() == departmentId) {
				return department.getName();
			}
		}
		return null;
	}
}
