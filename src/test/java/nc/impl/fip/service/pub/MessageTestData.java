/*
 * Loads message-tests.sql and builds relation infos and messages with a fixed group, org and
 * business date, so that tests only vary the bill type and id.
 */
package nc.impl.fip.service.pub;

import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.lang.UFDate;
import standin.TestDb;

/** The message tests' data (src/test/resources/message-tests.sql, loaded once) and builders. */
public class MessageTestData {
	public static void load() throws Exception {
		TestDb.load("message-tests.sql");
	}

	/**
	 * Group G1, org MSORG000000000000001 and date 2026-03-02 are the same for every info, so only
	 * billtype and id tell two infos apart.
	 */
	public static FipRelationInfoVO info(String billtype, String id) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setPk_billtype(billtype);
		info.setRelationID(id);
		info.setPk_group("G1");
		info.setPk_org("MSORG000000000000001");
		info.setBusidate(new UFDate("2026-03-02"));
		return info;
	}

	/**
	 * The message wraps a fresh info from info(), so no two messages share an info object.
	 */
	public static FipMessageVO message(int type, String billtype, String id) {
		FipMessageVO vo = new FipMessageVO();
		vo.setMessagetype(type);
		vo.setMessageinfo(info(billtype, id));
		return vo;
	}
}
