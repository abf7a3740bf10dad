package com.fr.web.core.service;

import java.util.Timer;

/**
 * Keeps the report sessions. The server cancels its timer when it stops.
 */
public class SessionDealWith {
	public static Timer SESSION_DEAL_WITH_TIMER;

	private SessionDealWith() {
	}
}
