/* Stand-in for the host platform's result-set handler. */
package nc.jdbc.framework.processor;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessor {
	Object handleResultSet(ResultSet rs) throws SQLException;
}
