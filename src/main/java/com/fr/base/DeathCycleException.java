package com.fr.base;

/**
 * Thrown when a computation runs into a cycle it would never leave, such as cells that are each
 * other's parents or a page break that makes no progress.
 */
public class DeathCycleException extends RuntimeException {

	/**
	 * Unchecked, so the computations it leaves need not declare it.
	 */
	public DeathCycleException(String message) {
		super(message);
	}
}
