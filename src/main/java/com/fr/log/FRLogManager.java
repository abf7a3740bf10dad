package com.fr.log;

import com.fr.base.FRContext;

/**
 * Keeps what each thread declares it is doing (the resource it writes), so the log and the
 * exceptions of a failure name it.
 */
public class FRLogManager {
	/**
	 * One declaration per thread. A new start replaces the last, so declarations do not nest.
	 */
	private static final ThreadLocal<String> DECLARED = new ThreadLocal<String>();

	private FRLogManager() {
	}

	/**
	 * Declares that the thread starts writing the resource.
	 */
	public static void declareResourceWriteStart(String resource) {
		DECLARED.set(resource);
		FRContext.getLogger().info("write " + resource + " start");
	}

	/**
	 * Declares that the thread is done with what it declared last.
	 */
	public static void declareResourceWriteEnd() {
		String resource = DECLARED.get();
		// Removed rather than set to null, so pooled threads keep no entry.
		DECLARED.remove();
		FRContext.getLogger().info("write " + resource + " end");
	}

	/**
	 * Declares that the thread starts running the template with the parameters.
	 */
	public static void declareExecuteStart(String bookPath, String paramString, DeclareRecordType type) {
		// Unlike a resource write, a run is declared without a log line. LogUtils logs it when the
		// run returns.
		DECLARED.set(bookPath + " " + type + " " + paramString);
	}

	/**
	 * Declares that the thread is done running what it declared last.
	 */
	public static void declareExecuteEnd() {
		DECLARED.remove();
	}

	/**
	 * Logs the failure with what the thread declared it was doing.
	 *
	 * @return the failure as an unchecked exception that names it, to throw
	 */
	public static RuntimeException createLogPackedException(Exception e) {
		// With nothing declared, the message reads "failed in null".
		String message = "failed in " + DECLARED.get() + ": " + e.getMessage();
		FRContext.getLogger().error(message, e);
		// Returned, not thrown, so the caller writes throw and the compiler sees the path end.
		return new RuntimeException(message, e);
	}
}
