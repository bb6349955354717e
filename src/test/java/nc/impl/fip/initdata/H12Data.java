package nc.impl.fip.initdata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.processor.ArrayListProcessor;
import standin.Host;

/**
 * The tests of issue 12 run on example/init.sql inside one transaction that is rolled back: the
 * copies and upgrades read and change every group's rows, which the other tests share.
 */
public class H12Data {

	private static class RolledBack extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	public static void rolledBack(Callable<?> body) throws Exception {
		try {
			Host.inTransaction(() -> {
				for (String sql : Files.readString(Path.of("example/init.sql")).split(";\\s*\\n"))
					new BaseDAO().executeUpdate(sql.replaceAll("(?m)^--.*$", ""));
				body.call();
				throw new RolledBack();
			});
		} catch (RolledBack e) {
			// the example's rows and what the body did are gone again
		}
	}

	/** The first column of the rows the query gives. */
	@SuppressWarnings("unchecked")
	public static List<Object> column(String sql) throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (Object[] row : (List<Object[]>) new BaseDAO().executeQuery(sql, new ArrayListProcessor()))
			values.add(row[0]);
		return values;
	}
}
