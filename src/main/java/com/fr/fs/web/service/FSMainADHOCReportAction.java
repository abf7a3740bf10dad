/*
 * Serves one saved ad hoc report, chosen by the "id" request parameter, to the current user.
 * actionCMD looks up the report node: the super manager reads it from the system store, and any
 * other user reads it from the configured DAO and must own it. dealWithEntryResourceRequest then
 * checks that the node and its file exist, falling back to the user's repository directory if the
 * stored path is gone. It then renders the report by the stored path's extension, either as a
 * reportlet or as an analysis panel.
 */
package com.fr.fs.web.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCDesignSetting;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.adhoc.output.ADHOCFileRepository;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.FSOutputReportlet;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ADHOCInitAnalysisPanelAction;
import com.fr.web.core.service.WebletDealWith;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainADHOCReportAction extends ActionNoSessionCMD {

    public FSMainADHOCReportAction() {
    }

    public void actionCMD(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
        // A missing or non-numeric id makes Long.parseLong below throw before any lookup.
        String idStr = WebUtils.getHTTPRequestParameter(httpservletrequest, "id");
        long userID = ServiceUtils.getCurrentUserID(httpservletrequest);
        ADHOCReportNode adhocReportNode = null;
        if(userID == UserControl.getInstance().getSuperManagerID()){
            SystemManagerFavoriteAndADHOC favAndADHOC = SystemManagerFavoriteAndADHOC.getInstance();
            adhocReportNode = favAndADHOC.findSysADHOCReportNodeById(Long.parseLong(idStr));
        } else{
            FSConfig fsConfig = FSConfig.getInstance();
            adhocReportNode = fsConfig.getControl().getADHOCReportDAO().findByID(Long.parseLong(idStr));
            // A null node passes this ownership check and is rejected later with a "can't find the
            // report" exception.
            if (adhocReportNode != null && adhocReportNode.getUserId() != userID)
                throw new NoPrivilegeException();
        }
        dealWithEntryResourceRequest(httpservletrequest, httpservletresponse, userID, adhocReportNode);
    }

    public String getCMD() {
        return "adhoc_report";
    }

    private void dealWithEntryResourceRequest(HttpServletRequest request, HttpServletResponse response, long userID, ADHOCReportNode adhocReportNode) throws Exception {
        // Negative ids other than the super manager's end the request silently, with nothing
        // written to the response.
        if (userID < 0L && userID != UserControl.getInstance().getSuperManagerID())
            return;
        if (adhocReportNode == null)
            throw new Exception("can't find the report! might be delete or move!");
        File file = new File(WebUtils.decodeText(adhocReportNode.getPath()));
        if (!file.exists()) {
            // For example, a missing stored file "q1.ads" for user 42 is looked up again as
            // "q1.ads" in the repository directory named "42".
            String _fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            file = getFileWithRelativePath(String.valueOf(userID), ".ads", _fileName);
            if(!file.exists())
                throw new Exception((new StringBuffer()).append("can't find file:").append(adhocReportNode.getPath()).append("! might be delete or move!").toString());
        }
        // The branch uses the stored path, not the fallback file; paths ending in neither ".cpr"
        // nor ".ads" produce no output.
        if (adhocReportNode.getPath().endsWith(".cpr")) {
            WebletDealWith.dealWithWeblet(request, response, new FSOutputReportlet(adhocReportNode.getPath(), adhocReportNode.getReportName()), false);
        } else if (adhocReportNode.getPath().endsWith(".ads")) {
            // The design setting is parsed from the resolved file, so a fallback copy is read when
            // the stored one is missing.
            ADHOCDesignSetting tmpSet = (ADHOCDesignSetting)BaseXMLUtils.readXMLFile(BaseUtils.readResource(file.getAbsolutePath()), new ADHOCDesignSetting());
            Map params = new HashMap();
            JSONObject popConfig = tmpSet.getReportSetting();
            params.put("popConfig", popConfig);
            ADHOCInitAnalysisPanelAction.initAnalysisPanel(popConfig.getString("viewname"), "", false, params, response);
        }
    }

    private static File getFileWithRelativePath(String dirName, String subfix, String fileName) {
        // Creates the directory if absent, so callers get a File whose parent exists even when the
        // file itself does not.
        File file = ADHOCFileRepository.getInstance().getADHOCDirFile(dirName);
        if (!file.exists())
            Utils.mkdirs(file);
        return new File(file, (new StringBuffer()).append(fileName).append(subfix).toString());
    }
}
