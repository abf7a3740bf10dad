/*
 * Wraps a workbook template that a ReportEntry supplies and fetches it only on first use, then
 * forwards each TemplateWorkBook call to it. Page execution is the only path with its own logic. A
 * template holding a layer report runs directly, with log declarations around the run. Any other
 * template is produced through the entry's report cache. Form, write, analysis and edit executions
 * go to LogUtils helpers along with the entry's book path. Setters, add/remove calls and readXML
 * change the workbook the entry returned, and later calls through this delegate see those changes.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.io.ReportExportAttr;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.log.FRLogger;
import com.fr.log.LogUtils;
import com.fr.main.ReportWebAttr;
import com.fr.main.TemplateWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.write.WriteWorkBook;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.web.cache.ReportEntry;

import java.util.Iterator;
import java.util.Map;

/**
 * Workbook<br>
 */
public class WorkBookTemplateDelegate implements TemplateWorkBook {
	
	/**
	 * Stays null until the first call to the getter below. Because it is transient, Java
	 * serialization skips it; after that the getter fetches it again from reportEntry.
	 */
	private transient TemplateWorkBook _cacheWorkBookTemplate = null;
	/**
	 * Supplies the template, the book path used in every log call and the report cache used by
	 * non-layer page execution.
	 */
	private ReportEntry reportEntry;

	/**
	 * Passed unchanged to reportEntry.getReportCache on the non-layer path; the other execute
	 * methods do not read it.
	 */
	private boolean useCache = false;
	
	public WorkBookTemplateDelegate(ReportEntry reportEntry, boolean useCache){
		this.reportEntry = reportEntry;
		this.useCache = useCache;
	}

    /**
     * Loads the template once and returns the same reference from then on, so later changes inside
     * the entry are not picked up. If the entry returns null, the field stays null and the next
     * call asks the entry again.
     */
    private TemplateWorkBook __GetCacheWorkBookTemplate (){
    	if(_cacheWorkBookTemplate == null){
    		_cacheWorkBookTemplate = reportEntry.getWorkBookTemplate();
    	}
		return _cacheWorkBookTemplate;
	}

	public PageWorkBook execute(Map parameterMap) {
    	TemplateWorkBook book = __GetCacheWorkBookTemplate();
	    // Layer-report templates skip the report cache and execute on every call.
	    if (ReportUtils.hasLayerReport4Template(book)) {
			//模板中包含层式报表时，直接用模板执行，不走报表缓存
            String paramString =  FRLogger.createParamString(parameterMap);
    		// Every start declared here is matched by the declareExecuteEnd in the finally block,
    		// whether execution returns or throws.
    		FRLogManager.declareExecuteStart(reportEntry.getBookPath(), paramString, DeclareRecordType.EXECUTE_TYPE_LAYER);
	    	try {
	    		PageWorkBook wb = book.execute(parameterMap);
	    		LogUtils.recordExecuteInfo4page(reportEntry.getBookPath(),
	    				DeclareRecordType.EXECUTE_TYPE_LAYER,
	    				paramString,
	    				0);
	    		return wb;
	    	} catch (Exception e) {
            // Any exception from execution or logging is rethrown as the packed exception. The
            // method declares no checked exceptions, so this value must be unchecked.
            throw FRLogManager.createLogPackedException(e);
	    	} finally{
	    		FRLogManager.declareExecuteEnd();
	    	}
        }else {
        	// The cache validity time comes from the template's web attributes.
        	ReportWebAttr rAttr = book.getReportWebAttr() ;
        	long timeout = 0;
        	// With no web attributes the timeout stays 0, and that value is passed to the cache as
        	// is.
        	if(rAttr != null){
        		timeout = rAttr.getCacheValidateTime();
        	}        	
            // The cache builds or returns a result from the template. The cast throws
            // ClassCastException if that result is not a PageWorkBook.
            return (PageWorkBook) reportEntry.getReportCache(parameterMap, timeout, useCache)
					.getResultWorkBook(book);
        }
    }
	
	public FormWorkBook execute4Form(Map parameterMap) {
		// Form, write, analysis and edit execution never use the report cache or the layer-report
		// check. Each one passes the template, book path and parameters to its own LogUtils
		// helper.
		return LogUtils.execute4FormAndLogRecord(__GetCacheWorkBookTemplate(), reportEntry.getBookPath(), parameterMap);
	}

	public WriteWorkBook execute4Write(Map parameterMap) {
		return LogUtils.execute4WriteAndLogRecord(__GetCacheWorkBookTemplate(), reportEntry.getBookPath(), parameterMap);
	}
	
	public AnalyWorkBook execute4Analysis(Map parameterMap) {
		return LogUtils.execute4AnalysisAndLogRecord(__GetCacheWorkBookTemplate(), reportEntry.getBookPath(), parameterMap);
	}
	
	public AnalyWorkBook execute4Edit(Map parameterMap) {
		return LogUtils.execute4EditAndLogRecord(__GetCacheWorkBookTemplate(), reportEntry.getBookPath(), parameterMap);
	}
	
    /**
     * 添加Report
     *
     * @param report 报表
     */
    public void addReport(TemplateReport report) {
        // This and the other mutators below act on the template returned by the getter, so a
        // change made through one delegate is visible to anyone else holding that same template
        // object.
        __GetCacheWorkBookTemplate().addReport( report);
    }

    /**
     * 添加Report
     *
     * @param name   添加Reoprt时为其指定的名称
     * @param report 报表
     */
    public void addReport(String name, TemplateReport report) {
        __GetCacheWorkBookTemplate().addReport( name, report);
    }

    /**
     * 清除所有数据
     */
    public void clearAllTableData() {
        // Clears the table data of the held template, not of the entry.
        __GetCacheWorkBookTemplate().clearAllTableData();
    }

    /**
     * 管理参数
     */
    public Parameter[] getParameters() {
        return __GetCacheWorkBookTemplate().getParameters();
    }

    /**
     * 返回相应的Report
     *
     * @param reportIndex 报表索引
     * @return 报表对象
     */
    public Report getReport(int reportIndex) {
        // Index checking is left to the held template; this method adds no bounds check.
        return __GetCacheWorkBookTemplate().getReport(reportIndex);
    }

    /**
     * 返回Report数量
     *
     * @return 报表数目
     */
    public int getReportCount() {
        return __GetCacheWorkBookTemplate().getReportCount();
    }

    /**
     * 获取ElementCaseReport
     *
     * @param reportIndex 报表索引
     * @return 报表对象
     */
    public ECReport getElementCaseReport(int reportIndex) {
        return __GetCacheWorkBookTemplate().getElementCaseReport(reportIndex);
    }
    
    public WorkSheet getTemplateElementCaseReport(int reportIndex){
        return __GetCacheWorkBookTemplate().getTemplateElementCaseReport(reportIndex);
    }

    /**
     * 判断是否是ElementCaseBook
     *
     * @return 如果是，则返回true；否则返回false
     */
    public boolean isElementCaseBook() {
        return __GetCacheWorkBookTemplate().isElementCaseBook();
    }

    /**
     * 获取导出属性
     *
     * @return 导出属性
     */
    public ReportExportAttr getReportExportAttr() {
        return __GetCacheWorkBookTemplate().getReportExportAttr();
    }

    /**
     * 获取Report索引
     *
     * @param report 报表
     * @return 报表索引
     */
    public int getReportIndex(TemplateReport report) {
        return __GetCacheWorkBookTemplate().getReportIndex(report);
    }

    /**
     * 获取Report名称
     *
     * @param index Report索引
     * @return 表格名称
     */
    public String getReportName(int index) {
        return __GetCacheWorkBookTemplate().getReportName(index);
    }

    /**
     * 获取ReportParameterAttr
     *
     * @return 参数属性
     */
    public ReportParameterAttr getReportParameterAttr() {
        return __GetCacheWorkBookTemplate().getReportParameterAttr();
    }

    /**
     * 获取网络属性
     *
     * @return 网络属性
     */
    public ReportWebAttr getReportWebAttr() {
        return __GetCacheWorkBookTemplate().getReportWebAttr();
    }

    /**
     * 获取TableData
     *
     * @param tableDataName 数据集的名称
     * @return TableData对象
     */
    public TableData getTableData(String tableDataName) {
        return __GetCacheWorkBookTemplate().getTableData(tableDataName);
    }

    /**
     * 获取数据集的名称
     *
     * @return 名称迭代器
     */
    public Iterator getTableDataNameIterator() {
        return __GetCacheWorkBookTemplate().getTableDataNameIterator();
    }

    /**
     * 放入TableData
     *
     * @param tableDataName 数据集的名称
     * @param tableData     TableData对象
     */
    public void putTableData(String tableDataName, TableData tableData) {
        __GetCacheWorkBookTemplate().putTableData( tableDataName, tableData);
    }

    /**
     * 移除Report
     *
     * @param name 表格名称
     */
    public void removeReport(String name) {
        __GetCacheWorkBookTemplate().removeReport(name);
    }

    /**
     * 移除Report
     *
     * @param index Report索引
     */
    public void removeReport(int index) {
        __GetCacheWorkBookTemplate().removeReport(index);
    }

    /**
     * 移除Reports
     */
    public void removeReports() {
        __GetCacheWorkBookTemplate().removeReports();
    }

    /**
     * 移除TableData
     *
     * @param tableDataName 数据集的名称
     */
    public void removeTableData(String tableDataName) {
        __GetCacheWorkBookTemplate().removeTableData(tableDataName);
    }

    /**
     * 重命名TableData
     *
     * @param tableDataName    数据集的名称
     * @param newTableDataName 新数据集的名称
     * @return 是否重名成功
     */
    public boolean renameTableData(String tableDataName, String newTableDataName) {
        // Returns the held template's result unchanged, so a failed rename reports false here too.
        return __GetCacheWorkBookTemplate().renameTableData(tableDataName, newTableDataName);
    }

    /**
     * 设置Report
     *
     * @param reportIndex 报表索引
     * @param report      报表对象
     */
    public void setReport(int reportIndex, TemplateReport report) {
        __GetCacheWorkBookTemplate().setReport( reportIndex, report);
    }

    /**
     * 设置Report
     *
     * @param index   报表索引
     * @param name    表格名称
     * @param template 模板报表
     */
    public void setReport(int index, String name, TemplateReport template) {
        __GetCacheWorkBookTemplate().setReport( index, name, template);
    }

    /**
     * 设置导出属性
     *
     * @param attr 导出属性
     */
    public void setReportExportAttr(ReportExportAttr attr) {
        __GetCacheWorkBookTemplate().setReportExportAttr(attr);
    }

    /**
     * 设置Report名称
     *
     * @param reportIndex 报表索引
     * @param name        表格名称
     */
    public void setReportName(int reportIndex, String name) {
        __GetCacheWorkBookTemplate().setReportName( reportIndex, name);
    }

    /**
     * Report参数属性
     *
     * @param attr 参数属性
     */
    public void setReportParameterAttr(ReportParameterAttr attr) {
        __GetCacheWorkBookTemplate().setReportParameterAttr(attr);
    }

    /**
     * 设置网络属性
     *
     * @param attr 网络属性
     */
    public void setReportWebAttr(ReportWebAttr attr) {
        __GetCacheWorkBookTemplate().setReportWebAttr(attr);
    }

    /**
     * 读取XML文件
     *
     * @param reader XML文件读取流
     */
    public void readXML(XMLableReader reader) {
        // Reading XML fills the template the getter returns. If the template was not yet loaded,
        // the entry's template is fetched first and the XML is then read into it.
        __GetCacheWorkBookTemplate().readXML(reader);
    }

    /**
     * 写出XML文件
     *
     * @param writer XML文件输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes whatever the held template holds, including changes made through this delegate.
        __GetCacheWorkBookTemplate().writeXML(writer);
    }

    /**
     * Clone对象
     *
     * @return Object
     * @throws CloneNotSupportedException 是否支持克隆
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same reportEntry and, if it
        // was already loaded, the same cached template reference.
        return super.clone();
    }

	public TemplateReport getTemplateReport(int reportIndex) {
		return __GetCacheWorkBookTemplate().getTemplateReport(reportIndex);
	}
	
	public void apply4Parameters(Map pam){
		// Applies the parameter map to the held template itself, so it affects later execute calls
		// on that template.
		__GetCacheWorkBookTemplate().apply4Parameters(pam);
	}

	public ReportEntry getReportEntry() {
		// Returns the entry given to the constructor; this field is never reassigned.
		return reportEntry;
	}
}
