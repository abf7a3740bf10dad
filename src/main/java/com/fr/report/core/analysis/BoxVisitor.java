/*
 * Abstract visitor that is handed a whole array of grid elements in one call.
 */
package com.fr.report.core.analysis;

public abstract class BoxVisitor {
    public abstract void visitBoxes(GridElement[] eles);
}
