package com.fr.fs.dao;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOSession;

/**
 * The base of the platform's DAOs: sessions on the platform's database.
 */
public abstract class FSDAO {

	protected DAOSession createSession() {
		return FSDAOManager.createSession();
	}

	/**
	 * Rolls the session's transaction back; a session that was never opened is left alone.
	 */
	protected void rollbackSession(DAOSession session) {
		// A null session, as from an open that failed, is skipped. A failing rollback is logged,
		// not thrown, so cleanup in a catch block goes on.
		if (session != null) {
			try {
				session.rollback();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Unlike rollback, a failure in closing is not caught.
	 */
	protected void closeSession(DAOSession session) {
		if (session != null) {
			session.closeSession();
		}
	}
}
