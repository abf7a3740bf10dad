/*
 * Abstract base for entries whose subclasses return an already computed result workbook rather
 * than a template. createSessionIDInfor builds that result first and hands it to both the session
 * info and the display policy.
 */
package com.fr.web;

import com.fr.main.ResultWorkBook;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 结果集入口类
 * <p> 结果集报表的入口，实现抽象类的方法生成结果集。<br><br>
 * 
 */
public abstract class Resultlet implements Weblet {
	/**
	 * 生成报表入口
	 * <br><br>
	 * @param req 请求
	 * @param sessionIDName sessionid的value值。
	 * @param parameterMap 参数
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) throws WebletException{
		// Built before the session info because the same book instance is needed twice: it is
		// stored in the session info and passed to ShowWorkBookPolicy.getInstance. Reportlet's
		// policy, by contrast, gets no book.
		ResultWorkBook book = createReport(AbstractReportletRequest.getInstance(req));
		return new ReportSessionIDInfor(sessionIDName, parameterMap, book, 
				WebUtils.getHTTPRequestParameter(req, "reportletTitle"),
				WebUtils.getReportTitleFromRequest(req), 
				ShowWorkBookPolicy.getInstance(req, book, this));	
      }
	/**
	 * 请求，生成结果集报表
	 * <br><br>
	 *  
	 * @param req 请求
	 * @return 结果集
	 */
	public abstract ResultWorkBook createReport(ReportletRequest req) throws WebletException;
	   public boolean isForm() { return false; }
	    
	    public boolean isChart() { return false; }

	    public boolean isSessionOccupy() { return true; }
	    
	    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
	    	
	    	
	    }

}
