/*
 * A page set over a fixed array: its size is the array length and is known up front, an index out
 * of range gives null, and export reads this same set.
 */
package com.fr.page;

/**
 * Pages made all at once and kept in an array.
 */
public class ArrayPageSet extends PageSet {
	private ReportPage[] pages;
	private boolean pageCached;

	public ArrayPageSet(ReportPage[] pages, boolean pageCached) {
		this.pages = pages;
		this.pageCached = pageCached;
	}

	public ReportPage getPage(int index) {
		return index < 0 || index >= pages.length ? null : pages[index];
	}

	public int size() {
		return pages.length;
	}

	public boolean isSizePredictable() {
		return true;
	}

	public boolean isPageCached() {
		return pageCached;
	}

	public PageSet traverse4Export() {
		return this;
	}

	public void release() {
		// An empty array takes the pages' place, so size then gives 0 and every index gives null.
		pages = new ReportPage[0];
	}
}
