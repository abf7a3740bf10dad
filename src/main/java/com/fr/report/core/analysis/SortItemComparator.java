/*
 * Orders ValuePair items by their values. Direction 1 keeps the order from
 * ComparatorUtils.compare, and any other direction reverses it.
 */
package com.fr.report.core.analysis;

import com.fr.base.core.ComparatorUtils;

import java.util.Comparator;

public class SortItemComparator implements Comparator {
    private int direction = 1;

    public SortItemComparator(int direction) {
        super();
        this.direction = direction;
    }

    public int compare(Object o1, Object o2) {
        ValuePair vp1 = (ValuePair) o1;
        ValuePair vp2 = (ValuePair) o2;
        int ret = ComparatorUtils.compare(vp1.getValue(), vp2.getValue());
        // Negation only flips the sign, so equal values still compare as 0 in either direction.
        int t = this.direction == 1 ? ret : 0 - ret;
        return t;
    }
}
