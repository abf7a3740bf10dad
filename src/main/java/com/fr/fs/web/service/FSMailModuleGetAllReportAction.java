/*
 * Handles module_getallreports by collecting, for the current user, the entries under every
 * top-level folder visible to them and returning them as one JSON object. Keys are folder
 * positions as strings, so the first visible folder's entries sit under "0" and the second's under
 * "1".
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.util.PinYinUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMailModuleGetAllReportAction extends ActionNoSessionCMD {

	public FSMailModuleGetAllReportAction() {
    }
	
	@Override
    public String getCMD() {
        return "module_getallreports";
    }
    
	@Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        long userID = ServiceUtils.getCurrentUserID(req);
        JSONObject jo = getAllReports(userID);
        writer.print(jo.toString());
        writer.flush();
        writer.close();
    }

    public static JSONObject getAllReports(long userID) throws Exception {
        JSONObject jo = new JSONObject();
        EntryTreeFolderNode root = EntryCache.getRootNode();
        FolderEntry[] schemes = root.getShowFolderEntrys(userID);
        
        for(int i = 0; i < schemes.length; i++){
            EntryTreeFolderNode node = EntryControl.getInstance().getFolderNode(schemes[i].getId());
            // A folder with no tree node still gets its index key, mapped to an empty array, so
            // keys stay aligned with folder positions.
            if(node == null){
                jo.put(String.valueOf(i), new JSONArray());
                continue;
            }
            JSONArray nodes = node.createAllEntryJSONArray(userID, true);
            //pinyin
            for(int j = 0; j < nodes.length(); j++){
                // Each entry with a text field gains a pinyin field holding the uppercased first
                // letters of that text.
                JSONObject entry = (JSONObject)nodes.get(j);
                String entryName = (String)entry.get("text");
                if(entryName != null)
                    entry.put("pinyin", PinYinUtils.pinyinFirstLetters(entryName).toUpperCase());
            }
            jo.put(String.valueOf(i), nodes);
        }
        return jo;
    }
}
