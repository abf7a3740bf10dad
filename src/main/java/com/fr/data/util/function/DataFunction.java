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

	/**
	 * This is the result of the values added since the last reset.
	 */
	public Object getResult();

	/**
	 * @return the name of the formula function that sums cells up the same way, such as SUM
	 */
	public String getFormula();
}
