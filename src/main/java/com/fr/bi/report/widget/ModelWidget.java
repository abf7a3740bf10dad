/*
 * Builds a model block that holds one workbook for each widget of a nested report parsed from the
 * innerReport key, all built from the same table data package. Without that key, createBIBlock
 * returns null.
 */
package com.fr.bi.report.widget;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.report.BIReport;
import com.fr.bi.report.poly.BIPolyGEModelBlock;
import com.fr.data.TableData;
import com.fr.report.poly.TemplateBlock;

public class ModelWidget extends BIAbstractWidget {
	
	private BIReport innerReport;


	protected TemplateBlock  createBIBlock(TableData tabledata) {
		 
		if(innerReport != null){
			BIPolyGEModelBlock ret = new BIPolyGEModelBlock();
			int len = innerReport.getWidgetsCount();
			for(int i =0; i < len; i++){
				ret.addWorkBook(innerReport.createWorkBook(i, tabledataPackage));
			}
			return ret;
		}
		return null;
	}
	
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		if(jo.has("innerReport")){
			innerReport = new BIReport();
			innerReport.parseJSON(jo.getJSONObject("innerReport"));
		}
		
	}
	
	

}
