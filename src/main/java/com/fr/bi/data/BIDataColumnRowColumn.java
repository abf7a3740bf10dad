/*
 * Adds a grouping style to a row dimension field and carries it through JSON and clone along with
 * the base fields. getGrouper builds a new non-custom FunctionGrouper on each call: style 2 gives
 * divide mode 1 and any other value gives divide mode 0. isListMode reports style 2.
 */
package com.fr.bi.data;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;

/**
 * 行维度字段，带分组方式
 */
public class BIDataColumnRowColumn extends BIDataColumn {

	/**
	 * Defaults to 0; getGrouper treats 0 and any unknown value the same way.
	 */
	private int groupStyle = 0;
	public void setGroupStyle(int groupStyle) {
		this.groupStyle = groupStyle;
	}

	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		if(jo.has("groupStyle")){
			groupStyle = jo.getInt("groupStyle");
		}
	}

	@Override
	public JSONObject createJSON() throws JSONException{
		JSONObject jo = super.createJSON();
		jo.put("groupStyle", groupStyle);
		return jo;
	}
	
	public FunctionGrouper getGrouper(){
		return this.getGrouper(groupStyle);
	}
	
	public boolean isListMode(){
		return this.groupStyle == 2;
	}
	
	/**
	 * Example: groupStyle 5 falls through to default and gets divide mode 0, just as 0 does; only
	 * 2 selects divide mode 1.
	 */
	private FunctionGrouper getGrouper(int groupStyle) {
		FunctionGrouper grouper = null;
		switch (groupStyle) {
			case 2:
				grouper = new FunctionGrouper();
				grouper.setDivideMode(1);
				grouper.setCustom(false);
				break;
			case 0:
			default:
				grouper = new FunctionGrouper();
				grouper.setDivideMode(0);
				grouper.setCustom(false);
				break;
			}
		return grouper;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		BIDataColumnRowColumn col = (BIDataColumnRowColumn)super.clone();
		col.groupStyle = this.groupStyle;
		return col;
	}
}
