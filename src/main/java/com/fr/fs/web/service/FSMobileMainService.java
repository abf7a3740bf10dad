/*
 * Serves the "fs_mobile_main" op. It initialises FS data, asks the privilege vote, and either lets
 * the vote answer a denied request or passes the request to the dispatcher with the four mobile
 * history actions.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileMainService extends AbstractFSAuthService {
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new FSMobileMainHistoryAction(),
            new FSMobileMainHistoryDeleteAction(),
            new FSMobileMainHistoryGetAction(),
            new FSMobileHistoryCheckAction()
    };

    public String actionOP() {
        return "fs_mobile_main";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        FSContext.initData();
        PrivilegeVote vote = getFSVote(req, res);
        // On a denied vote, vote.action produces the response and dispatch is skipped.
        if (!vote.isPermitted()) {
            vote.action(req, res);
            return;
        }
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
