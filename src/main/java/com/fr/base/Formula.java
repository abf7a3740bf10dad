package com.fr.base;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A formula held as a value, for example in a cell: its text, such as "=SUM(A1:A3)", and the
 * result it last evaluated to. Two formulas are equal when their texts are.
 */
public class Formula implements FCloneable, Serializable {
	private String content;
	private Object result;
	private boolean reserveInResult;
	private boolean reserveOnWriteOrAnaly;

	public Formula(String content) {
		this.content = content;
	}

	/**
	 * @return whether the text starts a formula: it begins with '=' and has more after it
	 */
	public static boolean canBeFormula(String text) {
		// "=" alone is not a formula.
		return text != null && text.length() > 1 && text.charAt(0) == '=';
	}

	public String getContent() {
		return content;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * @return whether this is the formula of a computed result, a ResultFormula
	 */
	public boolean isResult() {
		// ResultFormula gives true.
		return false;
	}

	/**
	 * @return whether the result keeps the formula instead of only its value
	 */
	public boolean isReserveInResult() {
		return reserveInResult;
	}

	public void setReserveInResult(boolean reserveInResult) {
		this.reserveInResult = reserveInResult;
	}

	/**
	 * @return whether the formula is kept in the results made for writing or analysing
	 */
	public boolean isReserveOnWriteOrAnaly() {
		return reserveOnWriteOrAnaly;
	}

	public void setReserveOnWriteOrAnaly(boolean reserveOnWriteOrAnaly) {
		this.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
	}

	/**
	 * Moves the cell references of the text by the given change of rows or columns.
	 */
	public void modColumnRow(MOD_COLUMN_ROW mod) {
		// Replaces the text itself; the result is left as it was.
		content = mod.mod_fm_statement(content);
	}

	public boolean equals(Object o) {
		// Only the texts are compared: result and flags do not count, so formulas of the same text
		// with different results are equal.
		return o instanceof Formula && ComparatorUtils.equals(content, ((Formula) o).content);
	}

	public int hashCode() {
		// From the text only, matching equals.
		return content == null ? 0 : content.hashCode();
	}

	public String toString() {
		return content;
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy: the copy shares the result object.
		return super.clone();
	}
}
