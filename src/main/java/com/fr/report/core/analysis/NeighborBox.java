package com.fr.report.core.analysis;

/**
 * Element that can report its left and upper neighbours.
 */
public interface NeighborBox extends SortableAnalysis {

    /**
     * Get left neighbor cell.
     */
    public NeighborBox getLeftNE();

    /**
     * Get upper neighbor cell.
     */
    public NeighborBox getUpNE();

}
