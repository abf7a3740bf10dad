/*
 * Evaluates formulas with one Calculator and asserts the results: operators, names looked up
 * through a stack of name spaces, cell references answered by CellSpace, built-in functions,
 * formulas that must raise UtilEvalError, and parse-tree queries. Name spaces pushed in one test
 * don't reach the next, because JUnit makes a new instance, and with it a new calculator, for each
 * test method.
 */
package com.fr.script;

import com.fr.base.ColumnRow;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.ColumnRowRange;
import com.fr.script.core.parser.DatasetFunctionCall;
import com.fr.script.core.parser.SheetIntervalLiteral;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.third.antlr.ANTLRException;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Evaluation of formulas: operators and their precedence, names and cell references through the
 * name spaces, the built-in functions, and the errors.
 */
public class CalculatorTest {
	private final Calculator c = Calculator.createCalculator();

	/**
	 * A1 is 10, A1:A3 the cells 1, 2, 3, Sheet2!A1 is "s2", ds1.name "ds"; A1 became C5 to C7.
	 */
	private static class CellSpace extends AbstractNameSpace {
		/**
		 * A single reference gives a one-element array only for A1, and null for any other cell.
		 * Every range gives two cell elements holding 1 and 2 plus a plain 3, so the values of the
		 * cells are what get summed.
		 */
		public Object getVariable(Object name, Calculator calculator) {
			if (name instanceof ColumnRowRange) {
				ColumnRowRange range = (ColumnRowRange) name;
				if (range.getTo() == null) {
					return ColumnRow.valueOf("A1").equals(range.getFrom().getTargetColumnRow()) ? new Object[]{10} : null;
				}
				return new Object[]{new DefaultTemplateCellElement(0, 0, 1), new DefaultTemplateCellElement(0, 1, 2), 3};
			}
			if (name instanceof SheetIntervalLiteral) {
				return ((SheetIntervalLiteral) name).getSheetName() + ((SheetIntervalLiteral) name).getSheetAtom();
			}
			return name instanceof DatasetFunctionCall ? "ds" : null;
		}

		/**
		 * Whatever cell is asked, the answer is C5 and C7, which is how exStatement turns A1 into
		 * C5:C7.
		 */
		public Object getRelateCellElements(ColumnRow columnRow, Calculator calculator) {
			return new Object[]{new DefaultTemplateCellElement(2, 4), new DefaultTemplateCellElement(2, 6)};
		}
	}

	private Object eval(String formula) throws UtilEvalError {
		return c.eval(formula);
	}

	@Test
	public void operatorsAndPrecedence() throws UtilEvalError {
		assertEquals(7, eval("=1+2*3"));
		assertEquals(9, eval("(1 + 2) * 3"));
		assertEquals(-4, eval("-2*3+2"));
		assertEquals(3.5, eval("7/2"));
		// & binds looser than +, so 1+2 gives 3 first and then "a3".
		assertEquals("a3", eval("\"a\"&1+2"));
		assertEquals(true, eval("1+2=3"));
		assertEquals(false, eval("2<>2"));
		assertEquals(true, eval("\"b\">\"a\""));
		assertEquals(true, eval("\"10\"=10"));
		assertEquals(4, eval("\"3\"+1"));
		// 1<0 gives false, and false=TRUE gives false.
		assertEquals(false, eval("1<0=TRUE"));
		// An unknown parameter concatenates as an empty value.
		assertEquals(true, eval("\"x\"&$missing=\"x\""));
	}

	@Test
	public void namesAndReferences() throws UtilEvalError {
		c.set("$$$", "set");
		c.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("p", 5)));
		assertEquals(10, eval("$p*2"));
		assertEquals(5, eval("p"));
		assertEquals("set", eval("$$$"));
		CurrentValueNameSpace current = new CurrentValueNameSpace("cell");
		c.pushNameSpace(current);
		c.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("p", 7)));
		// CurrentValueNameSpace answers $$$ with "cell" ahead of the value set on the calculator,
		// and the last map pushed wins $p with 7.
		assertEquals("cell7", eval("$$$&$p"));
		c.removeNameSpace(current);
		assertEquals("set", eval("$$$"));
		assertNull(eval("$nothing"));

		c.pushNameSpace(new CellSpace());
		assertEquals(12, eval("A1+2"));
		assertEquals(12, eval("$A$1+2"));
		// CellSpace gives null for B9, and null+0 evaluates to 0.
		assertEquals(0, eval("B9+0"));
		FArray range = (FArray) eval("A1:A3");
		assertArrayEquals(new Object[]{1, 2, 3}, range.asObjects());
		// The cells of A1:A3 hold 1, 2 and 3, and with A1 the total is 1+2+3+10 = 16.
		assertEquals(16, eval("SUM(A1:A3, A1)"));
		assertEquals("Sheet2A1:B2", eval("Sheet2!A1:B2"));
		assertEquals("ds", eval("ds1.select(name)"));
		// Only the cell reference is rewritten, and the ColumnRow passed in stays stored as an
		// attribute of the calculator.
		assertEquals("=SUM(C5:C7, $p) + Sheet2!A1", c.exStatement(ColumnRow.valueOf(0, 0), "=SUM(A1, $p) + Sheet2!A1"));
		assertEquals(ColumnRow.valueOf(0, 0), c.getAttribute(ColumnRow.class));
	}

	@Test
	public void functions() throws UtilEvalError {
		// "3" inside the array is added as a number, while "x" adds nothing: 1+2+3 = 6.
		assertEquals(6, eval("SUM(1, {2, \"3\"}, \"x\")"));
		assertEquals(3, eval("sum(1,2)"));
		assertEquals(3, eval("COUNT(1, \"\", {\"a\", 0})"));
		assertEquals(2.5, eval("AVERAGE(1, 2, 3, 4)"));
		assertEquals(4, eval("MAX({1, 4}, 2)"));
		assertEquals(-1, eval("MIN(3, -1)"));
		assertEquals("b", eval("IF(1>2, \"a\", \"b\")"));
		// The branch that isn't taken is never evaluated, so 1/0, which fails on its own, raises
		// nothing here.
		assertEquals(1, eval("IF(TRUE, 1, 1/0)"));
		assertNull(eval("IF(0, 1)"));
		assertEquals(false, eval("AND(1, {TRUE, 0})"));
		assertEquals(true, eval("OR(0, \"true\")"));
		assertEquals(true, eval("NOT(1=2)"));
		assertEquals(5, eval("LEN(\"ab\"&123)"));
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2025, 0, 1);
		// Month 13 rolls over to January of the next year.
		assertEquals(day.getTime(), eval("DATE(2024, 13, 1)"));
		assertEquals(true, eval("TODAY()<=DATE(3000,1,1)"));
		c.pushNameSpace(new CellSpace() {
			public Function getMethod(Object name, Calculator calculator) {
				return "SUM".equals(name) ? (args, calculator1) -> "own" : null;
			}
		});
		// A function from a name space overrides the built-in, but only for the exact name "SUM":
		// "Sum" still reaches the built-in.
		assertEquals("own", eval("SUM(1)"));
		assertEquals(1, eval("Sum(1)"));
	}

	@Test
	public void errors() {
		String[] bad = {"1+", "SUM(1", "\"abc", "(1", "1 2", "A1:", "Sheet2!x", "1/0", "\"a\"*2", "NOSUCH(1)",
				"NOT(1, 2)", "AVERAGE(\"a\")", "="};
		for (String formula : bad) {
			try {
				// If a formula evaluates instead of throwing, fail reports the value it gave.
				fail(formula + " gave " + eval(formula));
			} catch (UtilEvalError expected) {
			}
		}
		// Text that doesn't parse comes back unchanged instead of raising an error.
		assertEquals("1+", c.exStatement(ColumnRow.valueOf(0, 0), "1+"));
	}

	@Test
	public void parseTree() throws ANTLRException {
		try {
			c.parse("SUM(");
			fail();
		} catch (ANTLRException expected) {
		}
		List<Object> blocks = new ArrayList<Object>();
		// Only the block~range terms are collected, not the Sheet2 reference or the plain SUM.
		c.parse("=SUM(b1~A1:B2) + b2~C3 * Sheet2!A1").trav4HuntBIL(blocks);
		assertEquals("[b1~A1:B2, b2~C3]", blocks.toString());
		// Each parameter is listed once, in order of first use, and the plain name c and the $$
		// name are skipped.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(Calculator.relatedParameters("=$a+$b*$a+c+$$page_number")));
	}
}
