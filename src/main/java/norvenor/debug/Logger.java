package norvenor.debug;

/**
 * Writes to standard error: an exception with its stack trace, anything else by its toString().
 */
public class Logger {

	public static void log(Object obj) {
		if (obj instanceof Throwable) {
			((Throwable) obj).printStackTrace();
		} else {
			// A null argument prints as "null".
			System.err.println(obj);
		}
	}
}
