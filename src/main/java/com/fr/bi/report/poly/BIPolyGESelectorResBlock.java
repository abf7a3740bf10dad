/*
 * Renders a selector result block as HTML. writeHtml adds the block's tag to the body and enlarges
 * the body to fit it. getTag builds an absolutely placed outer div holding the title and then the
 * content. getContentTag wraps a selector table in a div sized to the space below the title. That
 * table holds one row: a left button cell, a cell of value buttons and a right button cell. Each
 * non-null value from getAllData becomes a button, with a selectable marker when getSelectableData
 * contains it.
 */
package com.fr.bi.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.util.Iterator;

public class BIPolyGESelectorResBlock extends BIPolyGESelectorAbstractBlock implements BIAnalyPolyBlock{
	private static final long serialVersionUID = -6693398421303838529L;

	public Tag getTag(HTMLWriter hw, CellHtmlWriter dataWriter, int scrollHeight, Repository view) {
		
		// All bounds are converted to pixels at the view's resolution before they are used as CSS
		// values.
		int resolution = view.getResolution();
		int x = getBounds().x.toPixI(resolution);
		int y = getBounds().y.toPixI(resolution);
	
		int height = this.getBounds().height.toPixI(resolution);
	
		Tag t = new Tag("div");
		t.attr("blockName", this.getBlockName());
		t.cls("fr_ploy_block");
		t.cls("fr_bi_block_hidetitle");
		t.css("position", "absolute");
		t.css("overflow", "hidden");
		t.css("left", x + "px");
		t.css("top", y + "px");
	
		t.css("height", height + "px");
		t.css("width", this.getBounds().width.toPixI(resolution) + "px");
	
		// The title is added before the content, so the content div follows the title inside the
		// fixed-height, overflow-hidden div.
		t.sub(dataWriter.getTitleTag(getBlockAttr()));
		t.sub(getContentTag(hw, dataWriter, scrollHeight, view));
	
		return t;
	}

	public void writeHtml(Tag body, HTMLWriter hw, CellHtmlWriter dataWriter,
			int scrollHeight, Repository view){
		int resolution = view.getResolution();
		int x = this.getBounds().x.toPixI(resolution);
		int y = this.getBounds().y.toPixI(resolution);
	
		// The body is sized from the effective width and height, not from the bounds used for the
		// div itself.
		int width = this.getEffectiveWidth().toPixI(resolution);
		int height = this.getEffectiveHeight().toPixI(resolution);
	
		body.sub(this.getTag(hw, dataWriter, scrollHeight, view));
		// The body reaches the block's right and bottom edges plus 5 px. For example, x 100 with
		// width 300 gives 405px.
		body.css("width", (x + width + 5) + "px");
		body.css("height", (y + height + 5) + "px");
	}

	public Tag getContentTag(HTMLWriter dataWriter, CellHtmlWriter rs, int scrollHeight, Repository view){
		int resolution = view.getResolution();
		int height = this.getBounds().height.toPixI(resolution);
		// The title height is subtracted from the block height to size the content div. A 200 px
		// block with a 30 px title gives 170px.
		int titleHeight = this.getBlockAttr().getBlockTitleHeight();
		//构造选择器
		Tag result = new Tag("table");

                result.cls("x-selector-table");
                result.attr("selector", "true");
                // Exposes the database, table and field names as attributes of the table tag.
                result.attr("dbName",getDbName());
                result.attr("table", getTableName());
                result.attr("value", getFieldName());

                // writeSelectorTable returns a tr, which is nested directly inside this table tag.
                Tag table = writeSelectorTable();
                result.sub(table);

                //放在div中
                Tag contentDiv = new Tag("div");
                contentDiv.cls("fr_ploy_block_content");
                contentDiv.css("height", (height - titleHeight)
                        + "px");

                contentDiv.sub(result);
            
		return contentDiv;
    }
	/**
     * 写选择器table
     */
    private Tag writeSelectorTable() {
    	
        //第一行
        Tag tr = new Tag("tr");
        //第一个选择按钮
        Tag ss = new Tag("span").sub("<<").cls("fr_bi_widget_selector_buttons");
        // The << and >> buttons sit in their own cells on either side of the value buttons.
        Tag sb = new Tag("div").cls("fr_bi_widget_selector_left").cls("fr_bi_widget_selector_sbtn").cls("fr_bi_widget_selector_buttons");
        sb.sub(ss);
        //第二个选择按钮
        Tag sg = new Tag("span").sub(">>").cls("fr_bi_widget_selector_buttons");
        Tag gb = new Tag("div").cls("fr_bi_widget_selector_right").cls("fr_bi_widget_selector_sbtn").cls("fr_bi_widget_selector_buttons");
        gb.sub(sg);
        //选择内容
        Tag cont = new Tag("div").cls("fr_bi_widget_selector_content");
        this.writeButtons(cont);

        tr.sub(new Tag("td").sub(sb));
        tr.sub(new Tag("td").sub(cont));
        tr.sub(new Tag("td").sub(gb));

        return tr;
    }

  private void writeButtons(Tag cont) {
        // Buttons appear in the iteration order of getAllData.
        Iterator it = this.getAllData().iterator();
        Object data;
        while(it.hasNext()){
            data = it.next();
            // Null values get no button; calling toString on them would throw.
            if(data==null){
                continue;
            }
            Tag btn = new Tag("span").cls("fr_bi_widget_selector_buttons").cls("fr_bi_widget_selector_btn");
            // The value text is written three times: as the valueText attribute, in a shadow span
            // and in a text span.
            btn.attr("valueText", data.toString());
            btn.sub(new Tag("span").cls("fr_bi_widget_selector_buttons").cls("fr_bi_widget_selector_text_shadow").sub(data.toString()));
            btn.sub(new Tag("span").cls("fr_bi_widget_selector_buttons").cls("fr_bi_widget_selector_text").sub(data.toString()));
            // Only values found in getSelectableData get the extra selectable marker span.
            if(this.getSelectableData().contains(data)){
                btn.sub(new Tag("span").cls("fr_bi_widget_selector_buttons").cls("fr_bi_widget_selector_selectable"));
            }
            // Every button, selectable or not, ends with an arrow span.
            btn.sub(new Tag("span").cls("fr_bi_widget_selector_buttons").cls("fr_bi_widget_selector_arrow"));
            cont.sub(btn);
        }

    }

}
