/*
 * Holds checks that must all pass. Each entry is either a Condition, evaluated with the
 * calculator, or a CommonCondition, whose compare alone is applied to the value. eval stops at the
 * first check that fails.
 */
package com.fr.data.condition;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions that must all hold: conditions, and comparisons of a column (CommonCondition) whose
 * compare the value meets.
 */
public class ListCondition implements Condition {
	private List conditions = new ArrayList();

	public void addCondition(Object condition) {
		conditions.add(condition);
	}

	public boolean eval(Object value, Calculator calculator) {
		for (int i = 0; i < conditions.size(); i++) {
			Object condition = conditions.get(i);
			// Any entry that is not a Condition is read as a CommonCondition; its column name
			// plays no part here, only its compare against the value.
			if (condition instanceof Condition ? !((Condition) condition).eval(value, calculator)
					: !((CommonCondition) condition).getCompare().eval(value)) {
				return false;
			}
		}
		// An empty list passes every value.
		return true;
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		ListCondition clone = (ListCondition) super.clone();
		// The clone gets its own list, so adding to one does not change the other; the entries
		// themselves are shared.
		clone.conditions = new ArrayList(conditions);
		return clone;
	}
}
