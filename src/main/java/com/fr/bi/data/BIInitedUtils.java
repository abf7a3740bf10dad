package com.fr.bi.data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the formula fields of loaded tables.
 */
public class BIInitedUtils {
	/**
	 * Matches ${name}. The name holds no '}' and may be empty; "${a}+${b}+${a}" gives a, b.
	 */
	private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

	private BIInitedUtils() {
	}

	/**
	 * @return the names of the parameters (${name}) of the formula, each once, in order
	 */
	public static List getParas(String formula) {
		List names = new ArrayList();
		// A null formula gives an empty list.
		Matcher matcher = PARAMETER.matcher(formula == null ? "" : formula);
		while (matcher.find()) {
			if (!names.contains(matcher.group(1))) {
				names.add(matcher.group(1));
			}
		}
		return names;
	}
}
