package com.fr.process.pdl.processdefine;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;

/**
 * A task of a process's definition: its name and the ids of the users it is given to (none: the
 * user who started the process).
 */
public class TaskOB {
	private final String name;
	private final long[] users;

	/**
	 * @param jo {name, users: [ids]}
	 */
	public TaskOB(JSONObject jo) {
		name = jo.getString("name");
		// A missing users list gives none, and the user who started the run takes the task.
		JSONArray ids = jo.has("users") ? jo.getJSONArray("users") : null;
		users = new long[ids == null ? 0 : ids.length()];
		for (int i = 0; i < users.length; i++) {
			users[i] = ids.getLong(i);
		}
	}

	public String getName() {
		return name;
	}

	public long[] getUsers() {
		// Returns the array itself, so changing it changes the task.
		return users;
	}
}
