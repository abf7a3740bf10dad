package com.fr.fs.control.dao;

/**
 * The tasks of the users.
 */
public interface TaskInfoUserDAO {
}
