/*
 * Deletes the BI report whose id arrives in the request, acting as the current user, and writes no
 * response body.
 */
package com.fr.bi.web.services;

import com.fr.bi.fs.output.BIReportOutput;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * Desc    :BI删除书籍
 */
public class BIDeleteBIReportAction extends ActionNoSessionCMD {
    private static String actionCmd = "module_deletebireport";

    public String getCMD() {
        return actionCmd;
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String reportId = WebUtils.getHTTPRequestParameter(req, "id");
        // Long.parseLong throws NumberFormatException when id is missing or not numeric, so
        // nothing is deleted in that case.
        BIReportOutput.deleteBIReportById(ServiceUtils.getCurrentUserID(req),Long.parseLong(reportId));
    }
}
