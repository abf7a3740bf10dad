/*
 * Handles module_addadhocreport, which saves an ad hoc report for the current user under the given
 * reportName and prints what ADHOCReportOutput.saveADHOCReport returns. The type parameter picks
 * the source: 0 takes a report already open in a report session, and 1 builds one from a design
 * configuration. The value -1 is printed when that session cannot be found or the type is neither
 * 0 nor 1.
 */
package com.fr.fs.web.service;

import com.fr.fs.adhoc.ADHOCDesignReport;
import com.fr.fs.adhoc.ADHOCDesignSetting;
import com.fr.fs.adhoc.ADHOCFile;
import com.fr.fs.adhoc.ADHOCResultReport;
import com.fr.fs.adhoc.output.ADHOCReportOutput;
import com.fr.main.impl.WorkBook;
import com.fr.report.ResultReport;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainModuleAddADHOCReportAction extends ActionNoSessionCMD {

    private static String actionCmd = "module_addadhocreport";

    public FSMainModuleAddADHOCReportAction() {
    }

    public String getCMD() {
        return actionCmd;
    }

    public void actionCMD(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
        String type = WebUtils.getHTTPRequestParameter(httpservletrequest, "type");
        String reportName = WebUtils.getHTTPRequestParameter(httpservletrequest, "reportName");
        // A missing or non-numeric type throws NumberFormatException before anything is written.
        int intType = Integer.parseInt(type);
        long userID = ServiceUtils.getCurrentUserID(httpservletrequest);
        PrintWriter printwriter = WebUtils.createPrintWriter(httpservletresponse);
        ADHOCFile adhocFile = null;
        if (intType == 0) {
            String sessionID = WebUtils.getHTTPRequestParameter(httpservletrequest, "sessionID");
            ReportSessionIDInfor _sii = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
            // An unknown or expired sessionID prints -1 and returns early.
            if (_sii == null) {
                printwriter.print(-1L);
                printwriter.flush();
                printwriter.close();
                return;
            }
            WorkBook workBook = (WorkBook) _sii.getContextBook();
            ResultReport resultReport = _sii.getReport2Show(0);
            // Copies the settings of the first shown result report onto the first template report.
            // The workbook is then executed with an empty parameter map, so the saved result
            // carries those settings.
            workBook.getReport(0).setReportSettings(resultReport.getReportSettings());
            adhocFile = new ADHOCResultReport(workBook.execute(new HashMap()));
        } else if (intType == 1) {
            String reportPara = WebUtils.getHTTPRequestParameter(httpservletrequest, "reportConfig");
            // The reportConfig string is passed unchanged to ADHOCDesignSetting.
            adhocFile = new ADHOCDesignReport(new ADHOCDesignSetting(reportPara));
        }
        if (adhocFile != null)
            printwriter.print(ADHOCReportOutput.saveADHOCReport(adhocFile, userID, reportName));
        else
            printwriter.print(-1L);
        printwriter.flush();
        printwriter.close();
    }
}
