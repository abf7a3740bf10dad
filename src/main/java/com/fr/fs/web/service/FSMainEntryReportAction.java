/*
 * Handles the entry_report command, which opens one portal entry named by the id parameter. The
 * user's right to the entry is checked, and the entry is recorded in the user's history. The entry
 * type then picks the handler: an analysis panel, a form or report rendered by the weblet
 * handlers, a URL returned as text, or a file that is either rendered as a report or streamed as a
 * download. Any text the handler returns is written to the response.
 */
package com.fr.fs.web.service;

import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.web.FSFormlet;
import com.fr.fs.web.FSOutputReportlet;
import com.fr.fs.web.FSReportlet;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ADHOCInitAnalysisPanelAction;
import com.fr.web.core.service.FormletDealWith;
import com.fr.web.core.service.WebletDealWith;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.URLEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainEntryReportAction extends ActionNoSessionCMD {

    public FSMainEntryReportAction() {
    }

    public String getCMD() {
        return "entry_report";
    }

    public void actionCMD(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(httpservletresponse);
        // The id parameter holds the type digit followed by the numeric ID, which
        // FSEntryService.dealWithEntryInfo splits apart.
        EntryTypeAndID typeAndID = FSEntryService.dealWithEntryInfo(WebUtils.getHTTPRequestParameter(httpservletrequest, "id"));
        long userID = ServiceUtils.getCurrentUserID(httpservletrequest);
        String rtText = dealWithEntryResourceRequest(httpservletrequest, httpservletresponse, userID, typeAndID.getType(), typeAndID.getId());
        if (StringUtils.isNotEmpty(rtText))
            writer.write(rtText);
        writer.flush();
        writer.close();
    }

    private String dealWithEntryResourceRequest(HttpServletRequest request, HttpServletResponse response, long uid, int type, long id)
            throws Exception {
        // A negative user ID that is not the super manager's yields an empty response instead of
        // an error.
        if (uid < 0L && uid != UserControl.getInstance().getSuperManagerID())
            return "";
        // The privilege check comes before the lookup, so a forbidden entry throws
        // NoPrivilegeException whether or not it exists.
        if (!UserControl.getInstance().hasEntryPrivilege(uid, type, id))
            throw new NoPrivilegeException();
        Entry entry = EntryControl.getInstance().getEntry(type, id);
        if (entry == null)
            throw new Exception("The entry or node doesn't exsit!");
        // History records the raw id and ftext parameters with the entry's show type before any
        // content is produced.
        UserCache.addToHistory(uid, new com.fr.fs.cache.UserCache.IDText(WebUtils.getHTTPRequestParameter(request, "id"), WebUtils
                .getHTTPRequestParameter(request, "ftext"), entry.getShowType()));
        // Type 4 entries open an ad hoc analysis panel on the entry's table data, with popConfig
        // set to the string "null".
        if (entry.getEntryType() == 4) {
            AnalysisEntry aEntry = (AnalysisEntry) entry;
            Map params = new HashMap();
            params.put("popConfig", "null");
            ADHOCInitAnalysisPanelAction.initAnalysisPanel(aEntry.getTableDataName(), null, false, params, response);
        } else if (entry.getEntryType() == 2) {
            ReportletEntry rEntry = (ReportletEntry) entry;
            // The transmitted parameters become the name-value map passed to the form or report.
            Map parameterMap = new HashMap(8);
            if (rEntry.getTransmitParameters() != null) {
                Parameter p[] = rEntry.getTransmitParameters().toArray();
                if (p != null) {
                    for (int i = 0; i < p.length; i++)
                        parameterMap.put(p[i].getName(), p[i].getValue());

                }
            }
            // Form entries return here, so the policies chosen below apply only to non-form
            // reportlets.
            if (rEntry.isForm()) {
                FormletDealWith.dealWithFormlet(request, response, new FSFormlet(rEntry.getWebletPath(), parameterMap));
                return "";
            }
            // View and write modes take precedence. Otherwise a __bypagesize__ parameter equal to
            // "false" selects Policy4PageNoPBP, and any other value, or none, selects Policy4Page.
            ShowWorkBookPolicy policy;
            if (rEntry.isReportletPage())
                policy = new com.fr.web.core.ShowWorkBookPolicy.Policy4View();
            else if (rEntry.isReportletWrite())
                policy = new com.fr.web.core.ShowWorkBookPolicy.Policy4Write();
            else if (parameterMap.get("__bypagesize__") != null && "false".equals(parameterMap.get("__bypagesize__").toString()))
                policy = new com.fr.web.core.ShowWorkBookPolicy.Policy4PageNoPBP();
            else
                policy = new com.fr.web.core.ShowWorkBookPolicy.Policy4Page();
            WebletDealWith.dealWithWeblet(request, response, new FSReportlet(rEntry.getWebletPath(), rEntry.getDisplayName(), parameterMap, policy), false);
        } else if (entry.getEntryType() == 3) {
            URLEntry urlEntry = (URLEntry) entry;
            String url = urlEntry.getUrl();
            // Without an isTree parameter, the URL itself is returned and becomes the response
            // text.
            if (StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(request, "isTree"))) {
                return url;
            }
            // For a URL with embedded parameters, the URL is stored in the HTTP session under a
            // key made from the current time's string form with spaces removed, and that key is
            // returned instead. Any other URL falls through to an empty result.
            if (StringUtils.isNotEmpty(url) && Utils.isEmbeddedParameter(url)) {
                Calendar _c = Calendar.getInstance();
                String sessionID = _c.getTime().toString().replaceAll(" ", "");
                request.getSession().setAttribute(sessionID, url);
                return sessionID;
            }
        } else if (entry.getEntryType() == 1) {
            // Type 1 file entries with a blank path produce nothing. Paths ending in .cpt or .cpr
            // are rendered as output reports, and any other path is downloaded.
            FileEntry fileEntry = (FileEntry) entry;
            if (StringUtils.isNotBlank(fileEntry.getPath()))
                if (fileEntry.getPath().endsWith(".cpt")) {
                    WebletDealWith.dealWithWeblet(request, response, new FSOutputReportlet(fileEntry.getPath(), fileEntry.getDisplayName()), false);
                } else if (fileEntry.getPath().endsWith(".cpr")) {
                    // When a schedule link output exists for this file entry and its output ID has
                    // a link list, the file entry recorded on that output replaces the current
                    // one, provided it can still be found. Otherwise the original entry is
                    // rendered.
                    ScheduleLinkOutputDAO scheduleLinkOutputDAO = ScheduleLinkOutputDAO.getInstance();
                    ScheduleLinkOutput output = scheduleLinkOutputDAO.findByFileEntryId(fileEntry.getId());
                    List slList = null;
                    if (output != null)
                        slList = scheduleLinkOutputDAO.findByOutputId(output.getOutputId());
                    if (slList != null) {
                        slList.iterator();
                        long fileEntryId = output.getFileEntryId();
                        FileEntry linkFileEntry = FileEntryDAO.getInstance().findByID(fileEntryId);
                        if (linkFileEntry != null)
                            fileEntry = linkFileEntry;
                    }
                    WebletDealWith.dealWithWeblet(request, response, new FSOutputReportlet(fileEntry.getPath(), fileEntry.getDisplayName()), false);
                } else {
                    dealWithFSDownload(response, fileEntry.getPath(), fileEntry.getDisplayName());
                }
        }
        return "";
    }

    /**
     * Streams the file at path as an attachment in 500-byte chunks, naming it fileName, or "file"
     * when the name is null.
     */
    private void dealWithFSDownload(HttpServletResponse resp, String path, String fileName) throws Exception {
        OutputStream out = resp.getOutputStream();
        byte b[] = new byte[500];
        File fileLoad = new File(path);
        resp.reset();
        if (fileName == null)
            fileName = "file";
        resp.setHeader("Content-Disposition", (new StringBuffer()).append("attachment;filename=\"").append(fileName).append("\"").toString());
        resp.setContentType("application/x-download");
        resp.setHeader("Content_Length", String.valueOf(fileLoad.length()));
        // A missing file makes FileInputStream throw FileNotFoundException after the headers have
        // already been set.
        FileInputStream fis = new FileInputStream(fileLoad);
        int num = 0;
        while ((num = fis.read(b)) != -1)
            out.write(b, 0, num);
        fis.close();
        out.flush();
        if (out != null) {
            out.close();
        }
    }
}
