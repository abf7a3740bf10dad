/*
 * Declares an empty class with no fields or behavior.
 */
package com.fr.bi.cube.engine.report;

public class CrossExecutor {
	
}
