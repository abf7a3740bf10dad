/*
 * Opens the BI design pane for one BI object. After checking that the current user holds the BI
 * plate privilege for the requested id, it wraps the object in a BIWeblet and creates a session
 * for it. It then stores the table data package named by the weblet on that session and renders
 * the pane template with the session id and an optional pop-up config. dealWidthWeblet is public
 * and static, so the same session and template path can be run with another weblet and config.
 */
package com.fr.bi.web.services;

import com.fr.base.BrowserI18N;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIOB;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.design.session.BIDesignSessionIDInfo;
import com.fr.bi.design.session.BIWeblet;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.FSConstants;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.Weblet;
import com.fr.web.WebletFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.EmbResourceService;
import com.fr.web.core.service.FormletDealWith;
import com.fr.web.core.service.SessionDealWith;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BIPaneInitAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "bi_init_pane";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        // The privilege is checked before the object is loaded. Without it, a RuntimeException
        // carrying the localised no-privilege text is thrown, using the last known locale when the
        // request has none.
        if (UserCache.containPlatePrivilege(ServiceUtils.getCurrentUserID(req), id, FSConstants.PLATE.BIS)) {
            dealWidthWeblet(req, res, new BIWeblet((BIOB) (BIOB.getDaoAccess().findByID(id))));
        } else {
            Locale locale = req.getLocale();
            throw new RuntimeException(BrowserI18N.getLocText("Privilege-No_Privilege", locale != null ? locale : EmbResourceService.lastLocale));
        }

    }

    public static void dealWidthWeblet(HttpServletRequest req, HttpServletResponse res, Weblet weblet) throws Exception {
        // Delegates with no pop-up config, so the template receives the string null for popConfig.
        dealWidthWeblet(req, res, weblet, null);
    }

    //按照传入的weblet来处理
    public static void dealWidthWeblet(HttpServletRequest req, HttpServletResponse res, Weblet weblet, JSONObject conf) throws Exception {
        // getSession(false) never creates a session. The current role is logged only when a
        // session with an fr_authority attribute already exists.
        HttpSession session = req.getSession(false);

        if (session != null) {
            Object authority = session.getAttribute("fr_authority");
            if (authority != null) {
                FRContext.getLogger().info(new StringBuffer().append(Inter.getLocText("INFO-Current_Role")).append(":").append(authority).toString());
            }
        }

        // When registration prompting applies, the licence form is shown instead and no pane
        // session is created.
        if (SessionDealWith.generateSessionID_isPromptRegisted(req)) {
            FormletDealWith.dealWithFormlet(req, res, WebletFactory.createEmbeddedWeblet("/com/fr/web/tpl/lic.frm"));
            return;
        }
        String sessionID = SessionDealWith.generateSessionID(req, res, weblet);

        // The pane is rendered only if a session id was produced and is registered. Otherwise the
        // response is left untouched.
        if (sessionID != null && SessionDealWith.hasSessionID(sessionID)) {
            dealWithPaneHtml(req, res, sessionID, conf);
        }
    }

    private static void dealWithPaneHtml(HttpServletRequest req, HttpServletResponse res, String sessionID, JSONObject conf) throws Exception {
        BIDesignSessionIDInfo si = (BIDesignSessionIDInfo) SessionDealWith.getSessionIDInfor(sessionID);
        // A missing session info writes nothing to the response.
        if (si == null) {
            return;
        }
        String packageName = si.getBIWeblet().getPackageName();
        BITableDataPackage tdp = BIDataSourceManager.getInstance().getBITableDataPackage(packageName);
        // The package looked up by the weblet's package name is stored on the session as its base
        // package, even when the lookup returns null.
        si.setBaseBITableDataPackage(tdp);
        Map map = new HashMap();
        map.putAll(WebUtils.parameters4SessionIDInfor(req));
        map.put("packageName", packageName);
        // popConfig is always present in the map, as either the config object or the string null.
        if (conf != null) {
            map.put("popConfig", conf);
        } else {
            map.put("popConfig", "null");
        }
        map.put("sessionID", sessionID);

        String tplPath = "/com/fr/bi/web/html/bi_pane.html";
        // Any value of the __isdebug__ parameter switches rendering to the debug template.
        if (WebUtils.getHTTPRequestParameter(req, "__isdebug__") != null) {
            tplPath = "/com/fr/bi/web/html/bi_pane_debug.html";
        }
        WebUtils.writeOutTemplate(tplPath, res, map);
    }
}
