/*
 * Renders the portal page for op "fs". An edition gate runs first, then the privilege vote. After
 * that, init gathers the company title, user name, timestamped home URL, registration flag, mail
 * report list and catalog roots into a map and writes them into an HTML template chosen by browser
 * type. For mobile browsers it also builds a JSON list of listview pages. createDirectoryJSONData
 * makes a root page of top-level folders. createChildrenJSONData then recursively appends one
 * hidden page per folder, and links point to those pages through matching "#page"+id targets.
 */
package com.fr.fs.web.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSOpenEntryService extends AbstractFSAuthService{
    /**
     * Both flags start true, but the static block replaces them when the class loads. supportFS
     * gates every request, while supportMobileFS is consulted only for iPad requests inside the
     * mobile branch.
     */
    private static boolean supportMobileFS = true;
    private static boolean supportFS = true;

    static {
         supportMobileFS = com.fr.base.core.util.A.A.A(A.C()) && com.fr.base.core.util.A.A.D.E();
         supportFS = com.fr.base.core.util.A.A.A(A.C()) && com.fr.base.core.util.A.A.T.E();
    }
    public FSOpenEntryService() {}

    public String actionOP() {
        return "fs";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // The edition gate runs before FSContext.initData, so a rejected request does no data
        // work.
        if (!supportFS) {
            throw new RegistEditionException(com.fr.base.core.util.A.A.T);
        }
        FSContext.initData();
        PrivilegeVote vote = this.getFSVote(req, res);
        // When the vote denies access, vote.action writes the response and init never runs.
        if (!vote.isPermitted()) {
            vote.action(req, res);
        } else {
            this.init(req, res, op);
        }
    }

    private void init(HttpServletRequest req, HttpServletResponse res, String op) throws Exception{
        // These headers stop the page from being cached; the Expires date of -10 ms is before the
        // epoch, so the page is already expired.
        res.setHeader("Pragma","No-cache");
        res.setHeader("Cache-Control","no-cache, no-store");
        res.setDateHeader("Expires", -10);

        Map<String, Object> para = new HashMap<String, Object>();
        // "stranger" stays the name whenever exAuth4FineServer returns null; otherwise the
        // username comes from a second call to the same method.
        String userName = "stranger";
        if(FSAuthenticationManager.exAuth4FineServer(req) != null) {
            userName = FSAuthenticationManager.exAuth4FineServer(req).getUserInfo().getUsername();
        }
        // The same uid feeds both the mail report list and the catalog roots below.
        long uid = ServiceUtils.getCurrentUserID(req);
        // The company title is the company name followed directly by the localised "FS_Name" text.
        para.put("company", new StringBuffer().append(FRContext.getCompanyName()).append(Inter.getLocText("FS_Name")).toString());
        para.put("userName", userName);
        para.put("titleImageID", FSConfig.getInstance().getFSTitleImageID());
        // Besides returning the stamped URL, addTimestamp records the stamp in this request's
        // session.
        para.put("homePageUrl", FSManagerModuleGetHomePageURLAction.addTimestamp(req, FSConfig.getInstance().getHomePageURL()));

        //判断是否为授权版本
        para.put("isRegiste", new StringBuffer().append(!ComparatorUtils.equals(A.C(), null)).append("").toString());
        //传入邮件模块的内容
        para.put("allReports", FSMailModuleGetAllReportAction.getAllReports(uid).toString());
        //传入目录根节点的内容
        para.put("roots", FSMainModuleGetRootsAction.getCatalogInfo(uid).toString());

        //判断是否在移动端进入
        if(WebUtils.isMobileBrowser(req)) {
            // Only iPad browsers are rejected when mobile support is off; other mobile browsers
            // continue.
            if(!supportMobileFS && WebUtils.isIpadBrowser(req)) {
                throw new RegistEditionException(com.fr.base.core.util.A.A.D);
            }
            JSONArray items = createDirectoryJSONData(req, res);
            para.put("items", items.length() == 0 ? "" : items.toString());
            // The history count is put in as a string, and the current user ID is looked up again
            // for it.
            para.put("histNum", new StringBuffer().append(UserCache.getHistoryCount(ServiceUtils.getCurrentUserID(req))).append("").toString());
        }
        WebUtils.writeOutTemplate(searchTemplatePath(req), res, para);
    }

    /**
     * A mobile browser always gets the mobile template. The debug page is chosen only when the
     * "debug" parameter equals "true" exactly.
     */
    private static String searchTemplatePath(HttpServletRequest req) {
        if(WebUtils.isMobileBrowser(req)) {
            return "/com/fr/fs/web/mobile/fs_mobile_main.html";
        } else {
            if("true".equals(WebUtils.getHTTPRequestParameter(req, "debug")))
                return "/com/fr/fs/web/fs_debug.html";
            else
                return "/com/fr/fs/web/fs.html";
        }
    }

    /**
     * Element 0 of the result is the visible root listview. Each later element is a hidden folder
     * page, appended in depth-first order by createChildrenJSONData.
     */
    private JSONArray createDirectoryJSONData(HttpServletRequest request, HttpServletResponse response) throws Exception{
        long uid = ServiceUtils.getCurrentUserID(request);

        FolderEntry[] allEntry = EntryCache.getRootNode().getShowFolderEntrys(uid);
        JSONArray response_json = new JSONArray();
        JSONArray items = new JSONArray();
        response_json.put(new JSONObject().put("type", "listview").put("items", items));
        for(FolderEntry folderEntry : allEntry) {
            JSONObject myentry = folderEntry.createJSONConfig();
            // showJSON is the folder's full entry list for this user. Its length becomes the root
            // item's counter, and it is the input to the recursive page build.
            JSONArray showJSON = EntryControl.getInstance().getFolderNode(folderEntry.getId())
                    .createAllEntryJSONArray(uid, true);

            // The target "#page"+id must match the id "page"+id that createChildrenJSONData gives
            // this folder's hidden page, or the click opens nothing.
            items.put(new JSONObject().put("text", myentry.getString("text"))
                    .put("description", myentry.getString("description"))
                    .put("action", new JSONObject()
                            .put("target","#page" + myentry.getString("id")))
                    .put("listeners", new JSONArray().put(
                            new JSONObject().put("eventName", "click")
                                    .put("once", false)
                                    .put("action", new JSONFunction(new String[0], "layout.open(this.options.action)"))
                    ))
                    .put("counter", showJSON.length()));

            createChildrenJSONData(showJSON, myentry.getString("id"), response_json);
        }
        return response_json;
    }

    /**
     * Appends one hidden listview for folder id, then adds one item per entry. A folder with
     * ChildNodes links to its own page and recurses. A folder without ChildNodes gets an empty
     * action and counter 0. A report gets an iframe action and favorite listeners. For example,
     * folder 5 holding folder 8 holding report 12 appends page5 and then page8.
     */
    private void createChildrenJSONData(JSONArray show_json, String id, JSONArray response_json) throws JSONException {
        JSONArray items = new JSONArray();
        response_json.put(new JSONObject().put("type", "listview")
                .put("id", new StringBuffer().append("page").append(id).toString())
                .put("invisible", true)
                .put("items", items));
        for(int i = 0, len = show_json.length(); i < len; i++) {
            JSONObject myentry = show_json.getJSONObject(i);
            String tmp_id = myentry.getString("id");
            String description = myentry.getString("text");
            // An absent favoriteid becomes empty. This chooses the "fr-fs-no-favorite" icon and
            // drops the second doFavorite argument.
            String favoriteid = myentry.has("favoriteid") ? myentry.getString("favoriteid") : "";

            boolean hasChildren = myentry.has("hasChildren") && myentry.getBoolean("hasChildren");
            JSONObject tmp_json = new JSONObject().put("text", description);
            items.put(tmp_json);

            if(hasChildren) {
                // This empty action is replaced just below when ChildNodes exist, and kept when
                // they don't.
                tmp_json.put("action", new JSONObject());

                if(myentry.has("ChildNodes")) {
                    tmp_json.put("action", new JSONObject().put("target","#page" + tmp_id))
                            .put("listeners", new JSONArray().put(
                            new JSONObject().put("eventName", "click")
                                    .put("once", false)
                                    .put("action", new JSONFunction(new String[0], "layout.open(this.options.action)"))));
                    JSONArray children = myentry.getJSONArray("ChildNodes");
                    tmp_json.put("counter", children.length());
                    createChildrenJSONData(children, tmp_id, response_json);
                } else {
                    tmp_json.put("counter", 0);
                }
            } else {
                // The flag is true only when showType is present and equals "-1"; then a present
                // "url" becomes the iframe src. Otherwise src is
                // "?op=fs_main&cmd=entry_report&id=12&ftext=" plus the CJK-encoded text (for id
                // 12). When showType is missing, the target still records "-1", but src takes the
                // entry_report form.
                boolean showType = myentry.has("showType") && myentry.getString("showType").equals("-1");
                // For id 12 with favoriteid 3, the icon click runs "FR.doFavorite(this, 12,3)";
                // with no favoriteid it runs "FR.doFavorite(this, 12)".
                JSONArray listeners = new JSONArray()
                    .put(new JSONObject()
                        .put("eventName", "iconClick")
                        .put("once", false)
                        .put("action", new JSONFunction(new String[0],
                            new StringBuffer().append("FR.doFavorite(this, ").append(tmp_id)
                                    .append(StringUtils.isEmpty(favoriteid) ? "" : new StringBuffer().append(",").append(favoriteid).toString())
                                    .append(")")
                                    .toString()))
                    ).put(new JSONObject()
                        .put("eventName", "click")
                        .put("once", false)
                        .put("action", new JSONFunction(new String[0], "layout.open(this.options.action)")));
                tmp_json
                        .put("action", new JSONObject().put("target", new JSONObject()
                            .put("type", "iframe")
                            .put("src", showType && myentry.has("url")
                                    ? myentry.getString("url")
                                    : new StringBuffer().append("?op=fs_main&cmd=entry_report&id=").append(tmp_id).append("&ftext=").append(CodeUtils.cjkEncode(description)).toString())
                            .put("width", "99%")
                            .put("tplID", tmp_id)
                            .put("showType", myentry.has("showType") ? myentry.getString("showType") : "-1")
                            .put("widgetName", "tpl" + tmp_id)
                            .put("height", "99%")
                        ).put("main",true))
                        .put("smallIcon", StringUtils.isEmpty(favoriteid) ? "fr-fs-no-favorite" : "fr-fs-favorite")
                        .put("listeners", listeners);
            }
        }
    }
}
