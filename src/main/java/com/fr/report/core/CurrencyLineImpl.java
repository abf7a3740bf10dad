/*
 * Draws a currency amount as a row of equal-width cells, one character per cell, with vertical
 * separator lines between them. The constructor takes the integer and decimal cell counts from
 * CurrencyLineAttr, rejects empty data and sets the default font and colors. draw removes a
 * leading minus sign and pads the text to the total cell count, using chineseText or formatText.
 * It then centers each character in its cell and colors each separator by its place in the digit
 * grouping.
 */
package com.fr.report.core;

import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.report.cell.cellattr.CurrencyLineAttr;
import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.env.EnvironmentFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class CurrencyLineImpl {

    private static final String[] UNITS = {"in", "px", "cm", "mm"};

    private final static double DEFAULT_BAR_HEIGHT = 50;
    protected String data;

    protected double barWidth = 1;
    protected double barHeight;

    private Font font;
    private Color foreground;
    private Color background;

    /**
     * The constructor replaces these defaults with the counts from CurrencyLineAttr; their sum is
     * the number of cells draw lays out.
     */
    private int defaultIntPart = 9;
    private int defaultDeciPart = 3;

    /**
     * Only draw sets this, to true, and nothing resets it; while it is true every character is
     * painted red.
     */
    private boolean negative = false;
    
    private String intPart = "";
    private String deciPart = "";

    public CurrencyLineImpl(String data, CurrencyLineAttr attr) throws BarcodeException {
    	this.defaultIntPart = attr.intPart;
    	this.defaultDeciPart = attr.deciPart;
        if (data == null || data.length() == 0) {
            throw new BarcodeException("Data to encode cannot be empty");
        }
        this.data = data;
        barHeight = DEFAULT_BAR_HEIGHT;

        font = EnvironmentFactory.getEnvironment().getDefaultFont();

        background = Color.white;
        foreground = Color.black;

        setSVGScalar("in");
    }

    public void setBackground(Color col) {
        background = col;
    }

    public Color getBackground() {
        return background;
    }

    public void setForeground(Color col) {
        foreground = col;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setFont(FRFont inFont) {
        font = inFont;
    }

    public void draw(Graphics2D g2, int width, int height) {

    	// Rebuilds data from index 1 onward and stores it back, so a later draw call sees the text
    	// without the sign.
    	if(data.substring(0, 1).equals("-")){
    		String tempData = "";
    		negative = true;
    		for(int i = 1; i < data.length(); i++){
    			tempData = tempData + data.subSequence(i, i+1);
    		}
    		data = tempData;
    	}
    	
    	FontMetrics fontMetrics = g2.getFontMetrics();
        
        /**
         * 输入的字符串如果不是中文的话 转换成布局相应的数据
         * */
        String formatData = "";
        if(containChinese(data)){
        	formatData = chineseText(data);
        }else{
        	formatData = formatText(data);
        }
        // Integer division gives every cell the same width; for example, width 245 with 9+3 cells
        // gives 20 pixels each, and 5 pixels stay unused at the right.
        int xPointPer = width / (defaultIntPart + defaultDeciPart);
        // Aligns green lines to every third digit counted back from the integer/decimal boundary:
        // with 7 integer cells, deciStart is 2 and (i+3)%3 is 0 at i=0, 3 and 6, giving groups
        // 1|3|3. The line at i=6 is then turned red as the boundary.
        int deciStart = 3 - defaultIntPart % 3;

       
        g2.setFont(font);
        // draw text
        g2.setBackground(background);
        for (int i = 0; i < defaultIntPart + defaultDeciPart; i++) {
            g2.setColor(Color.black);
            if( negative){
            	g2.setColor(Color.red);
            }
            g2.drawString(formatData.substring(i, i + 1),
                xPoint(i * xPointPer, xPointPer, fontMetrics.stringWidth(formatData.substring(i, i + 1))), 
                yPoint(height, fontMetrics.stringWidth(formatData.substring(i, i + 1))));
            
            if(i < intPart.length() && (i + 1 + deciStart ) % 3 == 0){
            	g2.setColor(Color.green);
            }else{
                g2.setColor(Color.gray);
            }

            if(i == defaultIntPart -1){
            	g2.setColor(Color.RED);
            }
            if (i == (defaultIntPart + defaultDeciPart)) {
                continue;
            }
            g2.drawLine(xPointPer * (i + 1), 0, xPointPer * (i + 1), height);
        }
    }

    /**
     * 把数据转换成布局所需要的格式：整数部分左侧补空格，小数部分右侧补空格，不含小数点
     * */
    private String formatText(String text) {
        if (text == null) {
            text = " ";
        }
        intPart = "";
        deciPart = "";
        // Everything before the first ".", or the whole text if there is none, goes to intPart.
        // For example, "1234.5" with 9 and 3 cells becomes "     1234" + "5  ". Longer parts are
        // not cut, so draw shows only the first cells' worth.
        for (int i = 0; i < (text.indexOf(".") == -1 ? text.length() : text.indexOf(".")); i++) {
            intPart += text.substring(i, i + 1);
        }
        
        //如果没有包含小数点，小数位全部补空格
        if (text.indexOf(".") == -1) {
			for(int i = 0; i < defaultDeciPart; i ++ ){
  				deciPart += " ";
  			}
		} else {
            for (int i = text.indexOf(".") + 1; i < text.length(); i++) {
                deciPart += text.substring(i, i + 1);
            }
        }
		
		//整数不足的进行补位
        if (intPart.length() < defaultIntPart) {
			String temp = "";
			for(int i = 0; i < defaultIntPart - intPart.length(); i ++ ){
  				temp += " ";
  			}
			intPart = temp + intPart;
		}
        
        //小数不足的进行补位
        if(deciPart.length() < defaultDeciPart){
        	String temp = "";
        	temp += deciPart;
  			for(int i = 0; i < defaultDeciPart - deciPart.length(); i ++ ){
  				temp += " ";
  			}
  			deciPart = temp;
        }
        
       return (intPart + deciPart);
    }

    /**
     * 输入为中文的时候
     * */
    private String chineseText(String text){
    	// Trailing spaces bring the text up to the total cell count so draw's substring calls stay
    	// in range; longer text is returned unchanged.
    	if(text.length() < (defaultIntPart + defaultDeciPart)){
 			for ( int i= text.length(); i < defaultIntPart + defaultDeciPart; i ++){
 				text = text + " ";
 			}
 		}
    
    	return text;
 
    }
    
    private int xPoint(int xPos, int textWidth, int stringWidth) {
        return xPos + (textWidth - stringWidth) / 2;
    }

    private int yPoint(int yPos, int stringWidth) {
        return (yPos + stringWidth) / 2;
    }

    private void setSVGScalar(String scalar) {
        String units = "";
        boolean failed = true;
        // The loop stops at the first match, so the comma-joined list is complete only when
        // nothing matched, which is the only case in which it is shown.
        for (int i = 0; failed && i < UNITS.length; i++) {
            if (scalar.equals(UNITS[i])) {
                failed = false;
            }
            if (i != 0) {
                units += ", ";
            }
            units += UNITS[i];
        }
        if (failed) {
            throw new IllegalArgumentException("SVG Units must be one of " + units);
        }
    }

    /**
     * 是否包含中文
     * */
    private static boolean containChinese(String str) {
	    if(StringUtils.isBlank(str)) return false;
	    
        // The pattern matches the whole string only when no character falls in U+4E00 to U+9FA5,
        // so any one such character makes the result true.
        if (!str.matches("[^\\u4e00-\\u9fa5]*")) {
			return true;
		} else {
			return false;
		}
	}
	
}
