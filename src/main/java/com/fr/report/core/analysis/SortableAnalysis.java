/*
 * Exposes an analysis type and a sort type as int codes.
 */
package com.fr.report.core.analysis;

public interface SortableAnalysis {
    int getAnalysisType();

    int getSortType();
}
