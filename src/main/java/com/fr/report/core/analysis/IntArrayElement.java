/*
 * Cell element that carries an int array of spans next to its value and parent position, read and
 * replaced through getSpans and setSpans.
 */
package com.fr.report.core.analysis;

/**
 * 可具有多个跨度值的元素.
 */
public class IntArrayElement extends PolyCellElement 
                    implements SpanAwareElement{
				    	
    private static final long serialVersionUID = 1L;

    /**
     * transient, so Java serialization skips the span array.
     */
    transient int[] values;
    
    IntArrayElement(int[] v, Object value, CrossExpandCell pe) {
        super(value, pe);
        values = v;
    }
    
    public int[] getSpans() { return values; }

    public void setSpans(int[] v) { values = v; }

}
