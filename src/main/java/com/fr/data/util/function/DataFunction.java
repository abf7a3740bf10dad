package com.fr.data.util.function;

/**
 * Sums up the values of a group, one by one: reset, addData for each value, then getResult.
 */
public interface DataFunction {

	/**
	 * Forgets the values added so far.
	 */
	public void reset();

	public void addData(Object value);

	public Object getResult();
}
