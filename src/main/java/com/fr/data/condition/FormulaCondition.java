/*
 * Evaluates a formula against a value. eval pushes a name space holding the value onto the
 * calculator, runs the formula, and then removes that name space again. getDependence lists the
 * parameters the formula reads, and the XML methods keep the formula as a single attribute.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.third.antlr.ANTLRException;

/**
 * A condition written as a formula, true for the values it gives true for; the value is $$$ in it.
 */
public class FormulaCondition implements Condition {
	private String formula;

	public boolean eval(Object value, Calculator calculator) {
		// The name space exists only for this evaluation, so the formula sees this value as the
		// current one.
		CurrentValueNameSpace current = new CurrentValueNameSpace(value);
		calculator.pushNameSpace(current);
		try {
			// Only a Boolean TRUE result counts as met; results such as 1, the text "true" or null
			// all give false.
			return Boolean.TRUE.equals(calculator.eval(formula));
		} catch (UtilEvalError e) {
			// An evaluation error is logged and treated as the condition not being met.
			FRContext.getLogger().error(e.getMessage(), e);
			return false;
		} finally {
			// The name space is removed in finally, so the calculator is left as it was even when
			// evaluation throws.
			calculator.removeNameSpace(current);
		}
	}

	/**
	 * @return the names of the parameters the formula uses, each with its $
	 */
	public String[] getDependence() {
		try {
			// A formula that does not parse gives an empty dependence list rather than an error.
			String[] names = Calculator.relatedParameters(formula);
			for (int i = 0; i < names.length; i++) {
				names[i] = "$" + names[i];
			}
			return names;
		} catch (ANTLRException e) {
			return new String[0];
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			formula = reader.getAttrAsString("formula", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("formula", formula);
	}

	public boolean equals(Object o) {
		return o instanceof FormulaCondition && ComparatorUtils.equals(((FormulaCondition) o).formula, formula);
	}

	public int hashCode() {
		return formula == null ? 0 : formula.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
