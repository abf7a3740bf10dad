package com.fr.log;

import java.util.Map;

/**
 * What logs how long it took: the prefix of its log lines and the parameters they name.
 */
public interface LogDuaration {

	/**
	 * Begins each of the implementer's duration log lines.
	 */
	public String getDuarationPrefix();

	public Map duarationParameters();
}
