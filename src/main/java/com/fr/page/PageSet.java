package com.fr.page;

/**
 * The pages a report is cut into, read one at a time by their index from 0.
 */
public abstract class PageSet {

	/**
	 * @return the page at the index, or null when there is none
	 */
	public abstract ReportPage getPage(int index);

	/**
	 * @return how many pages there are
	 */
	public abstract int size();

	/**
	 * @return whether size() is known before the pages are read
	 */
	public abstract boolean isSizePredictable();

	/**
	 * @return whether a page read once is kept, so reading it again costs nothing
	 */
	public abstract boolean isPageCached();

	/**
	 * @return the page set an export reads, each page once and in order
	 */
	public abstract PageSet traverse4Export();

	/**
	 * Lets go of what the pages hold once they are read.
	 */
	public abstract void release();
}
