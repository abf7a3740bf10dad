/*
 * Handles the addqueryprocess command. It first checks that the current user holds the
 * report-manager module privilege. It then parses the queryProcessJson request parameter into a
 * FastQueryEntry, checks save-or-update rights with the folder action's shared check, and persists
 * the entry through EntryControl. The entry's JSON config is written back as the response body.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FastQueryEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSEntryAddQueryProcessAction extends ActionNoSessionCMD {

    public FSEntryAddQueryProcessAction() {
    }

    @Override
    public String getCMD() {
        return "addqueryprocess";
    }

    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(request);
        // The check runs before the writer is created, so a user without the privilege gets a
        // NoPrivilegeException and no response body.
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)) {
            throw new NoPrivilegeException();
        }

        PrintWriter writer = WebUtils.createPrintWriter(response);
        String queryProcessString = WebUtils.getHTTPRequestParameter(request, "queryProcessJson");
        JSONObject queryProcessJSON = saveOrUpdateProcessEntry(queryProcessString, userID);
        writer.print(queryProcessJSON.toString());

        writer.flush();
        writer.close();
    }

    private static JSONObject saveOrUpdateProcessEntry(String queryProcessString, long userID) throws Exception {
        JSONObject queryProcessJSON = new JSONObject(queryProcessString);
        FastQueryEntry fastQueryEntry = new FastQueryEntry();
        fastQueryEntry.parseJSON(queryProcessJSON);
        // The privilege check runs after parsing, so it can inspect the parsed entry, and before
        // saving, so an entry the user may not save is never persisted.
        FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(fastQueryEntry, userID);
        EntryControl.getInstance().saveOrUpdateEntry(fastQueryEntry);
        // The returned JSON comes from the entry after it was saved, not from the raw request
        // string.
        return fastQueryEntry.createJSONConfig();
    }

}
