package com.fr.main.form;

import com.fr.main.ResultWorkBook;

/**
 * Result workbook whose reports are shown as forms.
 */
public interface FormWorkBook extends ResultWorkBook {
}
