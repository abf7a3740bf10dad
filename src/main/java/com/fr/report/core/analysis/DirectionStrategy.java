/*
 * Two shared strategies read a CellGroup along one axis. rowFirst uses rowSpan and endRow and
 * sorts by rowSpan, while columnFirst uses columnSpan and endColumn and sorts by columnSpan. The
 * offset methods shift only one coordinate by delta plus offset and return the other coordinate
 * unchanged.
 */
package com.fr.report.core.analysis;

import java.util.Comparator;

// Direction-dependent access to the bounds of a cell group.
public abstract class DirectionStrategy {

    /**
     * Orders groups ascending by rowSpan, e.g. a group with 2 sorts before one with 5.
     */
    private static final Comparator topComparator = new Comparator() {

        public int compare(Object o1, Object o2) {
            return ((CellGroup) o1).rowSpan - ((CellGroup) o2).rowSpan;
        }

    };

    private static final Comparator leftComparator = new Comparator() {

        public int compare(Object o1, Object o2) {
            return ((CellGroup) o1).columnSpan - ((CellGroup) o2).columnSpan;
        }

    };

    static final DirectionStrategy rowFirst = new DirectionStrategy() {

        public Comparator getComparator() {
            return DirectionStrategy.topComparator;
        }

        public int getStartOf(CellGroup cg) {
            return cg.rowSpan;
        }

        public int getEndOf(CellGroup cg) {
            return cg.endRow;
        }

        // For row-first the column stays fixed and the row end moves, e.g. startRow 3, delta 2 and
        // offset 1 give 6.
        public int getStartWithOffset(CellGroup cg, int delta,
                                      int offset) {
            return cg.startColumn;
        }

        public int getEndWithOffset(CellGroup cg, int delta, int offset) {
            return cg.startRow + delta + offset;
        }

    };

    static final DirectionStrategy columnFirst = new DirectionStrategy() {

        public int getStartOf(CellGroup cg) {
            return cg.columnSpan;
        }

        public int getEndOf(CellGroup cg) {
            return cg.endColumn;
        }

        public Comparator getComparator() {
            return DirectionStrategy.leftComparator;
        }

        // Column-first mirrors that case: startColumn 3, delta 2 and offset 1 give 6, while the
        // row stays at startRow.
        public int getStartWithOffset(CellGroup cg, int delta,
                                      int offset) {
            return cg.startColumn + delta + offset;
        }

        public int getEndWithOffset(CellGroup cg, int delta, int offset) {
            return cg.startRow;
        }

    };

    public abstract Comparator getComparator();

    public abstract int getStartOf(CellGroup cg);

    public abstract int getEndOf(CellGroup cg);

    public abstract int getStartWithOffset(CellGroup cg, int delta,
                                           int offset);

    public abstract int getEndWithOffset(CellGroup cg, int delta, int offset);
}
