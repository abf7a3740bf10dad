/*
 * Orders ExpandCell items by their values in one of two ways. The literal orders INCREASE and
 * DECREASE sort ascending or descending; any other string is a comma-separated list that gives
 * each value its rank. When both values are strings containing Chinese characters, their pinyin
 * first letters are compared instead of the text.
 */
package com.fr.report.core.analysis;

import com.fr.base.IntValueHashMap;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.util.PinYinUtils;

import java.util.Comparator;

public class StringOrderComparator implements Comparator {
    private String order;
    private IntValueHashMap rankMap;

    public StringOrderComparator(String order) {
        super();
        this.order = order;
        // any order other than INCREASE/DECREASE is a comma-separated list of values in custom order
        if (!this.order.equals("INCREASE") && !this.order.equals("DECREASE")) {
            // Rank is the position in the list: for "b,a,c", b ranks 0, a ranks 1 and c ranks 2,
            // so b sorts before a. Entries are not trimmed, so "a, b" stores " b" with its leading
            // space.
            String[] arr = this.order.split(",");
            this.rankMap = new IntValueHashMap(arr.length);

            for (int i = 0, len = arr.length; i < len; ++i) {
                this.rankMap.put(arr[i], i);
            }
        }

    }

    public int compare(Object o1, Object o2) {
        ReportExpander.ExpandCell n1 = (ReportExpander.ExpandCell) o1;
        ReportExpander.ExpandCell n2 = (ReportExpander.ExpandCell) o2;
        Object sortValue1 = n1.getValue();
        Object sortValue2 = n2.getValue();
        // In custom mode only the difference in rank decides the order; the values themselves are
        // never compared.
        return rankMap != null ? rankMap.get(sortValue1) - rankMap.get(sortValue2) : this.compareValues(sortValue1, sortValue2);
    }

    private int compareValues(Object value1, Object value2) {
        // Converts only when both values are strings with Chinese characters; a Chinese string
        // compared with a non-Chinese one is compared as raw text.
        if (value1 instanceof String && value2 instanceof String && StringUtils.containChinese((String) value1) && StringUtils.containChinese((String) value2)) {
            value1 = PinYinUtils.pinyinFirstLetters((String) value1);
            value2 = PinYinUtils.pinyinFirstLetters((String) value2);
        }
        // DECREASE reverses the order by multiplying the result by -1.
        return (this.order.equals("INCREASE") ? 1 : -1) * ComparatorUtils.compare(value1, value2);
    }
}
