package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.js.JavaScript;
import com.fr.data.TableDataSource;
import com.fr.report.Report;
import com.fr.report.cell.ResultCellElement;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.parser.UtilEvalError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the formulas of a report.
 */
public class ScriptUtils {
	// A cell reference in A1 form, up to column ZZZ, each part possibly fixed with '$', such as B12
	// or $B$12.
	private static final Pattern REF = Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([1-9][0-9]*)");

	private ScriptUtils() {
	}

	/**
	 * Evaluates the formula with the calculator and keeps the result on the formula.
	 *
	 * @return the result; Primitive.NULL when the formula cannot be evaluated, which is logged
	 */
	public static Object executeNormalFormula(Calculator calculator, Formula formula) {
		Object result;
		try {
			result = calculator.eval(formula);
		} catch (UtilEvalError e) {
			FRContext.getLogger().error("error happens at calculate formula " + formula + ": " + e.getMessage(), e);
			// The NULL result is still stored on the formula, so an earlier result does not
			// linger.
			result = Primitive.NULL;
		}
		formula.setResult(result);
		return result;
	}

	/**
	 * Evaluates the formula at the cell, which becomes the calculator's current one, and keeps the
	 * result on the formula.
	 */
	public static Object executeNormalFormula(Calculator calculator, Formula formula, ColumnRow columnRow) {
		// The cell stays current on the calculator after this returns.
		calculator.setCurrentColumnRow(columnRow);
		return executeNormalFormula(calculator, formula);
	}

	/**
	 * Works out, at the cell, the formulas among the script's parameters, each keeping its result.
	 */
	public static void dealJavaScriptFormula(JavaScript js, Calculator calculator, ColumnRow columnRow) {
		Parameter[] parameters = js.getParameters();
		// A null parameter array counts as no parameters.
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			if (parameters[i].getValue() instanceof Formula) {
				executeNormalFormula(calculator, (Formula) parameters[i].getValue(), columnRow);
			}
		}
	}

	/**
	 * Evaluates the result formula of a cell of the report, the cell being the current one and the
	 * data sets those of the source, and keeps the result on the formula.
	 *
	 * @param transfer whether the text evaluated is the transfer content, whose references are
	 * moved to the cells of the result, rather than the text of the template
	 * @return the result; Primitive.NULL when the formula cannot be evaluated, which is logged
	 */
	public static Object executeCellElementResultFormula(Calculator calculator, ResultFormula formula, Report report,
			TableDataSource source, ResultCellElement cellElement, boolean transfer) {
		// These attributes and the current cell stay set on the calculator after this returns.
		calculator.setAttribute(Report.class, report);
		calculator.setAttribute(TableDataSource.class, source);
		calculator.setCurrentColumnRow(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow()));
		String text = transfer ? formula.getTransferContent() : formula.getContent();
		Object result;
		try {
			result = calculator.eval(text);
		} catch (UtilEvalError e) {
			FRContext.getLogger().error("error happens at calculate formula " + text + ": " + e.getMessage(), e);
			result = Primitive.NULL;
		}
		formula.setResult(result);
		return result;
	}

	/**
	 * Moves by offset the rows of the cell references in the formula that are at or below the
	 * given row (counted from 0): moveRow("=D10", 8, 1) gives "=D11".
	 */
	public static String moveRow(String formula, int index, int offset) {
		return move(formula, index, offset, false);
	}

	/**
	 * Moves by offset the columns of the cell references in the formula that are at or right of
	 * the given column (counted from 0): moveColumn("=D11", 1, 1) gives "=E11".
	 */
	public static String moveColumn(String formula, int index, int offset) {
		return move(formula, index, offset, true);
	}

	/**
	 * Goes through the formula word by word. Text in double quotes is left as it is, and so is a
	 * word that only looks like a reference: one called as a function, such as LOG10(..), one
	 * followed or preceded by '.', such as ds1.select(..), a sheet name before '!', such as
	 * Sheet2!B2, and the cell after it, which is on another sheet. The ends of a range such as
	 * A1:B3 move each on its own.
	 */
	private static String move(String formula, int index, int offset, boolean column) {
		StringBuilder sb = new StringBuilder();
		int n = formula.length();
		int i = 0;
		while (i < n) {
			char c = formula.charAt(i);
			int end = i + 1;
			if (c == '"') {
				end = formula.indexOf('"', i + 1) + 1;
				// A quote with no closing one takes the rest of the formula as text, unchanged.
				if (end == 0) {
					end = n;
				}
				sb.append(formula, i, end);
			} else if (isWordChar(c)) {
				// '$' counts as a word character, so $B$12 is read as one word.
				while (end < n && isWordChar(formula.charAt(end))) {
					end++;
				}
				Matcher m = REF.matcher(formula.substring(i, end));
				// The pattern must match the whole word: B12x and AAAA1 stay as they are.
				if (m.matches() && isCellOfThisSheet(formula, i, end)) {
					sb.append(moveReference(m, index, offset, column));
				} else {
					sb.append(formula, i, end);
				}
			} else {
				sb.append(c);
			}
			i = end;
		}
		return sb.toString();
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}

	private static boolean isCellOfThisSheet(String formula, int start, int end) {
		char before = start > 0 ? formula.charAt(start - 1) : ' ';
		// Spaces before '(' are skipped, so "LOG10 (2)" is a call as well.
		while (end < formula.length() && Character.isWhitespace(formula.charAt(end))) {
			end++;
		}
		char after = end < formula.length() ? formula.charAt(end) : ' ';
		return before != '.' && before != '!' && after != '(' && after != '.' && after != '!';
	}

	/**
	 * A reference moved before the first row or column stays at the first: removing row 0 leaves
	 * A1 as it is.
	 */
	private static String moveReference(Matcher m, int index, int offset, boolean column) {
		// The '$' marks do not stop a move: $B$12 moves like B12 and keeps its marks.
		ColumnRow cr = ColumnRow.valueOf(m.group(2) + m.group(4));
		if (column && cr.getColumn() >= index) {
			cr = ColumnRow.valueOf(Math.max(0, cr.getColumn() + offset), cr.getRow());
		} else if (!column && cr.getRow() >= index) {
			cr = ColumnRow.valueOf(cr.getColumn(), Math.max(0, cr.getRow() + offset));
		} else {
			// A reference that does not move keeps its own text, letter case included.
			return m.group();
		}
		String text = cr.toString();
		// The row's digits are cut from the end so the marks go back in place: $D$10 moved one row
		// gives "$" + "D" + "$" + "11".
		int rowStart = text.length() - String.valueOf(cr.getRow() + 1).length();
		return m.group(1) + text.substring(0, rowStart) + m.group(3) + text.substring(rowStart);
	}
}
