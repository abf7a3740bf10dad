/*
 * Defines a chart block that keeps its own engine table data and hands a clone of itself, plus
 * that data, to a dedicated executer. createDataTable must run before createExecuter; otherwise
 * the executer is given a null data field. The table setting copies the calculator, data settings
 * and summary fields from the given settings. It then flattens the column fields and row fields
 * into one row-field array, each field a clone with group style 2.
 */
package com.fr.bi.report.poly;

import com.fr.base.FRContext;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIEngineTableData;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.core.cal.BIPolyGEChartBlockExecuter;
import com.fr.bi.report.data.BIReportSetting;
import com.fr.report.TemplateReport;
import com.fr.report.core.analysis.ExecuteContext;
import com.fr.report.core.analysis.AbstractDataModelLoader;
import com.fr.report.poly.PolyChartBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BIPolyGEChartBlock extends PolyChartBlock {
	private static final long serialVersionUID = 3269052693209953874L;

	/**
	 * Set only by createDataTable. It is passed from this instance, not from the clone, into the
	 * executer.
	 */
	private BIEngineTableData data;
	
	public AbstractDataModelLoader createExecuter(TemplateReport src,
			Map cacheTables, ExecuteContext context) {
		BIPolyGEChartBlock bigdb = null;
	
		try {
			// The executer works on a clone rather than on this block. A failed clone is rethrown
			// unchecked.
			bigdb = (BIPolyGEChartBlock)this.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}

		// A null cache map is replaced by an empty one, so the executer never receives null for
		// it.
		if (cacheTables == null) {
			cacheTables = new HashMap();
		}

		return new BIPolyGEChartBlockExecuter(src, bigdb, this.data, cacheTables, context);
	}
	
	public void createDataTable(BITableDataPackage bitdp, BIReportSetting settings, List sums){
		data = new BIEngineTableData(bitdp, createDataTableSetting(settings), sums);
	}
	
	private BIReportSetting createDataTableSetting(BIReportSetting settings){
		BIReportSetting s = new BIReportSetting();
		s.setDataCalculator(settings.getDataCalculator());
		s.setDataSettings(settings.getDataSettings());
		s.setSumaryFields(settings.getSumaryFields());
		List cells = new ArrayList();
		// Null column fields are skipped. The group style is set on a clone, so the field in the
		// caller's settings is left unchanged. A clone failure is only logged, and that field is
		// dropped from the result.
		for(int i=0,len=settings.getColumnFields().length; i<len; i++){
			if (settings.getColumnFields()[i] == null) {
				continue;
			}
			try {
				BIDataColumnRowColumn c = (BIDataColumnRowColumn)settings.getColumnFields()[i].clone();
				c.setGroupStyle(2);
				cells.add(c);
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().error("BIPolyGEChartBlock clone error", e);
			}
		}
		// Row fields are appended after the column fields. For example, two columns and one row
		// give the two columns first and then the row.
		for(int i=0,len=settings.getRowFields().length; i<len; i++){
			if (settings.getRowFields()[i] == null) {
				continue;
			}
			try {
				BIDataColumnRowColumn c = (BIDataColumnRowColumn)settings.getRowFields()[i].clone();
				c.setGroupStyle(2);
				cells.add(c);
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().error("BIPolyGEChartBlock clone error", e);
			}
		}
		// Every collected field becomes a row field of the new setting. This method sets no column
		// fields on it.
		s.setRowFields((BIDataColumnRowColumn[]) cells.toArray(new BIDataColumnRowColumn[cells.size()]));
		return s;
	}
	
}
