/*
 * Lays out and paints a chart legend. layout measures every item, places the legend box on one
 * side of the given area and returns the area that is left for the chart. draw then paints each
 * item's icon and text inside that box. Because draw uses the bounds set by layout, layout must
 * run first. toJSONObject exports the position and labels.
 */
package com.fr.chart.chartglyph.legendglyph;

import com.fr.base.FRFont;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.textglyph.RotatedTextGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * What a legend draws: its items, each an icon and a text, in a column on the left or right side
 * of the chart, in a row at the top or bottom.
 */
public class LegendGlyph {
	/**
	 * ICON is the side of each item's square icon and also the least height of a row. GAP is the
	 * spacing between the parts of an item and the legend's inner margin.
	 */
	private static final double ICON = 12;
	private static final double GAP = 4;

	/**
	 * Positions 2 (left) and 4 (right) stack items in a column. Position 1 puts a row at the top,
	 * and any other value puts a row at the bottom.
	 */
	private int position;
	private LegendItem[] items;
	private Rectangle2D bounds = new Rectangle2D.Double();

	public LegendGlyph(int position, LegendItem[] items) {
		this.position = position;
		this.items = items;
	}

	/**
	 * Each item's text uses SimSun, plain, size 9, in the item's font colour. It is built the same
	 * way in layout and draw so that both measure the same size.
	 */
	private RotatedTextGlyph text(LegendItem item) {
		return new RotatedTextGlyph(item.getLabel(), new TextAttr(FRFont.getInstance("SimSun", Font.PLAIN, 9, item.getFontColor())));
	}

	/**
	 * Takes the room the legend needs on its side of the area.
	 *
	 * @return the area that is left
	 */
	public Rectangle2D layout(Rectangle2D area) {
		boolean column = position == 2 || position == 4;
		double width = 0;
		double height = 0;
		for (int i = 0; i < items.length; i++) {
			Rectangle2D size = text(items[i]).getPreferredBounds();
			double w = ICON + GAP + size.getWidth();
			double h = Math.max(ICON, size.getHeight());
			// In a column the width is the widest item and the heights add up, each plus GAP. In a
			// row each item's width plus 2*GAP adds up and the height is the tallest item. For
			// example, two column items with texts 30 and 20 wide and 10 high give widths 46 and
			// 36 and a height of 16+16. After the margins this makes a box of 54 by 40.
			width = column ? Math.max(width, w) : width + w + GAP * 2;
			height = column ? height + h + GAP : Math.max(height, h);
		}
		width += GAP * 2;
		height += GAP * 2;
		// With no items the area is returned whole and bounds stays as it was.
		if (items.length == 0) {
			return area;
		}
		if (column) {
			// The box is centred vertically on the left or right edge, and the width it takes
			// comes off the remaining area.
			bounds = new Rectangle2D.Double(position == 2 ? area.getX() : area.getMaxX() - width, area.getCenterY() - height / 2, width, height);
			return new Rectangle2D.Double(position == 2 ? area.getX() + width : area.getX(), area.getY(), area.getWidth() - width, area.getHeight());
		}
		bounds = new Rectangle2D.Double(area.getCenterX() - width / 2, position == 1 ? area.getY() : area.getMaxY() - height, width, height);
		return new Rectangle2D.Double(area.getX(), position == 1 ? area.getY() + height : area.getY(), area.getWidth(), area.getHeight() - height);
	}

	public void draw(Graphics2D g2) {
		boolean column = position == 2 || position == 4;
		// Drawing starts one GAP inside the box, matching the margin added in layout.
		double x = bounds.getX() + GAP;
		double y = bounds.getY() + GAP;
		for (int i = 0; i < items.length; i++) {
			RotatedTextGlyph text = text(items[i]);
			Rectangle2D size = text.getPreferredBounds();
			double h = Math.max(ICON, size.getHeight());
			if (items[i].getLineMarkerIcon() != null) {
				// The icon is centred vertically in the row height h. An item without an icon
				// leaves its icon space empty.
				items[i].getLineMarkerIcon().paint(g2, new Rectangle2D.Double(x, y + (h - ICON) / 2, ICON, ICON));
			}
			text.setBounds(new Rectangle2D.Double(x + ICON + GAP, y + (h - size.getHeight()) / 2, size.getWidth(), size.getHeight()));
			text.draw(g2);
			if (column) {
				y += h + GAP;
			} else {
				// This step in a row equals the per-item width layout added, so the items fill the
				// box it measured.
				x += ICON + GAP + size.getWidth() + GAP * 2;
			}
		}
	}

	/**
	 * @return {position, items: [texts]}
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Only the position and the item labels go out. Colours and icons are not included.
		JSONObject jo = new JSONObject();
		jo.put("position", position);
		JSONArray array = new JSONArray();
		for (int i = 0; i < items.length; i++) {
			array.put(items[i].getLabel());
		}
		jo.put("items", array);
		return jo;
	}
}
