package com.fr.form.ui;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;

/**
 * A widget whose value and options come from data: it has a value of its own (WidgetValue) of the
 * kinds it takes, and answers the options the page asks for.
 */
public interface DataControl {

	/**
	 * @return the kinds of value the widget takes, in WidgetValue's codes: 0 number, 1 text, 2 data
	 * binding, 3 formula, 4 date, 5 boolean
	 */
	public int[] getValueType();

	/**
	 * The value set on the widget.
	 */
	public WidgetValue getWidgetValue();

	public void setWidgetValue(WidgetValue widgetValue);

	/**
	 * Works out the widget's value and puts it, under the widget's name, into the object.
	 */
	public void createValueResult(DataControl dataControl, Calculator calculator, JSONObject dsJSO, JSONObject attrJSO);

	/**
	 * @return the options the request asks for
	 */
	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator calculator, HttpServletRequest req) throws Exception;
}
