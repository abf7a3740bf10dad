/*
 * Builds a report widget from JSON: the integer "type" picks a table (0), chart (1), text (2),
 * selector (3) or model widget (4), and the new widget then reads the rest of the object through
 * parseJSON.
 */
package com.fr.bi.util;

import com.fr.base.core.json.JSONObject;
import com.fr.bi.report.widget.BIWidget;
import com.fr.bi.report.widget.ChartWidget;
import com.fr.bi.report.widget.ModelWidget;
import com.fr.bi.report.widget.SelectorWidget;
import com.fr.bi.report.widget.TableWidget;
import com.fr.bi.report.widget.TextWidget;

public class BIWidgetUtils {

	public static BIWidget parseWidget(JSONObject jo) throws Exception {
		BIWidget widget;
		switch (jo.getInt("type")) {
			case 0:
				widget = new TableWidget();
				break;
			case 1:
				widget = new ChartWidget();
				break;
			case 2:
				widget = new TextWidget();
				break;
			case 3:
				widget = new SelectorWidget();
				break;
			case 4:
				widget = new ModelWidget();
				break;
			// Any other type code falls back to a table widget.
			default:
				widget = new TableWidget();
		}
		widget.parseJSON(jo);
		return widget;
	}
}
