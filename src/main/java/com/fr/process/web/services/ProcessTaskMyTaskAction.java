/*
 * Serves the "mytask" command by writing the process platform's my-task HTML template to the
 * response.
 */
package com.fr.process.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 跳转到流程平台-我的任务主页
 */
public class ProcessTaskMyTaskAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "mytask";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The map passed to the template is empty, so the page gets no substitution values.
        HashMap<String, String> single = new HashMap<String, String>();
        WebUtils.writeOutTemplate("/com/fr/process/web/html/processmytask.html", res, single);
    }
}
