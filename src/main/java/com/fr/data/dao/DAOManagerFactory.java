/*
 * Gives code outside the package a way to make a DAOManager, whose constructor is package-private.
 */
package com.fr.data.dao;

/**
 * Makes DAO managers.
 */
public class DAOManagerFactory {

	private DAOManagerFactory() {
	}

	public static DAOManager createJDBCDAOManager(JdbcDaoProperties properties) {
		return new DAOManager(properties);
	}
}
