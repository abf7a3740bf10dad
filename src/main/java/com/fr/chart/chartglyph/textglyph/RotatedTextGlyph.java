package com.fr.chart.chartglyph.textglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.plot.datapoint.DataPoint;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A text of a chart (a label, a title), of one or more lines, drawn in its box turned by its
 * rotation (0, or -90 to read upwards).
 */
public class RotatedTextGlyph {
	/**
	 * A one-pixel image's graphics, used only to measure fonts when no Graphics is at hand. It is
	 * shared by all instances and never disposed.
	 */
	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	private String text = "";
	private TextAttr textAttr = new TextAttr();
	private boolean visible = true;
	private int rotation = 0;
	private Rectangle2D bounds = new Rectangle2D.Double();

	public RotatedTextGlyph() {
	}

	public RotatedTextGlyph(String text, TextAttr textAttr) {
		this.text = text;
		this.textAttr = textAttr;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTextAttr(TextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	/**
	 * Takes the font of the label that the conditions give the point.
	 */
	public void changeStyleFromCondition(ConditionCollection collection, DataPoint dp, Color[] colors) {
		AttrContents contents = (AttrContents) collection.getDataSeriesCondition(AttrContents.class, dp, colors);
		if (contents != null && contents.getTextAttr() != null) {
			textAttr = contents.getTextAttr();
		}
	}

	/**
	 * @return the width and height the text takes, turned with it; 0 by 0 when it is hidden
	 */
	public Rectangle2D getPreferredBounds() {
		// Hidden, null or empty text takes no room, matching draw, which draws nothing for them.
		if (!visible || text == null || text.length() == 0) {
			return new Rectangle2D.Double();
		}
		FontMetrics metrics = MEASURE.getFontMetrics(textAttr.getFRFont());
		// Width is the widest line. Height is the line height times the number of lines: 3 lines
		// of height 14 give 42.
		String[] lines = text.split("\n");
		double width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, metrics.stringWidth(lines[i]));
		}
		double height = metrics.getHeight() * lines.length;
		// Any rotation other than 0 counts as a quarter turn, so width and height swap. An 80 by
		// 28 text at -90 takes 28 by 80.
		return rotation == 0 ? new Rectangle2D.Double(0, 0, width, height) : new Rectangle2D.Double(0, 0, height, width);
	}

	/**
	 * Draws the text centred in its box.
	 */
	public void draw(Graphics2D g2) {
		if (!visible || text == null || text.length() == 0) {
			return;
		}
		// Drawing is done on a copy, so the font, colour, translation and rotation do not leak
		// into the caller's g2. The copy is disposed at the end.
		Graphics2D g = (Graphics2D) g2.create();
		g.setFont(textAttr.getFRFont());
		g.setColor(textAttr.getFRFont().getForeground());
		// The origin moves to the box centre before rotating, so the text turns about its own
		// centre.
		g.translate(bounds.getCenterX(), bounds.getCenterY());
		g.rotate(Math.toRadians(rotation));
		FontMetrics metrics = g.getFontMetrics();
		String[] lines = text.split("\n");
		// The first baseline is half the block above the centre, plus the ascent. For 2 lines of
		// height 16 and ascent 12, that is -16 + 12 = -4.
		double y = -metrics.getHeight() * lines.length / 2.0 + metrics.getAscent();
		for (int i = 0; i < lines.length; i++) {
			// Each line is centred on its own width, not on the widest line.
			g.drawString(lines[i], (float) (-metrics.stringWidth(lines[i]) / 2.0), (float) y);
			y += metrics.getHeight();
		}
		g.dispose();
	}

	/**
	 * @return {text, x, y, width, height}
	 */
	public JSONObject toJSONObject() throws JSONException {
		// The box is given as set, not turned, so width and height are those of the box and not of
		// the text.
		JSONObject jo = new JSONObject();
		jo.put("text", text);
		jo.put("x", bounds.getX());
		jo.put("y", bounds.getY());
		jo.put("width", bounds.getWidth());
		jo.put("height", bounds.getHeight());
		return jo;
	}
}
