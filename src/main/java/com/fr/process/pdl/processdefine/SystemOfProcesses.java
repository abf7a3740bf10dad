package com.fr.process.pdl.processdefine;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.DaoObject;

/**
 * A system of processes: processes that keep their data in one table, PUBLIC.FR_T_&lt;name&gt;, a row
 * for each running process (FR_SYSTEM_ID, its executor's id) and a column for each parameter of
 * the processes. The names of its processes and its parameters ({name, type}) are kept as JSON.
 */
public class SystemOfProcesses extends DaoObject {
	private static DaoAccess daoAccess = null;

	private String name;
	/**
	 * Both lists are JSON text, parsed and written again on every change.
	 */
	private String processes = "[]";
	private String parameters = "[]";

	public SystemOfProcesses() {
	}

	public SystemOfProcesses(String name) {
		this.name = name;
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(SystemOfProcesses.class);
		}
		return daoAccess;
	}

	public String getSystemName() {
		return name;
	}

	public int getProcessesLength() {
		return new JSONArray(processes).length();
	}

	public boolean hasProcess(String processName) {
		return indexOf(new JSONArray(processes), processName) >= 0;
	}

	/**
	 * Names match exactly, case counted, unlike parameter names in addParameters.
	 */
	private static int indexOf(JSONArray names, String processName) {
		for (int i = 0; i < names.length(); i++) {
			if (ComparatorUtils.equals(names.getString(i), processName)) {
				return i;
			}
		}
		return -1;
	}

	public void addProcess(String processName) {
		JSONArray names = new JSONArray(processes);
		// A name that is already present is not added twice.
		if (indexOf(names, processName) < 0) {
			processes = names.put(processName).toString();
		}
	}

	public void removeProcess(String processName) {
		JSONArray names = new JSONArray(processes);
		int index = indexOf(names, processName);
		// Removing an absent name changes nothing.
		if (index >= 0) {
			names.remove(index);
			processes = names.toString();
		}
	}

	public int getParametersLength() {
		return new JSONArray(parameters).length();
	}

	/**
	 * @return the parameter at that place, with the name of its type (String, Integer, Double, Date,
	 * Boolean or Multi) as value
	 */
	public Parameter getParameter(int index) {
		JSONObject jo = new JSONArray(parameters).getJSONObject(index);
		return new Parameter(jo.getString("name"), jo.optString("type", "String"));
	}

	/**
	 * Adds the parameters the system lacks, by name; one it has takes the new type.
	 */
	public void addParameters(Parameter[] added) {
		JSONArray all = new JSONArray(parameters);
		for (int i = 0; i < added.length; i++) {
			// place starts past the end, so a parameter with a new name is appended.
			int place = all.length();
			for (int j = 0; j < all.length(); j++) {
				// Names match without regard to case. When several match, the last one is
				// replaced.
				if (all.getJSONObject(j).getString("name").equalsIgnoreCase(added[i].getName())) {
					place = j;
				}
			}
			// The whole entry is replaced, name too. Example: [{a, String}] plus A of Integer
			// gives [{A, Integer}].
			all.put(place, new JSONObject().put("name", added[i].getName()).put("type", added[i].getValue()));
		}
		parameters = all.toString();
	}

	public boolean equals4Properties(Object o) {
		// Two systems are equal by name alone.
		return o instanceof SystemOfProcesses && ComparatorUtils.equals(((SystemOfProcesses) o).name, name);
	}

	protected int hashCode4Properties() {
		return name == null ? 0 : name.hashCode();
	}
}
