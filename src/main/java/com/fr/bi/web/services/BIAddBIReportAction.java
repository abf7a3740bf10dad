/*
 * Saves a BI report built from the designer's reportConfig for the current user and prints
 * whatever BIReportOutput.saveBIReport returns. The design session must still be live. Its weblet
 * supplies the BIOB id under which the report is stored, and the config is wrapped in a
 * BIDesignSetting that backs the saved BIDesignReport.
 */
package com.fr.bi.web.services;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.fs.BIDesignReport;
import com.fr.bi.fs.BIDesignSetting;
import com.fr.bi.fs.output.BIReportOutput;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p/>
 * Desc    :BI添加or更新书籍
 */
public class BIAddBIReportAction implements ActionCMD {
    private static String actionCmd = "module_addbireport";

    public String getCMD() {
        return actionCmd;
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {

        BIDesignSessionIDInfo sessionInfo = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionIDInfor);

        // A null session means the session id has expired or is unknown. The error handler writes
        // the time-out message and nothing is saved or printed.
        if (sessionInfo == null) {

            ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append("Reportlet SessionID: \"").append(sessionIDInfor).append("\" time out.").toString());
            return;

        }

        String name = WebUtils.getHTTPRequestParameter(req, "reportName");
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        long user_id = ServiceUtils.getCurrentUserID(req);

        PrintWriter out = WebUtils.createPrintWriter(res);

        //构造BIReport对象
        String reportConfig = WebUtils.getHTTPRequestParameter(req, "reportConfig");
        BIDesignSetting setting = new BIDesignSetting(reportConfig);
        BIDesignReport designReport = new BIDesignReport(setting);

        // Stays -1 when id is blank or the literal text "null", so both cases reach saveBIReport
        // with the same value.
        long reportId = -1;
        if (StringUtils.isNotBlank(id) && !ComparatorUtils.equals(id, "null")) {
            // The id must fit in an int. parseInt throws NumberFormatException for non-numeric
            // text or values above 2147483647, and this happens before anything is saved.
            reportId = Integer.parseInt(id);
        }


        out.print(BIReportOutput.saveBIReport(designReport, user_id, name, sessionInfo.getBIWeblet().getBIOBID(), reportId));

        out.flush();
        out.close();
    }


}
