/*
 * Part of the host stand-in: the database (H2 in SQL-Server mode, URL from the setting
 * host.db.url), its start (module schema, host schema, then the data script named by
 * host.data), one connection per thread and one transaction per dispatched call.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class Host {
	public static final String DEFAULT_URL = "jdbc:h2:mem:fip;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

	/** Schema scripts run at start, from the class path: the module's, then the host's. */
	private static final String[] SCHEMAS = { "fip-schema.sql", "host-schema.sql" };

	private static boolean booted;

	private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

	private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

	private Host() {
	}

	/** Creates the tables and loads the data script; later calls do nothing. */
	public static synchronized void boot() {
		if (booted)
			return;
		booted = true;
		try (Connection c = DriverManager.getConnection(url()); Statement st = c.createStatement()) {
			for (String script : SCHEMAS) {
				if (Host.class.getClassLoader().getResource(script) != null)
					st.execute("RUNSCRIPT FROM 'classpath:/" + script + "'");
			}
			String data = System.getProperty("host.data");
			if (data != null && !data.isEmpty())
				st.execute("RUNSCRIPT FROM '" + data.replace("'", "''") + "'");
		} catch (SQLException e) {
			booted = false;
			throw new IllegalStateException("host start failed: " + e.getMessage(), e);
		}
	}

	private static String url() {
		return System.getProperty("host.db.url", DEFAULT_URL);
	}

	/** This thread's connection (auto-commit off), opened at its first use. */
	public static Connection connection() throws SQLException {
		boot();
		Connection c = CONNECTION.get();
		if (c == null || c.isClosed()) {
			c = DriverManager.getConnection(url());
			c.setAutoCommit(false);
			CONNECTION.set(c);
		}
		return c;
	}

	/**
	 * Runs a call in this thread's transaction: the outermost call commits when it returns
	 * and rolls back when it throws, then runs the steps added to follow the call
	 * (RemoteProcessComponetFactory); calls made inside it join it.
	 */
	public static <T> T inTransaction(Callable<T> call) throws Exception {
		int[] depth = DEPTH.get();
		depth[0]++;
		Throwable failure = null;
		try {
			return call.call();
		} catch (Throwable t) {
			failure = t;
			throw t;
		} finally {
			if (--depth[0] == 0) {
				Connection c = CONNECTION.get();
				if (c != null && !c.isClosed()) {
					if (failure == null)
						c.commit();
					else
						c.rollback();
				}
				nc.bs.framework.component.RemoteProcessComponetFactory.endOfCall(failure);
			}
		}
	}

	/**
	 * Runs a call that asks for a transaction of its own (a "_RequiresNew" method): inside another
	 * call, its work is undone alone when it throws (a savepoint of the thread's connection).
	 */
	public static <T> T inNewTransaction(Callable<T> call) throws Exception {
		if (DEPTH.get()[0] == 0)
			return inTransaction(call);
		java.sql.Savepoint savepoint = connection().setSavepoint();
		try {
			return inTransaction(call);
		} catch (Throwable t) {
			connection().rollback(savepoint);
			throw t;
		}
	}

	/** A fresh 20-character key for a new row. */
	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
	}
}
