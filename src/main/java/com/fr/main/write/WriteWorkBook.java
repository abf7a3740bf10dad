package com.fr.main.write;

import com.fr.main.ResultWorkBook;

/**
 * Result workbook whose reports users fill in.
 */
public interface WriteWorkBook extends ResultWorkBook {
}
