package com.fr.script;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.report.cell.CellElement;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.FormulaParser;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.script.core.parser.Variable;
import com.fr.script.function.AND;
import com.fr.script.function.AVERAGE;
import com.fr.script.function.COUNT;
import com.fr.script.function.DATE;
import com.fr.script.function.IF;
import com.fr.script.function.LEN;
import com.fr.script.function.MAX;
import com.fr.script.function.MIN;
import com.fr.script.function.NOT;
import com.fr.script.function.OR;
import com.fr.script.function.SUM;
import com.fr.script.function.TODAY;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates formulas; data sets are created through it. It keeps attributes for the evaluation at
 * hand, its own variables, and a stack of name spaces that give the values of the names and cell
 * references in formulas: the last pushed is asked first, then the variables set on the
 * calculator, then the name space saved for the thread. Functions come from the name spaces too,
 * else from the built-in ones.
 */
public class Calculator {
	/**
	 * Built-ins are keyed by their upper-case class name, such as "SUM". All calculators share
	 * this map; it is filled once, here.
	 */
	private static final Map<String, Function> FUNCTIONS = new HashMap<String, Function>();
	/**
	 * This is kept per thread, until putThreadSavedNameSpace(null) is called on the same thread.
	 */
	private static final ThreadLocal<NameSpace> THREAD_NAME_SPACE = new ThreadLocal<NameSpace>();

	static {
		Function[] functions = {new SUM(), new COUNT(), new AVERAGE(), new MAX(), new MIN(), new IF(),
				new AND(), new OR(), new NOT(), new LEN(), new DATE(), new TODAY()};
		for (Function function : functions) {
			FUNCTIONS.put(function.getClass().getSimpleName(), function);
		}
	}

	private final Map<Object, Object> attributes = new HashMap<Object, Object>();
	/**
	 * The end of the list is the top of the stack and is asked first.
	 */
	private final List<NameSpace> nameSpaces = new ArrayList<NameSpace>();
	private final Map<String, Object> variables = new HashMap<String, Object>();

	private Calculator() {
	}

	/**
	 * @return what the evaluation keeps under that key, such as the sheet (Report.class) or the cell
	 * (ColumnRow.class) it works on; null when nothing is kept
	 */
	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public static Calculator createCalculator() {
		return new Calculator();
	}

	/**
	 * Makes the cell the one the evaluation works on, the attribute ColumnRow.class.
	 */
	public void setCurrentColumnRow(ColumnRow columnRow) {
		setAttribute(ColumnRow.class, columnRow);
	}

	public void pushNameSpace(NameSpace nameSpace) {
		nameSpaces.add(nameSpace);
	}

	/**
	 * Removes the last push of that name space; null or a name space not pushed changes nothing.
	 */
	public void removeNameSpace(NameSpace nameSpace) {
		// Only the latest equal entry is removed, so a name space pushed twice needs two removals.
		int index = nameSpaces.lastIndexOf(nameSpace);
		if (index >= 0) {
			nameSpaces.remove(index);
		}
	}

	/**
	 * Saves a name space that every calculator of the current thread asks last; null drops it.
	 */
	public static void putThreadSavedNameSpace(NameSpace nameSpace) {
		if (nameSpace == null) {
			THREAD_NAME_SPACE.remove();
		} else {
			THREAD_NAME_SPACE.set(nameSpace);
		}
	}

	/**
	 * Sets a variable of this calculator, such as "$$$", below the pushed name spaces.
	 */
	public void set(String name, Object value) {
		variables.put(name, value);
	}

	public void remove(String name) {
		variables.remove(name);
	}

	/**
	 * @param text a formula, with or without its leading '='
	 */
	public Node parse(String text) throws ANTLRException {
		return FormulaParser.parse(text);
	}

	public Object eval(String text) throws UtilEvalError {
		return evalValue(text);
	}

	public Object eval(Formula formula) throws UtilEvalError {
		return evalValue(formula.getContent());
	}

	/**
	 * @throws UtilEvalError also when the text does not parse
	 */
	public Object evalValue(String text) throws UtilEvalError {
		Node node;
		try {
			node = parse(text);
		} catch (ANTLRException e) {
			throw new UtilEvalError(e.getMessage(), e);
		}
		return evalValue(node);
	}

	public Object evalValue(Node node) throws UtilEvalError {
		return node.eval(this);
	}

	/**
	 * @return the statement with each reference to a cell of this sheet moved to the cells that
	 * the name spaces relate to it, seen from the given cell, which becomes the current one; the
	 * statement as it is when it does not parse
	 */
	public String exStatement(ColumnRow columnRow, String statement) {
		// The current cell stays set after this returns.
		setCurrentColumnRow(columnRow);
		try {
			return parse(statement).exString(this);
		} catch (ANTLRException e) {
			// Only a parse failure is caught here. What exString throws goes to the caller.
			return statement;
		}
	}

	/**
	 * @return the names of the parameters the formula uses, those written "$name", without the '$'
	 * and each once; system names such as "$$page_number" are left out
	 */
	public static String[] relatedParameters(String text) throws ANTLRException {
		List<Node> found = new ArrayList<Node>();
		FormulaParser.parse(text).trav4Hunt(Variable.class, found);
		Set<String> names = new LinkedHashSet<String>();
		for (Node node : found) {
			String name = ((Variable) node).getName();
			// Names starting with "$$", such as "$$$", are dropped, and each name is kept once in
			// first-seen order. For example, "=$a+$b+$a+$$page_number" gives ["a", "b"].
			if (name.startsWith("$") && !name.startsWith("$$")) {
				names.add(name.substring(1));
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * @return the parameters with their values for this calculator: the value its name spaces give
	 * the name, else the parameter's own; a formula value is evaluated (to null when that fails)
	 */
	public static Parameter[] processParameters(Calculator calculator, Parameter[] parameters) {
		Parameter[] result = new Parameter[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			// A null from the name spaces falls back to the parameter's own value, so a name space
			// cannot set a parameter to null.
			Object value = calculator.resolveVariable(parameters[i].getName());
			if (value == null) {
				value = parameters[i].getValue();
			}
			if (value instanceof Formula) {
				try {
					value = calculator.eval((Formula) value);
				} catch (UtilEvalError e) {
					FRContext.getLogger().error(e.getMessage(), e);
					// A failed formula is logged and becomes null. The other parameters are still
					// processed.
					value = null;
				}
			}
			result[i] = new Parameter(parameters[i].getName(), value);
		}
		return result;
	}

	/**
	 * @return the value of the name or reference, null when nothing knows it. Cells given by a name
	 * space stand for their values (a formula's for its result), and an array for an FArray of its
	 * items' values, or for the one value of a single item.
	 */
	public Object resolveVariable(Object name) {
		// A name space answering null is passed over, so none can give null as a value.
		for (int i = nameSpaces.size() - 1; i >= 0; i--) {
			Object value = nameSpaces.get(i).getVariable(name, this);
			if (value != null) {
				return toValue(value);
			}
		}
		// containsKey is used, so a variable set to null answers null and stops the search before
		// the thread's name space.
		if (variables.containsKey(name)) {
			return variables.get(name);
		}
		NameSpace saved = THREAD_NAME_SPACE.get();
		return saved == null ? null : toValue(saved.getVariable(name, this));
	}

	/**
	 * @return the function of that name from the name spaces, else the built-in one named so in
	 * any case; null when there is none
	 */
	public Function resolveMethod(String name) {
		for (int i = nameSpaces.size() - 1; i >= 0; i--) {
			Function function = nameSpaces.get(i).getMethod(name, this);
			if (function != null) {
				return function;
			}
		}
		NameSpace saved = THREAD_NAME_SPACE.get();
		Function function = saved == null ? null : saved.getMethod(name, this);
		// Name spaces get the name as written. Built-ins are found in any case: "sum" finds SUM.
		return function != null ? function : FUNCTIONS.get(name.toUpperCase());
	}

	/**
	 * @return the cells the first name space that knows relates to the template cell, as
	 * NameSpace.getRelateCellElements gives them; null when none knows
	 */
	public Object getRelateCellElements(ColumnRow columnRow) {
		for (int i = nameSpaces.size() - 1; i >= 0; i--) {
			Object cells = nameSpaces.get(i).getRelateCellElements(columnRow, this);
			if (cells != null) {
				return cells;
			}
		}
		NameSpace saved = THREAD_NAME_SPACE.get();
		return saved == null ? null : saved.getRelateCellElements(columnRow, this);
	}

	/**
	 * An array of one item gives that item's value, not an FArray. [cell, cell] gives an FArray of
	 * two values, and an empty array gives an empty FArray. Nested arrays are flattened to values
	 * the same way.
	 */
	private static Object toValue(Object value) {
		if (value instanceof CellElement) {
			Object cellValue = ((CellElement) value).getValue();
			// A formula cell stands for its result, not for the formula itself.
			return cellValue instanceof Formula ? ((Formula) cellValue).getResult() : cellValue;
		}
		if (value instanceof Object[]) {
			Object[] items = (Object[]) value;
			if (items.length == 1) {
				return toValue(items[0]);
			}
			FArray array = new FArray();
			for (Object item : items) {
				array.add(toValue(item));
			}
			return array;
		}
		return value;
	}
}
