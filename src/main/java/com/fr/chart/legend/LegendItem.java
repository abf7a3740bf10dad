package com.fr.chart.legend;

import java.awt.Color;

/**
 * An item of the legend: its text, the colour of the text and its icon.
 */
public class LegendItem {
	private String label;
	/**
	 * Text is black until a colour is set.
	 */
	private Color fontColor = Color.BLACK;
	/**
	 * Each item has its own icon. An icon with no background paints nothing.
	 */
	private LineMarkerIcon lineMarkerIcon = new LineMarkerIcon();

	public LegendItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	public LineMarkerIcon getLineMarkerIcon() {
		return lineMarkerIcon;
	}

	public void setLineMarkerIcon(LineMarkerIcon lineMarkerIcon) {
		this.lineMarkerIcon = lineMarkerIcon;
	}
}
