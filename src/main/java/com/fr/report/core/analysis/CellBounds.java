/*
 * Mutable rectangle of cell indexes, kept as left, top, right and bottom edges, which include can
 * grow to cover another rectangle.
 */
package com.fr.report.core.analysis;

class CellBounds {

    protected int left, top, right, bottom;

    protected CellBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Grows this box to the union with cb, and a null cb leaves it unchanged; e.g. left 0, top 1,
     * right 2, bottom 3 with left 1, top 0, right 4, bottom 2 becomes left 0, top 0, right 4,
     * bottom 3.
     */
    protected void include(CellBounds cb) {
        if (cb == null) {
            return;
        }
        this.left = Math.min(left, cb.left);
        this.top = Math.min(top, cb.top);
        this.right = Math.max(right, cb.right);
        this.bottom = Math.max(bottom, cb.bottom);
    }

    /**
     * Prints the horizontal range and then the vertical range, e.g. {[0→4],[0↓3]}.
     */
    public String toString() {
        return new StringBuffer().append("{")
                .append("[").append(left).append("→").append(right).append("]")
                .append(",[").append(top).append("↓").append(bottom).append("]}")
                .toString();
    }

}
