package com.fr.fs.dao;

import java.util.List;

/**
 * Reads and writes the objects of one class in the platform's database.
 */
public class DaoAccess {
	/**
	 * Every find and remove works on this class. Save and update take the object as given.
	 */
	private final Class clazz;

	public DaoAccess(Class clazz) {
		this.clazz = clazz;
	}

	/**
	 * @return the id the object was saved under
	 */
	public long save(DaoObject object) {
		// Each method opens its own session from FSDAOManager.
		FSDAOManager.createSession().save(object);
		// The id is read back from the object after the session has saved it.
		return object.getId();
	}

	public void update(DaoObject object) {
		FSDAOManager.createSession().update(object);
	}

	public boolean removeByID(long id) {
		return FSDAOManager.createSession().delete(clazz, id);
	}

	/**
	 * @return the object of that id, or null
	 */
	public Object findByID(long id) {
		return FSDAOManager.createSession().load(clazz, id);
	}

	public List findAll() {
		return FSDAOManager.createSession().list(clazz);
	}

	/**
	 * @return the objects whose field of that name holds the value
	 */
	public List findByKey(String fieldName, Object value) {
		return FSDAOManager.createSession().listByFieldValue(clazz, fieldName, value);
	}
}
