/*
 * Abstract base for report entries whose subclasses supply a template workbook. The base turns a
 * request into session info and routes handling to the shared reportlet handler.
 * createSessionIDInfor wraps the servlet request, asks the subclass for the template, and bundles
 * it with the titles and a display policy.
 */
package com.fr.web;

import com.fr.main.TemplateWorkBook;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.ReportletDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 报表入口类
 * <p>实现该抽象类的接口 生成报表入口。 <br><br>
 *
 */
public abstract class Reportlet implements Weblet {
	/**
	 * 请求sessionid，进入后台结果集池，游标保存。 
	 * <br><br>
	 * @param req 请求
	 * @param sessionIDName sessionid
	 * @param parameterMap 参数
	 * @throws WebletException
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException{

		// The reportletTitle parameter and the title read from the request are passed separately,
		// and the policy comes from the overridable createWorkBookPolicy hook.
		return new ReportSessionIDInfor(sessionIDName, parameterMap, createReport(AbstractReportletRequest.getInstance(req)), 
				WebUtils.getHTTPRequestParameter(req, "reportletTitle"),
				WebUtils.getReportTitleFromRequest(req), createWorkBookPolicy(req));	
    }
	
	/**
	 * 创建展现策略。
	 *  <br><br>
	 * @param req 请求
	 */
	protected ShowWorkBookPolicy createWorkBookPolicy(HttpServletRequest req) {
		// Subclasses override this to change the display policy. The default builds it from the
		// request and this reportlet only.
		return ShowWorkBookPolicy.getInstance(req, this);
	}
	
	/**
	 * 创建报表模板
	 * <br><br>
	 * @param req 请求
	 * @return 模板
	 */
	public abstract TemplateWorkBook createReport(ReportletRequest req) throws WebletException;
	
    public boolean isForm() { return false; }
    
    public boolean isChart() { return false; }

    public boolean isSessionOccupy() { return true; }
    
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	ReportletDealWith.dealWithReportlet(req, res, this, false);    	
    }
}
