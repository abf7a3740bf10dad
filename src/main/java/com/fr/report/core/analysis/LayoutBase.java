/*
 * Holds the zeroBased flag and the copy count that layout subclasses read.
 */
package com.fr.report.core.analysis;

abstract class LayoutBase implements RegionResolver {

    boolean zeroBased;

    int count;

    protected LayoutBase(boolean zeroBased, int count) {
        this.zeroBased = zeroBased;
        this.count = count;
    }

}
