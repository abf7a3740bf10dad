package com.fr.web.cache;

import com.fr.base.FRContext;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A template of the server's reportlets folder, by its path there: the template, read again when
 * its file changes, and the results it gave, one report cache per map of parameters.
 */
public class ReportEntry {
	private final String bookPath;
	private TemplateWorkBook workBook;
	private long lastModified = -1;
	private final List caches = new ArrayList();

	public ReportEntry(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getBookPath() {
		return bookPath;
	}

	/**
	 * @return the template, read from its file the first time and whenever the file changed; the
	 * results kept of an older template are dropped
	 */
	public synchronized TemplateWorkBook getWorkBookTemplate() {
		// The path is resolved under the reportlets folder of the current environment.
		File file = new File(new File(FRContext.getCurrentEnv().getPath(), "reportlets"), bookPath);
		// A missing file reports 0 as its time. Reading then fails and null is returned with
		// nothing kept, so the next call tries again.
		if (workBook == null || file.lastModified() != lastModified) {
			WorkBook book = new WorkBook();
			try {
				InputStream in = new FileInputStream(file);
				try {
					book.readStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				FRContext.getLogger().error("cannot read the template " + bookPath + ": " + e.getMessage(), e);
				return null;
			}
			workBook = book;
			lastModified = file.lastModified();
			// Results kept from the older template no longer match it.
			caches.clear();
		}
		return workBook;
	}

	/**
	 * @param timeout how long, in milliseconds, a kept result stays valid; 0 for ever
	 * @param useCache whether a kept result is taken whatever its age
	 * @return the report cache of the parameters: the kept one while it is valid, else a new one
	 * kept in its place
	 */
	public synchronized ReportCache getReportCache(Map parameterMap, long timeout, boolean useCache) {
		for (Iterator it = caches.iterator(); it.hasNext();) {
			ReportCache cache = (ReportCache) it.next();
			if (cache.match(parameterMap)) {
				// For example, with a timeout of 60000 a cache made 70000 ms ago is removed and
				// replaced. A createTime below 0 is kept whatever its age.
				if (useCache || timeout <= 0 || cache.createTime() < 0 || System.currentTimeMillis() - cache.createTime() < timeout) {
					return cache;
				}
				// The loop goes on after removing, so a later match can still be returned.
				it.remove();
			}
		}
		ReportCache cache = new ReportCache(this, parameterMap);
		caches.add(cache);
		return cache;
	}
}
