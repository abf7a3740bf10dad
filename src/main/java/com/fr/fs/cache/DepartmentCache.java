package com.fr.fs.cache;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The departments of the active store, by id.
 */
public class DepartmentCache {
	private static final Map<Long, Department> DEPARTMENTS = new ConcurrentHashMap<Long, Department>();

	private DepartmentCache() {
	}

	/**
	 * Reads the departments from the active store again.
	 */
	public static void reInit() throws Exception {
		// Read before clearing, so a failing read leaves the old departments in place.
		List departments = FSConfig.getInstance().getControl().getDepartmentDAO().findAll();
		// Between clearing and refilling, readers may see the map empty or part-filled.
		DEPARTMENTS.clear();
		for (int i = 0; i < departments.size(); i++) {
			Department department = (Department) departments.get(i);
			// A later department with the same id replaces an earlier one.
			DEPARTMENTS.put(department.getId(), department);
		}
	}
}
