package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.script.Calculator;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

/**
 * The self-service analysis of a server data set: a template that lists the columns a design
 * names (popConfig {viewname, columns: [names]}; all the data set's columns without one) under a
 * row of their names, shown in a session of its own, which the user may save as an ADHOC report.
 */
public class ADHOCInitAnalysisPanelAction {

	private ADHOCInitAnalysisPanelAction() {
	}

	/**
	 * @param title the page's title, the data set's name when empty
	 * @param mobile passed by the callers, false: the page is the same for every browser
	 * @param params the parameters of the run, with popConfig, the design or "null"
	 */
	public static void initAnalysisPanel(String tableDataName, String title, boolean mobile, Map params, HttpServletResponse res) throws Exception {
		// Each column i gets its name in row 0 and its data set column in row 1.
		String[] columns = columnsOf(tableDataName, params.get("popConfig"));
		WorkSheet sheet = new WorkSheet();
		for (int i = 0; i < columns.length; i++) {
			sheet.setCellValue(i, 0, columns[i]);
			DSColumn column = new DSColumn();
			column.setDSName(tableDataName);
			column.setColumnName(columns[i]);
			sheet.setCellValue(i, 1, column);
		}
		WorkBook book = new WorkBook();
		book.addReport(tableDataName, sheet);
		// Copied, so the caller's map keeps popConfig and the design is not a report parameter.
		Map parameters = new HashMap(params);
		parameters.remove("popConfig");
		ReportSessionIDInfor session = new ReportSessionIDInfor(UUID.randomUUID().toString(), parameters, book,
				title == null || title.length() == 0 ? tableDataName : title, null, new ShowWorkBookPolicy.Policy4View());
		// The session is kept before the page is written, so later requests, such as widget
		// options, find it by its id.
		SessionDealWith.keep(session);
		WebletDealWith.writeReportPage(null, res, session);
	}

	/**
	 * The design's names are used as given, in their order, and are not checked against the data
	 * set. Without a "columns" key all columns are read, including when popConfig is the text
	 * "null".
	 */
	private static String[] columnsOf(String tableDataName, Object popConfig) throws Exception {
		if (popConfig instanceof JSONObject && ((JSONObject) popConfig).has("columns")) {
			JSONArray names = ((JSONObject) popConfig).getJSONArray("columns");
			String[] columns = new String[names.length()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = names.getString(i);
			}
			return columns;
		}
		TableData tableData = DatasourceManager.getInstance().getTableData(tableDataName);
		if (tableData == null) {
			throw new Exception("no data set " + tableDataName);
		}
		// The model is released in finally, even when reading a column name fails.
		DataModel model = tableData.createDataModel(Calculator.createCalculator());
		try {
			String[] columns = new String[model.getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = model.getColumnName(i);
			}
			return columns;
		} finally {
			model.release();
		}
	}
}
