/*
 * Tests the message-log service: insert returns the saved logs with their generated keys,
 * queryByWhere filters on an SQL condition, queryByPK reads one log, and a null condition gives
 * null rather than every row.
 */
package nc.impl.fip.messagelogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.msglog.IFipMsgLog;
import nc.vo.fip.messagelogs.MessageLogVO;

class FipMessageLogsTest {
	private final IFipMsgLog service = NCLocator.getInstance().lookup(IFipMsgLog.class);

	private static MessageLogVO log(String relationid) {
		MessageLogVO vo = new MessageLogVO();
		vo.setPk_billtype("MLD1");
		vo.setRelationid(relationid);
		vo.setMessagetype(0);
		return vo;
	}

	@Test
	void insertsLogsAndReadsThemBack() throws Exception {
		MessageLogVO[] saved = service.insert(new MessageLogVO[] { log("MLR1"), log("MLR2") });
		assertEquals(2, service.queryByWhere("pk_billtype='MLD1'").length);
		assertEquals("MLR2", service.queryByPK(saved[1].getPk_messagelog()).getRelationid());
		// A null condition returns null, not an empty array.
		assertNull(service.queryByWhere(null));
	}
}
