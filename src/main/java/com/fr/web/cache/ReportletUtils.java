package com.fr.web.cache;

import com.fr.base.Inter;
import com.fr.main.TemplateWorkBook;
import com.fr.report.EngineModuleResolverFactory;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.weblet.EmbeddedTplFormlet;
import com.fr.web.weblet.Formlet;

import java.util.Map;

/**
 * 替换传达报表的入口。
 * <p>
 * 
 * 作为获取目标报表的操作方法，最终目的是得到一个TemplateWorkBook，
 * 以此为基准执行其他方法来获得想要的结果。 <br>
 * <br>
 *
 */

public class ReportletUtils {
	/**
	 * 把传达报表类变成模板报表。内含请求。 <br>
	 * <br>
	 * 
	 * @param reportletPath
	 *            传达报表类路径。
	 * @param req
	 *            请求。
	 * @return 从传达报表生成的模板报表。
	 */
	public static TemplateWorkBook reportlet2ReportTemplate(String reportletPath, ReportletRequest req)
			throws Exception {
		// Only WebletException is wrapped with the path; any other exception propagates unchanged.
		try {
			Reportlet reportlet = EngineModuleResolverFactory.generateReportlet(reportletPath);
			TemplateWorkBook wb = reportlet.createReport(req);
			// A null workbook is turned into an error, so callers never receive null.
			if (wb == null) {
				throw new WebletException(Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlet"));
			}
			return wb;
		} catch (WebletException exp) {
			throw new WebletException(new StringBuffer().append("The Report in path:").append(reportletPath).append(
					" ").append(Inter.getLocText("Error_To_Create_Report_From")).toString(), exp);
		}
	}

	/**
	 * 得到内嵌FRT模板的报表入口
	 * <br><br>
	 * @param tplPath 模板路径
	 * @param policy 展现策略
	 * @param parameterMap 参数
	 * @return EmbeddedTplReportlet
	 */
	public static EmbeddedTplReportlet createEmbeddedReportlet(String tplPath, ShowWorkBookPolicy policy, Map parameterMap){
		// Both createEmbeddedReportlet overloads simply construct an EmbeddedTplReportlet; this
		// one also passes a parameter map.
		return new EmbeddedTplReportlet(tplPath, policy, parameterMap);
	}
	
	/**
	 * 得到内嵌FRT模板的报表入口
	 * <br><br>
	 * @param tplPath 模板路径
	 * @param policy 展现策略
	 * @return EmbeddedTplReportlet
	 */
	public static EmbeddedTplReportlet createEmbeddedReportlet(String tplPath, ShowWorkBookPolicy policy){
		return new EmbeddedTplReportlet(tplPath, policy);
	}
	
	/**
	 * 得到内嵌FRT模板的表单提交入口
	 * <br><br>
	 * @param tplPath 模板路径
	 * @param parameterMap 参数
	 * @return EmbeddedTplFormlet
	 */
	public static Formlet createEmbeddedFormlet(String tplPath, Map parameterMap) {
		// Both createEmbeddedFormlet overloads return an EmbeddedTplFormlet typed as Formlet; this
		// one also passes a parameter map.
		return new EmbeddedTplFormlet(tplPath, parameterMap);
	}
	
	/**
	 * 得到内嵌FRT模板的表单提交入口
	 * <br><br>
	 * @param tplPath 模板路径
	 * @return EmbeddedTplFormlet
	 */
	public static Formlet createEmbeddedFormlet(String tplPath) {
		return new EmbeddedTplFormlet(tplPath);
	}
}
