package com.fr.fs.dao;

import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;

import java.util.ArrayList;
import java.util.List;

/**
 * Links a task to a user who takes part in it. The super manager's links are kept with his other
 * nodes in fsconfig.xml, the other users' in the store of the platform.
 */
public class TaskInfoUser extends DaoObject {
	private long taskInfoID;
	private long userID;

	public TaskInfoUser() {
	}

	public long getTaskInfoID() {
		return taskInfoID;
	}

	public void setTaskInfoID(long taskInfoID) {
		this.taskInfoID = taskInfoID;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	private boolean isSuperManager() {
		// This is decided by userID, so userID must be set before save or remove picks a store.
		return userID == UserControl.getInstance().getSuperManagerID();
	}

	/**
	 * Keeps the link under a new id.
	 */
	public void save() throws Exception {
		// The super manager's link goes to fsconfig.xml with his nodes; the others go to the
		// active TaskInfoUserDAO.
		if (isSuperManager()) {
			SystemManagerFavoriteAndADHOC.getInstance().saveTaskNode(this);
		} else {
			FSConfig.getInstance().getControl().getTaskInfoUserDAO().save(this);
		}
	}

	public void remove() throws Exception {
		if (isSuperManager()) {
			// Removal goes to the store that save picked, by the same test on userID; changing
			// userID in between sends it elsewhere.
			SystemManagerFavoriteAndADHOC.getInstance().deleteTaskNodeById(getId());
		} else {
			FSConfig.getInstance().getControl().getTaskInfoUserDAO().deleteByID(getId());
		}
	}

	/**
	 * @return the links of the task, the super manager's among them
	 */
	public static List findByTaskInfoID(long taskInfoID) throws Exception {
		// Copied into a new list, so the super manager's links can be added without changing what
		// the DAO returned.
		List links = new ArrayList(FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByTaskId(Long.valueOf(taskInfoID)));
		// The super manager's nodes are not kept by task, so all of them are scanned and only
		// those of this task are kept.
		List superManagers = SystemManagerFavoriteAndADHOC.getInstance().findSysTaskNodes();
		for (int i = 0; i < superManagers.size(); i++) {
			if (((TaskInfoUser) superManagers.get(i)).getTaskInfoID() == taskInfoID) {
				links.add(superManagers.get(i));
			}
		}
		return links;
	}

	/**
	 * @return the links of the user
	 */
	public static List findByUserID(long userID) throws Exception {
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			// All of the super manager's task nodes are his, so they are returned unfiltered.
			return SystemManagerFavoriteAndADHOC.getInstance().findSysTaskNodes();
		}
		return FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByUserId(userID);
	}

	public boolean equals4Properties(Object o) {
		return o instanceof TaskInfoUser && ((TaskInfoUser) o).taskInfoID == taskInfoID && ((TaskInfoUser) o).userID == userID;
	}

	protected int hashCode4Properties() {
		// The long is cut to int. For example, task 4 and user 5 give 129.
		return (int) (31 * taskInfoID + userID);
	}
}
