/*
 * Registers the BI report page actions under op fs_bi_manager and dispatches session-less requests
 * to them.
 */
package com.fr.bi.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Desc    :BIFSManager
 */

public class BIFSManagerService extends NoSessionIDService {


    /**
     * Static table used by every request. Only actions listed here are reachable through this op.
     */
    private static ActionNoSessionCMD actions[] = {
            new BINewReportPageAction(),
            new BIFindMyReportPageAction(),
            new BIFindSharedReportPageAction(),
            new BIUpdateShareAction() };

    public BIFSManagerService() {
    }

    public String actionOP() {
        return "fs_bi_manager";
    }

    /**
     * The sessionID argument is not used here.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
