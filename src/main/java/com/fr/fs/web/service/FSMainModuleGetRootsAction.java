/*
 * Answers the "module_getroots" command by writing a JSON object with the current user's catalog
 * roots. getCatalogInfo builds that object and is public and static, so FSOpenEntryService also
 * calls it to embed the same roots in the portal page.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.PlateFactory;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.PlateControl;
import com.fr.fs.web.FSConstants;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainModuleGetRootsAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "module_getroots";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(getCatalogInfo(ServiceUtils.getCurrentUserID(req)).toString());
        writer.flush();
        writer.close();
    }

    /**
     * Builds the object from the user's visible report root folders and module roots. The "bi" key
     * appears only when the BIS plate is registered, and "favorite" is always true.
     */
    public static JSONObject getCatalogInfo(long userID) throws Exception{
        JSONObject catalogs = new JSONObject();
        catalogs.put("reports", EntryControl.getInstance().getRootShowFolder(userID));

        if (PlateFactory.containsPlate(FSConstants.PLATE.BIS)) {
            catalogs.put("bi", PlateControl.getInstance().showPlateRoot(userID, FSConstants.PLATE.BIS));
        }
        catalogs.put("favorite", true);
        catalogs.put("modules", ModuleControl.getInstance().getModuleRootShowInfo(userID));

        return catalogs;
    }

}
