/*
 * Renders extra table HTML for a live design session. The session builds a Tag from the id, x and
 * y parameters, and that tag's HTML is written to the response.
 */
package com.fr.bi.web.services;

import com.fr.base.core.html.Tag;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Desc    : 某个站点有很多个表，顾需要加载其他表，
 */
public class BIExtraTableAction implements ActionCMD {


    @Override
    public String getCMD() {
        return "bi_more_table";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {
        BIDesignSessionIDInfo sessionInfo = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionIDInfor);

        // An expired or unknown session gets the time-out error message and no table.
        if (sessionInfo == null) {

            ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append("Reportlet SessionID: \"").append(sessionIDInfor).append("\" time out.").toString());

            return;

        }
        // x and y go through Integer.valueOf, so a missing or non-numeric value throws
        // NumberFormatException before the session is asked for the tag.
        Tag extraTableTag = sessionInfo.getExtraTableTag(req, WebUtils.getHTTPRequestParameter(req, "id"), Integer.valueOf(WebUtils.getHTTPRequestParameter(req, "x")), Integer.valueOf(WebUtils.getHTTPRequestParameter(req, "y")));

        PrintWriter writer = WebUtils.createPrintWriter(res);

        writer.write(extraTableTag.toHtml());

        writer.flush();
        writer.close();
    }
}
