/*
 * Sorts Integer indexes by the values they point to in a fixed array, so a list of indexes can be
 * ordered without moving the values themselves.
 */
package com.fr.report.core.analysis;

import com.fr.base.core.ComparatorUtils;

import java.util.Comparator;

public class IndexValueComparator implements Comparator {
    private Object[] values;
    private boolean ascending;

    public IndexValueComparator(Object[] values, boolean ascending) {
        this.values = values;
        this.ascending = ascending;
    }

    /**
     * Both arguments must be Integer objects that are valid positions in values. Descending order
     * simply negates the result of ComparatorUtils.compare.
     */
    public int compare(Object o1, Object o2) {
        int i2 = ((Integer) o1).intValue();
        int j2 = ((Integer) o2).intValue();
        int tmp = ComparatorUtils.compare(this.values[i2], this.values[j2]);
        return this.ascending ? tmp : -tmp;
    }
}
