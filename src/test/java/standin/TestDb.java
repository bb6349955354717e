package standin;

import java.util.HashSet;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.processor.ColumnProcessor;

/** The tests' reads of one value, and their data scripts (src/test/resources), each run once in the shared database. */
public class TestDb {
	private static final Set<String> LOADED = new HashSet<String>();

	public static synchronized void load(String script) throws Exception {
		if (!LOADED.contains(script)) {
			Host.inTransaction(() -> new BaseDAO().executeUpdate("runscript from 'classpath:/" + script + "'"));
			LOADED.add(script);
		}
	}

	public static Object value(String sql) throws Exception {
		return Host.inTransaction(() -> new BaseDAO().executeQuery(sql, new ColumnProcessor()));
	}
}
