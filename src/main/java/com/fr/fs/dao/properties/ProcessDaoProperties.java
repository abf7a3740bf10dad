package com.fr.fs.dao.properties;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.core.db.PlatformDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The DAO settings of tables of the process plate that the platform does not map: the platform's
 * database and the tables added to them.
 */
public class ProcessDaoProperties implements JdbcDaoProperties {
	/**
	 * Only addTableMapper fills this ArrayList, which has no lock, so tables should be added
	 * before the mappers are read.
	 */
	private final List<ObjectTableMapper> mappers = new ArrayList<ObjectTableMapper>();

	public void addTableMapper(ObjectTableMapper mapper) {
		mappers.add(mapper);
	}

	public JDBCDatabaseConnection getDatabaseConnection() {
		return PlatformDB.getDB();
	}

	public ObjectTableMapper[] getObjectTableMappers() {
		// A fresh array on each call, so callers cannot change the list through it. It is empty
		// when no table was added.
		return mappers.toArray(new ObjectTableMapper[mappers.size()]);
	}
}
