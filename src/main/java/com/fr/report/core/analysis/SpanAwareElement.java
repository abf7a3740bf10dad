/*
 * Grid element whose int array of spans can be read and replaced.
 */
package com.fr.report.core.analysis;

interface SpanAwareElement extends GridElement {

    int[] getSpans();

    void setSpans(int[] spans);

}
