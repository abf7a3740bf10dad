/*
 * Serves as the web entry servlet on top of FormServlet. It picks which module class starts and
 * shuts down shared background services when the servlet is destroyed. The start choice prefers a
 * module class that can be loaded at runtime and falls back to the engine module otherwise.
 * Shutdown cancels four static timers, then stops the modules, the embedded database and the log
 * database, and always finishes with the parent's destroy.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.log.DBRecordManager;
import com.fr.privilege.filter.PrivilegeFilterManager;
import com.fr.report.EngineModule;
import com.fr.web.core.db.FineDB;
import com.fr.web.core.service.ExcelSubmitService;
import com.fr.web.core.service.SessionDealWith;
import com.fr.web.weblet.FormServlet;

/**
 * web服务的入口
 *
 */
public class ReportServlet extends FormServlet {
	/**
	 * 得到启动时的模块名称
	 * @return 模块名称
	 */
	public String moduleToStart() {
		return createLegalModuleClassName();
	}
	
	/**
	 * Class.forName both loads and initializes the class, so success means FSModule is on the
	 * classpath. A missing class raises ClassNotFoundException, and the engine module name is
	 * returned instead. Errors such as a failing static initializer are not Exceptions and pass
	 * out of this method.
	 */
	private String createLegalModuleClassName() {
		String normTemp = EngineModule.class.getName();
		
		try {
			normTemp = "com.fr.fs.FSModule";
			Class.forName(normTemp);
			return normTemp;
		} catch(Exception exp1) {
			return EngineModule.class.getName();
		}
	}
	
	public void destroy() {
		try {
        	// Each step has its own Throwable catch, so one failure is logged and the remaining
        	// timers, modules and databases are still shut down.
        	try{
        		if(SessionDealWith.SESSION_DEAL_WITH_TIMER != null) {
        			SessionDealWith.SESSION_DEAL_WITH_TIMER.cancel();	
        		}
        	} catch(Throwable exp1) {
        		FRContext.getLogger().error("cancel timer-1 failed");
        	}
        	
        	try{
        		if(ExcelSubmitService.EXCEL_SUBMIT_TIMER != null) {
        			ExcelSubmitService.EXCEL_SUBMIT_TIMER.cancel();	        			
        		}
        	} catch(Throwable exp1) {
        		FRContext.getLogger().error("cancel timer-2 failed");
        	}
        	
        	try{
        		if(DBRecordManager.DB_RECORD_MANAGER_TIMER != null) {
        			DBRecordManager.DB_RECORD_MANAGER_TIMER.cancel();	        			
        		}
        	} catch(Throwable exp1) {
        		FRContext.getLogger().error("cancel timer-3 failed");
        	}
        	
        	try{
        		if(PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER != null) {
        			PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER.cancel();	        			
        		}
        	} catch(Throwable exp1) {
        		FRContext.getLogger().error("cancel timer-4 failed");
        	}
        	
        	try {
        		ModuleContext.stopModules();
        	} catch(Throwable exp1) {        		
        		FRContext.getLogger().error(new StringBuffer().append("shutdown module failed.").append(exp1.getMessage()).toString());       		
        	}
        	
        	try {
        		FineDB.shutdownDB();
        	} catch(Throwable exp1) {        		
        		FRContext.getLogger().error(new StringBuffer().append("shutdown embdb failed").append(exp1.getMessage()).toString());        		
        	}
        	
        	try {
        		DBRecordManager.shutdownDB();
        	} catch(Throwable exp1) {
        		FRContext.getLogger().error(new StringBuffer().append("shutdown logdb failed").append(exp1.getMessage()).toString());
        	}
        	
        	
        } catch(Throwable exp) {
        	// Reached only if something outside the inner guards throws, such as building or
        	// writing one of their log messages.
        	FRContext.getLogger().error("detroy timer and embdb failed");
        } finally {
        	super.destroy();        	
        }   		
	}
}
