/*
 * Splits the array visit into one visitBox call per element, in array order.
 */
package com.fr.report.core.analysis;

public abstract class BoxVisitorBase extends BoxVisitor {

    public void visitBoxes(GridElement[] eles) {
        for (int i = 0; i < eles.length; i++) {
            visitBox(eles[i]);
        }
    }

    protected abstract void visitBox(GridElement de);

}
