package com.fr.log;

/**
 * The kinds of template runs the execute log tells apart.
 */
public enum DeclareRecordType {
	/**
	 * LogUtils.run treats EXECUTE_TYPE_LAYER like EXECUTE_TYPE_PAGE: both run book.execute.
	 */
	EXECUTE_TYPE_PAGE, EXECUTE_TYPE_LAYER, EXECUTE_TYPE_WRITE, EXECUTE_TYPE_FORM, EXECUTE_TYPE_ANALYSIS, EXECUTE_TYPE_EDIT
}
