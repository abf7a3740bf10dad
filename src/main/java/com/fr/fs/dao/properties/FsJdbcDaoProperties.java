package com.fr.fs.dao.properties;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.FSHelper;
import com.fr.web.core.db.PlatformDB;

/**
 * The platform's DAO settings: its database and the classes FSHelper maps, those of the plates
 * included.
 */
public class FsJdbcDaoProperties implements JdbcDaoProperties {

	public JDBCDatabaseConnection getDatabaseConnection() {
		return PlatformDB.getDB();
	}

	public ObjectTableMapper[] getObjectTableMappers() {
		// The mappers are asked of FSHelper on each call, so they are the classes it maps at that
		// time.
		return FSHelper.getNecessaryMapper();
	}
}
