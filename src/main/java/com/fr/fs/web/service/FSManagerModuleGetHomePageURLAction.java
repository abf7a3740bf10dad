/*
 * Answers the "getHomePageURL" command with the configured home page URL plus a timestamp query
 * parameter. addTimestamp is public and static, so FSOpenEntryService uses it to build the
 * portal's "homePageUrl".
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleGetHomePageURLAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "getHomePageURL";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(addTimestamp(req, FSConfig.getInstance().getHomePageURL()));
        writer.flush();
        writer.close();
    }

    /**
     * 为url加时戳并记录到session
     */
    public static String addTimestamp(HttpServletRequest req, String url){
        // The stamp is the current time as Date text, which only resolves to whole seconds, so two
        // calls within one second store the same session key.
        String timeStamp = Calendar.getInstance().getTime().toString();
        // The stamp is used as both the session key and the value.
        req.getSession().setAttribute(timeStamp, timeStamp);

        // Only a '?' after the first character counts as an existing query string, in which case
        // '&' is used; for example "a.jsp?x=1" becomes "a.jsp?x=1&fr_check_url=<stamp>".
        if (url.indexOf("?") > 0) {
            return new StringBuffer().append(url).append("&fr_check_url=").append(timeStamp).toString();
        }

        return new StringBuffer().append(url).append("?fr_check_url=").append(timeStamp).toString();

    }
}
