/*
 * Base for traversal actions that keep a running double total, starting at zero.
 */
package com.fr.bi.cube.engine.index;

public abstract class SumTraversalAction implements TraversalAction{
	
	protected double sum;
	
	public SumTraversalAction(){
		setSum(0);
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}
}
