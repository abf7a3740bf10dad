/*
 * Process-wide registry of Group objects keyed by String arrays; removing a group also interrupts
 * its walker thread. Java arrays compare by identity, so lookups succeed only with the same array
 * instance used to add the group.
 */
package com.fr.bi.cube.engine.index;

import java.util.Hashtable;
import java.util.Map;

public class GroupManager {
	private static GroupManager instance = new GroupManager();
	private Map groups = new Hashtable();

	public static GroupManager getGroupManager() {
		return instance;
	}

	private GroupManager() {

	}

	public void addGroup(String[] key, Group group) {
		groups.put(key, group);
	}
	
	public boolean contains(String[] key){
		return groups.containsKey(key);
	}
	
	public Group getGroup(String[] key){
		return (Group) groups.get(key);
	}
	
	public void removeGroup(String[] key){
		Group group = (Group) groups.remove(key);
		if(group != null){
			group.release();
			group = null;
		}
	}
}
