package com.fr.log;

import com.fr.base.FRContext;
import com.fr.main.TemplateWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.main.write.WriteWorkBook;

import java.util.Map;

/**
 * Runs templates with a record of each run in the execute log: the template's path, the kind of
 * run, its parameters and how long it took; a result taken from the cache is recorded as an access.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static PageWorkBook executeAndLogRecord(TemplateWorkBook book, String bookPath, Map parameterMap) {
		// Each cast holds because the switch in run maps each type to the matching execute method.
		return (PageWorkBook) run(book, bookPath, parameterMap, DeclareRecordType.EXECUTE_TYPE_PAGE);
	}

	public static FormWorkBook execute4FormAndLogRecord(TemplateWorkBook book, String bookPath, Map parameterMap) {
		return (FormWorkBook) run(book, bookPath, parameterMap, DeclareRecordType.EXECUTE_TYPE_FORM);
	}

	public static WriteWorkBook execute4WriteAndLogRecord(TemplateWorkBook book, String bookPath, Map parameterMap) {
		return (WriteWorkBook) run(book, bookPath, parameterMap, DeclareRecordType.EXECUTE_TYPE_WRITE);
	}

	public static AnalyWorkBook execute4AnalysisAndLogRecord(TemplateWorkBook book, String bookPath, Map parameterMap) {
		return (AnalyWorkBook) run(book, bookPath, parameterMap, DeclareRecordType.EXECUTE_TYPE_ANALYSIS);
	}

	public static AnalyWorkBook execute4EditAndLogRecord(TemplateWorkBook book, String bookPath, Map parameterMap) {
		return (AnalyWorkBook) run(book, bookPath, parameterMap, DeclareRecordType.EXECUTE_TYPE_EDIT);
	}

	private static Object run(TemplateWorkBook book, String bookPath, Map parameterMap, DeclareRecordType type) {
		// Built once, so the declaration and the record name the parameters alike.
		String paramString = FRLogger.createParamString(parameterMap);
		FRLogManager.declareExecuteStart(bookPath, paramString, type);
		// Timed after the declaration, so the recorded time covers only the run.
		long start = System.currentTimeMillis();
		try {
			Object result;
			switch (type) {
				case EXECUTE_TYPE_FORM:
					result = book.execute4Form(parameterMap);
					break;
				case EXECUTE_TYPE_WRITE:
					result = book.execute4Write(parameterMap);
					break;
				case EXECUTE_TYPE_ANALYSIS:
					result = book.execute4Analysis(parameterMap);
					break;
				case EXECUTE_TYPE_EDIT:
					result = book.execute4Edit(parameterMap);
					break;
				// EXECUTE_TYPE_PAGE and EXECUTE_TYPE_LAYER both fall through to a plain execute.
				default:
					result = book.execute(parameterMap);
			}
			// Recorded only when the run returns. A failed run is logged by
			// createLogPackedException instead.
			recordExecuteInfo4page(bookPath, type, paramString, System.currentTimeMillis() - start);
			return result;
		} catch (Exception e) {
			// Checked and unchecked failures alike come out as a RuntimeException that names the
			// template, type and parameters.
			throw FRLogManager.createLogPackedException(e);
		} finally {
			// Cleared in finally, after createLogPackedException has read it, so the thread keeps
			// no declaration after success or failure.
			FRLogManager.declareExecuteEnd();
		}
	}

	/**
	 * Records a run of the template that took the time, in milliseconds.
	 */
	public static void recordExecuteInfo4page(String bookPath, DeclareRecordType type, String paramString, long time) {
		FRContext.getLogger().info("execute " + bookPath + " " + type + " " + paramString + " in " + time + " ms");
	}

	/**
	 * Records that a result of the template was given without running it.
	 */
	public static void recordAccessNoExecuteInfo(String bookPath, DeclareRecordType type, String paramString) {
		FRContext.getLogger().info("access " + bookPath + " " + type + " " + paramString + " from the cache");
	}
}
