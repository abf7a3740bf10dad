package com.fr.base.core.json;

import org.json.JSONString;

/**
 * A JavaScript function inside JSON: written as function(arguments){body}, without quotes.
 */
public class JSONFunction implements JSONString {
	private final String[] arguments;
	private final String body;

	public JSONFunction(String[] arguments, String body) {
		this.arguments = arguments;
		this.body = body;
	}

	public String toJSONString() {
		// org.json writes a JSONString's text without quotes. Arguments a and b with body return
		// a+b give function(a,b){return a+b}.
		return "function(" + String.join(",", arguments) + "){" + body + "}";
	}
}
