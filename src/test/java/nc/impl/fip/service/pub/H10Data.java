package nc.impl.fip.service.pub;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.service.FipRelationInfoVO;
import standin.Host;

/** The query tests' data (src/test/resources/h10-queries.sql, loaded once) and small reads. */
public class H10Data {
	private static boolean loaded;

	public static synchronized void load() throws Exception {
		if (!loaded) {
			Host.inTransaction(() -> new BaseDAO().executeUpdate("runscript from 'classpath:/h10-queries.sql'"));
			loaded = true;
		}
	}

	public static Object value(String sql) throws Exception {
		return Host.inTransaction(() -> new BaseDAO().executeQuery(sql, new ColumnProcessor()));
	}

	public static FipRelationInfoVO src(String id) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setRelationID(id);
		info.setPk_billtype("H10D");
		info.setPk_group("H10G");
		return info;
	}
}
