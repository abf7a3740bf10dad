/*
 * Lists every post row in the platform database through an FSDAO session. It uses one shared
 * instance, made on the first call to the synchronized getInstance().
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.base.entity.Post;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.dao.FSDAO;

import java.util.List;

/**
 * The posts in the platform's database.
 */
public class HSQLPostDAO extends FSDAO implements PostDAO {
	private static HSQLPostDAO instance;

	private HSQLPostDAO() {
	}

	public static synchronized HSQLPostDAO getInstance() {
		if (instance == null) {
			instance = new HSQLPostDAO();
		}
		return instance;
	}

	public List findAll() throws Exception {
		return createSession().list(Post.class);
	}
}
