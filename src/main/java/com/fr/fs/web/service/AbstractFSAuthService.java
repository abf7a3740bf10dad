package com.fr.fs.web.service;

import com.fr.base.StringUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A platform service that serves only users who logged in.
 */
public abstract class AbstractFSAuthService extends NoSessionIDService {

	/**
	 * Makes the platform's data ready and, for a user who logged in, runs the action of the request's
	 * cmd; another request gets the vote's answer.
	 */
	protected void dealWithActions(HttpServletRequest req, HttpServletResponse res, ActionNoSessionCMD[] actions) throws Exception {
		// Runs before the vote, so even a refused request makes the data ready.
		FSContext.initData();
		PrivilegeVote vote = getFSVote(req, res);
		// A refused request gets only the vote's action, and no cmd runs.
		if (!vote.isPermitted()) {
			vote.action(req, res);
			return;
		}
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}

	/**
	 * @return a vote that permits the request when its user logged in; else its action sends the
	 * browser to the login page that fsconfig.xml names, or answers 401 when it names none
	 */
	protected PrivilegeVote getFSVote(HttpServletRequest req, HttpServletResponse res) {
		// The login is read once, when the vote is made. The vote's answer does not change after
		// that.
		final boolean loggedIn = FSAuthenticationManager.exAuth4FineServer(req) != null;
		return new PrivilegeVote() {
			public boolean isPermitted() {
				return loggedIn;
			}

			public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
				String loginURL = FSConfig.getInstance().getFSLoginUrl();
				// Without a login URL the browser gets 401 in place of a redirect.
				if (StringUtils.isNotBlank(loginURL)) {
					res.sendRedirect(loginURL);
				} else {
					res.sendError(HttpServletResponse.SC_UNAUTHORIZED, "login required");
				}
			}
		};
	}
}
