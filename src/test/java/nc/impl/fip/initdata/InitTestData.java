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
 * The initial-data tests run on example/init.sql inside one transaction that is rolled back: the
 * copies and upgrades read and change every group's rows, which the other tests share. The rows
 * the copies read and write are cleared in that transaction first, so that the example's rows
 * stand alone, as at the start.
 */
public class InitTestData {

	private static final String[] COPIED = { "fip_factor", "fip_billfactor", "fip_config", "fip_orgrule",
			"fip_classdefine", "fip_classfactor", "fip_classmainprop", "fip_transtemplate", "fip_templaterow",
			"fip_templatecell", "org_group", "org_setofbook" };

	private static class RolledBack extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	public static void rolledBack(Callable<?> body) throws Exception {
		try {
			Host.inTransaction(() -> {
				for (String table : COPIED)
					new BaseDAO().executeUpdate("delete from " + table);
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
