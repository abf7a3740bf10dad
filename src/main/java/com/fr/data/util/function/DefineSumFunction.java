package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sums the values of a field a data set defines itself (a formula's): each value is a map of the
 * formula's parameters, and the result maps each parameter to the sum of its values, which the
 * formula is then worked out with.
 */
public class DefineSumFunction implements DataFunction {
	private Map sums = new LinkedHashMap();

	public void reset() {
		// A new map is made, so a result already handed out stays as it was.
		sums = new LinkedHashMap();
	}

	public void addData(Object value) {
		// A value that is not a map adds nothing.
		if (!(value instanceof Map)) {
			return;
		}
		for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Number number = ValueUtils.toNumber(entry.getValue());
			Number sum = ValueUtils.toNumber(sums.get(entry.getKey()));
			// A missing or non-number value counts as 0. {a:1} then {a:2, b:3} gives {a:3, b:3}.
			sums.put(entry.getKey(), ValueUtils.number((sum == null ? 0 : sum.doubleValue()) + (number == null ? 0 : number.doubleValue())));
		}
	}

	public Object getResult() {
		return sums;
	}

	public String getFormula() {
		return "SUM";
	}
}
