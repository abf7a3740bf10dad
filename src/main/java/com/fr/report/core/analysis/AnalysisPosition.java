package com.fr.report.core.analysis;

/**
 * Cross cell whose value nodes are IntArrayElements.
 */
public class AnalysisPosition extends CrossExpandCell {

	// package access.
	AnalysisPosition(ExpandParent x, ExpandParent y) {
		super(x, y);
	}

	protected SpanAwareElement createValueNode(int[] spans, Object value,
			CrossExpandCell pos) {
		return new IntArrayElement(spans, value, pos);
	}

}
