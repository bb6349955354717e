/* Stand-in for the host platform's checked JDBC-session exception. */
package nc.jdbc.framework.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
