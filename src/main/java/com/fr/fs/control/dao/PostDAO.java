package com.fr.fs.control.dao;

/**
 * The posts of the company.
 */
public interface PostDAO {
}
