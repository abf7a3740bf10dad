/*
 * Pairs a grid element with a value; both are set once in the constructor and read back unchanged.
 */
package com.fr.report.core.analysis;

public class ValuePair {

    private GridElement box;

    private Object value;

    public ValuePair(GridElement box, Object value) {
        this.box = box;
        this.value = value;
    }

    public GridElement getBox() {
        return this.box;
    }

    public Object getValue() {
        return this.value;
    }
}
