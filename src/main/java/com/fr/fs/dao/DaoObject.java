package com.fr.fs.dao;

import com.fr.data.dao.DAOBean;

/**
 * An object of the platform kept in a table by its id.
 */
public abstract class DaoObject extends DAOBean {
}
