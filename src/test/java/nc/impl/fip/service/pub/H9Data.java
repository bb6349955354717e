package nc.impl.fip.service.pub;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.lang.UFDate;
import standin.Host;

/** The message tests' data (src/test/resources/h9-messages.sql, loaded once) and small reads. */
public class H9Data {
	private static boolean loaded;

	public static synchronized void load() throws Exception {
		if (!loaded) {
			Host.inTransaction(() -> new BaseDAO().executeUpdate("runscript from 'classpath:/h9-messages.sql'"));
			loaded = true;
		}
	}

	public static Object value(String sql) throws Exception {
		return Host.inTransaction(() -> new BaseDAO().executeQuery(sql, new ColumnProcessor()));
	}

	public static FipRelationInfoVO info(String billtype, String id) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setPk_billtype(billtype);
		info.setRelationID(id);
		info.setPk_group("G1");
		info.setPk_org("MSORG000000000000001");
		info.setBusidate(new UFDate("2026-03-02"));
		return info;
	}

	public static FipMessageVO message(int type, String billtype, String id) {
		FipMessageVO vo = new FipMessageVO();
		vo.setMessagetype(type);
		vo.setMessageinfo(info(billtype, id));
		return vo;
	}
}
