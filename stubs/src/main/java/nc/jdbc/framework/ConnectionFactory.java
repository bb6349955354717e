/* Stand-in for the host platform's connection source: the thread's connection, as a CrossDBConnection. */
package nc.jdbc.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import nc.jdbc.framework.crossdb.CrossDBConnection;
import standin.Host;

public class ConnectionFactory {
	public static final int SQLSERVER = 2;

	public static Connection getConnection() throws SQLException {
		Connection target = Host.connection();
		return (Connection) Proxy.newProxyInstance(CrossDBConnection.class.getClassLoader(),
				new Class<?>[] { CrossDBConnection.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "close":
					case "setAddTimeStamp":
						return null;
					case "getDatabaseType":
						return SQLSERVER;
					default:
						try {
							return method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}
}
