/*
 * Applies a JSON config from the request to a BI design session, then lets the session's weblet
 * write the report response.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.web.Weblet;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIReportAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "bi_report";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        BIDesignSessionIDInfo si = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session is reported as a time-out, and the config is not read.
        if (si == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        Weblet weblet = si.getBIWeblet();
        String param = WebUtils.getHTTPRequestParameter(req, "config");
        JSONObject config = new JSONObject(param);
        // The config is parsed into the session before the weblet runs, so the weblet works from
        // the updated session state.
        si.parseJSON(config);
        weblet.dealWeblet(req, res);
    }
}
