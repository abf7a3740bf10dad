package com.fr.web.core.service;

import com.fr.web.Weblet;
import com.fr.web.WebletException;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps the report sessions by their ids; a session not used for SESSION_TIMEOUT milliseconds ends,
 * looked for each minute by the timer, which the server cancels when it stops.
 */
public class SessionDealWith {
	public static Timer SESSION_DEAL_WITH_TIMER;
	/**
	 * This is 1,800,000 ms. A session goes once its idle time passes this, checked at the next
	 * minute's run, so it may live nearly a minute longer.
	 */
	static long SESSION_TIMEOUT = 30 * 60 * 1000L;
	/**
	 * ConcurrentHashMap lets requests add sessions while the timer removes them through its
	 * iterator.
	 */
	private static final Map SESSIONS = new ConcurrentHashMap();

	private SessionDealWith() {
	}

	/**
	 * Makes the session of the weblet for the request, with the request's parameters, and keeps it.
	 *
	 * @return the id of the new session
	 */
	public static String generateSessionID(HttpServletRequest req, HttpServletResponse res, Weblet weblet) throws WebletException {
		String sessionID = UUID.randomUUID().toString();
		// The session is kept before its id is returned, so the id is usable at once.
		keep(weblet.createSessionIDInfor(req, sessionID, WebUtils.parameters4SessionIDInfor(req)));
		return sessionID;
	}

	/**
	 * @return whether the server must show the registration prompt instead of a new session: it
	 * holds no valid licence
	 */
	public static boolean generateSessionID_isPromptRegisted(HttpServletRequest req) {
		return !com.fr.base.core.util.A.A.A(com.fr.base.core.A.C());
	}

	/**
	 * Keeps the session under its id.
	 */
	static void keep(SessionIDInfor session) {
		SESSIONS.put(session.getSessionID(), session);
		// This is called on every keep; it makes the timer only the first time.
		startTimer();
	}

	/**
	 * synchronized so that two first sessions cannot make two timers.
	 */
	private static synchronized void startTimer() {
		if (SESSION_DEAL_WITH_TIMER == null) {
			// A daemon thread, so it does not keep the JVM alive. The first check runs one minute
			// after the first session.
			SESSION_DEAL_WITH_TIMER = new Timer("report sessions", true);
			SESSION_DEAL_WITH_TIMER.schedule(new TimerTask() {
				public void run() {
					closeIdleSessions();
				}
			}, 60 * 1000L, 60 * 1000L);
		}
	}

	/**
	 * Ends the sessions not used for longer than the timeout.
	 */
	static void closeIdleSessions() {
		long now = System.currentTimeMillis();
		for (Iterator it = SESSIONS.values().iterator(); it.hasNext();) {
			SessionIDInfor session = (SessionIDInfor) it.next();
			if (now - session.getLastAccessTime() > SESSION_TIMEOUT) {
				// The session is removed before it is released, so a lookup by id no longer finds
				// it.
				it.remove();
				session.release();
			}
		}
	}

	/**
	 * @return the session of the id, marked as used now; null when there is none (any more)
	 */
	public static SessionIDInfor getSessionIDInfor(String sessionID) {
		SessionIDInfor session = sessionID == null ? null : (SessionIDInfor) SESSIONS.get(sessionID);
		if (session != null) {
			session.updateTime();
		}
		return session;
	}

	public static boolean hasSessionID(String sessionID) {
		return sessionID != null && SESSIONS.containsKey(sessionID);
	}
}
