/*
 * Every method has an empty body, so calls produce no output, though callers still build their
 * string arguments.
 */
package unnamed;

public class Logger {

	public static void log(String tag, String message) {}

	public static void logError(String tag, String message) {}

	public static void logException(String tag, String message, Throwable throwable) {}

	public static void log(String tag, String condition, String message) {}

	public static void logError(String tag, String condition, String message) {}
	
}
