/* Stand-in for the host platform's log: writes to standard error, so that standard output keeps the host's answers. */
package nc.bs.logging;

public class Logger {
	public static void error(Object message) {
		error(message, null);
	}

	public static void error(Object message, Throwable t) {
		write("ERROR", message, t);
	}

	public static void info(Object message) {
		write("INFO", message, null);
	}

	public static void debug(Object message) {
		write("DEBUG", message, null);
	}

	private static void write(String level, Object message, Throwable t) {
		System.err.println(level + " " + message + (t == null ? "" : " " + t));
	}
}
