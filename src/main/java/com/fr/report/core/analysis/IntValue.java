/*
 * Mutable serializable int holder that starts at 1 when built without an argument, so callers can
 * share and update one count by reference.
 */
package com.fr.report.core.analysis;

import java.io.Serializable;

public class IntValue implements Serializable {
    private int value = 1;

    public IntValue() {
    }

    public IntValue(int i) {
        value = i;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
