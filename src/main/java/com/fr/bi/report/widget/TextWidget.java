/*
 * Shows static text: parseJSON keeps the string under the data key, and createBIBlock places it in
 * a BIPolyGETextBlock with the style field.
 */
package com.fr.bi.report.widget;

import com.fr.base.Style;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.report.poly.BIPolyGETextBlock;
import com.fr.data.TableData;
import com.fr.report.poly.TemplateBlock;

/**
 * 文本控件
 * 
 * 1.包含sytle
 * 2.包含值
 * 
 */
public class TextWidget extends BIAbstractWidget {

	private Style style;

	private String value;

	@Override
	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON( jo );
		if (jo.has( "style" )) {
		}
		if (jo.has( "data" )) {
			// Without a data key value keeps its previous content, null by default.
			this.value = jo.getString( "data" );
		}
	}

	@Override
	protected TemplateBlock createBIBlock(TableData tabledata) {
		BIPolyGETextBlock block = new BIPolyGETextBlock();
		block.setValue( value );
		block.setStyle( this.style );
		return block;
	}

}
