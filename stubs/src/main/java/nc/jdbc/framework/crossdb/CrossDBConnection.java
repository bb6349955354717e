/*
 * Stand-in for the host platform's connection wrapper. ConnectionFactory hands out one over
 * the thread's connection; its close() leaves that connection open, since the host ends it
 * with the call's transaction.
 */
package nc.jdbc.framework.crossdb;

import java.sql.Connection;

public interface CrossDBConnection extends Connection {
	/** The database kind; 2 is SQL Server, which the stand-in's H2 runs as. */
	int getDatabaseType();

	void setAddTimeStamp(boolean addTimeStamp);
}
