package com.fr.script;

import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;

/**
 * A function of the formula language, such as SUM(..).
 */
public interface Function {

	/**
	 * @param args the argument expressions, which the function evaluates with the calculator as
	 * it needs them
	 */
	public Object run(Node[] args, Calculator calculator) throws UtilEvalError;
}
