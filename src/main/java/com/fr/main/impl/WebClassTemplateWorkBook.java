package com.fr.main.impl;

import com.fr.main.TemplateWorkBook;
import com.fr.web.cache.ReportEntry;

/**
 * A template that a reportlet class made, run and logged under the class's path.
 */
public class WebClassTemplateWorkBook extends WorkBookTemplateDelegate {

	public WebClassTemplateWorkBook(String classPath, final TemplateWorkBook book) {
		// The entry always returns the given book instead of loading one. classPath is the path
		// the book is run and logged under.
		super(new ReportEntry(classPath) {
			public TemplateWorkBook getWorkBookTemplate() {
				return book;
			}
		}, false);
	}
}
