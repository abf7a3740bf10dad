package com.fr.base.core;

/**
 * A range of indexes, from an index up to, but not including, another.
 */
public class FT {
	/**
	 * from is fixed once made; only to can be moved.
	 */
	private int from;
	private int to;

	public FT(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}
}
