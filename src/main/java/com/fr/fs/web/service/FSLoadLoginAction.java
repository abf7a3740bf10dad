/*
 * Handles the login command. It reads credentials and authenticates them with the
 * username/password provider. On success it rebuilds the HTTP session, stores the authentication,
 * registers the user's roles and data permissions with the privilege session manager, and sets
 * browser cookies. The response is a redirect, a small JSON object holding the URL to open next,
 * or {"fail" : true} when authentication fails.
 */
package com.fr.fs.web.service;

import com.fr.base.StringUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.AuthenticateResult;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.UserNamePassWordFSAuthenticationProvider;
import com.fr.fs.privilege.base.FServicePrivilegeLoader;
import com.fr.fs.web.UserInfo;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FSLoadLoginAction extends ActionNoSessionCMD {

    /**
     * Request parameter names. REMEMBER is read to decide whether the browser cookies should
     * remember the user.
     */
    public static String USERNAME = "fsusername";
    public static String PASSWORD = "fspassword";
    public static String REMEMBER = "fsremember";

    public FSLoadLoginAction() {
    }

    public void actionCMD(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception {
        // The fs-prefixed parameters are tried first, and when one is empty the plain username or
        // password parameter is used instead.
        String user = WebUtils.decodeText(httpservletrequest.getParameter("fsusername"));
        if (StringUtils.isEmpty(user)) {
            user = WebUtils.decodeText(httpservletrequest.getParameter("username"));
            USERNAME = "username";
        }
        String password = WebUtils.decodeText(httpservletrequest.getParameter("fspassword"));
        if (StringUtils.isEmpty(password)) {
            password = WebUtils.decodeText(httpservletrequest.getParameter("password"));
            PASSWORD = "password";
        }
        PrintWriter writer = WebUtils.createPrintWriter(httpservletresponse);
        boolean success = dealLoginInfo(httpservletrequest, httpservletresponse, user, password);
        if (success) {
            // Cookies are set only after dealLoginInfo has placed the authenticated user in the
            // new session.
            new UserInfo(user, password, Boolean.valueOf(WebUtils.getHTTPRequestParameter(httpservletrequest, REMEMBER)).booleanValue()).dealBrowserCookies(httpservletresponse);
            HttpSession session = httpservletrequest.getSession(true);
            // A URL stored under this session key takes priority, otherwise the rendered
            // ${servletURL}?op=fs page is used. Either way the current millisecond count is
            // appended as the _ parameter, so each returned URL differs.
            Object url = session.getAttribute("XXX");
            String returnURL;
            if (url == null) {
                returnURL = TemplateUtils.render((new StringBuffer()).append("${servletURL}?op=fs&_=").append(System.currentTimeMillis()).toString());
            } else {
                returnURL = (new StringBuffer()).append(url.toString()).append("&_=").append(System.currentTimeMillis()).toString();
            }
            // With __redirect__=true the browser is sent straight to the URL and the method
            // returns before the writer is flushed or closed.
            if ("true".equals(WebUtils.getHTTPRequestParameter(httpservletrequest, "__redirect__"))) {
                httpservletresponse.sendRedirect(returnURL);
                return;
            }
            writer.print((new StringBuffer()).append("{\"url\" : \"").append(returnURL).append("\"}").toString());
        } else {
            writer.print("{\"fail\" : true}");
        }
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "login";
    }

    private boolean dealLoginInfo(HttpServletRequest request, HttpServletResponse response, String user, String password) throws Exception {
        // On failure the session is left untouched and the caller prints the fail JSON.
        AuthenticateResult result = UserNamePassWordFSAuthenticationProvider.getInstance().authenticate(user, password);
        if (result.success()) {
            FSAuthentication authen = result.getFSAuthentication();
            // Attributes of any existing session are copied out before it is invalidated, so login
            // issues a new session ID while earlier attributes, such as a stored return URL, carry
            // over to the new session.
            HttpSession oldSession = request.getSession(false);
            Map saved = new HashMap();
            if (oldSession != null) {
                for (Enumeration names = oldSession.getAttributeNames(); names.hasMoreElements();) {
                    String name = (String) names.nextElement();
                    saved.put(name, oldSession.getAttribute(name));
                }
                oldSession.invalidate();
            }
            HttpSession session = request.getSession(true);
            for (Iterator it = saved.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                session.setAttribute((String) entry.getKey(), entry.getValue());
            }
            // The authentication must go on the new session, since the old one has just been
            // invalidated.
            session.setAttribute("fr_fs_auth_key", authen);
            long userId = authen.getUserInfo().getId();
            UserControl.getInstance().login(userId);            
            // The privilege loader combines the user name with the role names and data permissions
            // looked up by user ID, and is then bound to the new session and the response.
            FServicePrivilegeLoader userLoader = new FServicePrivilegeLoader(user, UserControl.getInstance().getAllSRoleNames(userId), UserControl.getInstance().getUserDP(userId));
            PrivilegeInfoSessionMananger.login(userLoader, session, response);
            return true;
        } else {
            return false;
        }
    }
}
