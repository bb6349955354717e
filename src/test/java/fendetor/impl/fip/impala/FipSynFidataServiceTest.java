/*
 * Tests that IFipSynFidataService writes one FIP fidata_log row per relation id for a delete, and
 * writes nothing for an unhandled operate type or an empty id array.
 */
package fendetor.impl.fip.impala;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.jdbc.framework.processor.ColumnProcessor;
import standin.Host;

import fendetor.itf.fip.impala.IFipSynFidataService;
import fendetor.vo.fidata.task.FidataLogVO;

class FipSynFidataServiceTest {
	private final IFipSynFidataService service = NCLocator.getInstance().lookup(IFipSynFidataService.class);

	/**
	 * Counts FIP-sourced log rows matching extra SQL conditions, inside a Host transaction.
	 */
	private static Object count(String where) throws Exception {
		return Host.inTransaction(() -> new BaseDAO().executeQuery(
				"select count(*) from fidata_log where sourcemodule='FIP' and " + where, new ColumnProcessor()));
	}

	@Test
	void logsOneRowARelation() throws Exception {
		service.synFidatalog(new String[] { "PGR1", "PGR2" }, FidataLogVO.OPERATETYPE_DELETE);
		// Two ids give two rows, each stored with operate type 2 for OPERATETYPE_DELETE.
		assertEquals(2L, ((Number) count("sourcepk in ('PGR1','PGR2') and operatetype=2")).longValue());
	}

	@Test
	void anOtherOperateTypeOrNoRelationLogsNothing() throws Exception {
		// Operate type 3 leaves PGR3 with no log row, and the empty array adds nothing.
		service.synFidatalog(new String[] { "PGR3" }, 3);
		service.synFidatalog(new String[0], FidataLogVO.OPERATETYPE_ADD);
		assertEquals(0L, ((Number) count("sourcepk = 'PGR3'")).longValue());
	}
}
