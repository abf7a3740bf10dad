package com.fr.main.analysis;

import com.fr.main.ResultWorkBook;

/**
 * Result workbook whose reports are analysed in the browser.
 */
public interface AnalyWorkBook extends ResultWorkBook {
}
