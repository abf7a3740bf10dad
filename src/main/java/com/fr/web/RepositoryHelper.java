package com.fr.web;

import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.service.SessionDealWith;

/**
 * Finds what a repository stands for.
 */
public class RepositoryHelper {

	private RepositoryHelper() {
	}

	/**
	 * @return the session the repository's page shows
	 */
	public static SessionIDInfor getSessionIDInfor(Repository repo) {
		// The session is found by the repository's id. What SessionDealWith gives for an unknown
		// id is passed back as it is.
		return SessionDealWith.getSessionIDInfor(repo.getSessionID());
	}
}
