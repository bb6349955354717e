/*
 * Tests the operating-log services against rows written directly into the database. The sql helper
 * runs its statements in one Host.inTransaction call, log inserts a single fip_operatinglog row
 * with a chosen key, source relation, destination type, destination relation and operate flag, and
 * vo builds an unsaved log for the service to insert. Before all tests, register adds the
 * bill-register row for destination type H7C that the reflector-based queries read. These tests
 * delete only the parameter row they add, so each test uses its own H7-prefixed keys.
 * RelatedBillTest also reuses sql.
 */
package nc.impl.fip.operatinglog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.uap.lock.PKLock;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.itf.fip.opreatinglog.IFactoryQueryService;
import nc.itf.fip.opreatinglog.IFipInterfaceService;
import nc.itf.fip.opreatinglog.IGenerateBillService;
import nc.itf.fip.opreatinglog.IGetBillStatusService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;
import standin.TestDb;

class OperatingLogTest {
	private final IOperatingLog service = NCLocator.getInstance().lookup(IOperatingLog.class);

	@BeforeAll
	static void register() throws Exception {
		// This row registers the same interface as both the service class and the reflector class
		// for H7C.
		sql("insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, dr) values"
				+ " ('H7BR0000000000000001','H7C','nc.itf.gl.voucher.IVoucher','nc.itf.gl.voucher.IVoucher',0)");
	}

	/**
	 * All statements share one transaction, so a failing statement is not committed apart from the
	 * rest; the helper is static and package-visible so RelatedBillTest can import it.
	 */
	static void sql(String... statements) throws Exception {
		Host.inTransaction(() -> {
			for (String s : statements)
				new BaseDAO().executeUpdate(s);
			return null;
		});
	}


	/**
	 * A null desRelation is written as SQL null and any other value is quoted; for example,
	 * log("K","S","H7C",null,12) ends the values with 'H7C',null,12,'N',0. Group G1, org O1,
	 * source type H7D and destination org H7B are fixed.
	 */
	static void log(String pk, String src, String desBilltype, String desRelation, int flag) throws Exception {
		sql("insert into fip_operatinglog (pk_operatinglog, src_group, src_org, src_billtype, src_relationid, src_busidate,"
				+ " des_group, des_org, des_billtype, des_relationid, operateflag, sumflag, dr) values ('" + pk + "','G1','O1','H7D',"
				+ "'" + src + "','2024-03-01','G1','H7B','" + desBilltype + "'," + (desRelation == null ? "null" : "'" + desRelation + "'")
				+ "," + flag + ",'N',0)");
	}

	/**
	 * No key is set; the service assigns one when it inserts.
	 */
	private static OperatingLogVO vo(String src, int flag) {
		OperatingLogVO vo = new OperatingLogVO();
		vo.setSrc_group("G1");
		vo.setSrc_billtype("H7D");
		vo.setSrc_relationid(src);
		vo.setDes_group("G1");
		vo.setDes_org("H7B");
		vo.setDes_billtype("H7C");
		vo.setOperateflag(flag);
		return vo;
	}

	@Test
	void logsAreInsertedQueriedAndInitRowsReplaced() throws Exception {
		log("H7L00000000000000001", "H7S1", "H7C", null, 12);
		// The row written just before has flag 12 for H7S1. The query below expects exactly two
		// rows, and the first has flag 0, so that earlier row must be removed when the new logs
		// are inserted.
		service.insertAndDeleteInit_RequiresNew(new OperatingLogVO[] { vo("H7S1", 0), vo("H7S2", 0) });
		OperatingLogVO[] logs = service.queryByWhere("src_relationid in ('H7S1','H7S2')");
		assertEquals(2, logs.length);
		assertEquals(Integer.valueOf(0), logs[0].getOperateflag());
		// The result holds the named column's values for the given relation ids, in the order
		// shown.
		assertEquals(Arrays.asList("H7S1", "H7S2"), service.queryListBySrcRelations("src_relationid", new String[] { "H7S1", "H7S2" }));
		assertNull(service.queryByWhere(null));
		// A null array gives TRUE, while an array holding H7C gives FALSE.
		assertEquals(UFBoolean.TRUE, service.checkDesBillTypeDone(null));
		assertEquals(UFBoolean.FALSE, service.checkDesBillTypeDone(new String[] { "H7C" }));
	}

	@Test
	void deletingALogTwiceFailsTheRowCountCheck() throws Exception {
		log("H7L00000000000000003", "H7S3", "H7C", null, 0);
		OperatingLogVO[] logs = service.queryByPKs(new String[] { "H7L00000000000000003" });
		service.deleteOplog(logs);
		assertNull(service.queryByPK("H7L00000000000000003"));
		// The same VOs are deleted a second time after their row is gone, so no row matches and
		// the row-count check fails.
		BusinessException e = assertThrows(BusinessException.class, () -> service.deleteOplog(logs));
		assertEquals("01017prv-0033", e.getMessage());
	}

	@Test
	void batchDeleteIsRefusedWhileAnotherCallHoldsTheLog() throws Exception {
		log("H7L00000000000000004", "H7S4", "H7C", "H7V4", 4);
		OperatingLogVO[] logs = service.queryByPKs(new String[] { "H7L00000000000000004" });
		CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
		Thread other = new Thread(() -> {
			// The lock name is the table name followed by the log's key, and the test expects
			// batchSave to use the same name for this row.
			PKLock.getInstance().acquireBatchLock(new String[] { "fip_operatinglogH7L00000000000000004" }, null, null);
			held.countDown();
			try {
				// The thread stays alive, holding the lock, until done is counted down.
				done.await();
			} catch (InterruptedException e) {
			}
		});
		other.start();
		// Waiting for held ensures the lock is taken before batchSave runs; without it, the delete
		// could win the race.
		held.await();
		BatchOperateVO batch = new BatchOperateVO();
		batch.setDelObjs(logs);
		try {
			BusinessException e = assertThrows(BusinessException.class, () -> service.batchSave(batch));
			assertEquals("01017prv-2-0003", e.getMessage());
		} finally {
			// Releasing in finally lets the other thread end even if the assertion fails.
			done.countDown();
		}
		// The refused delete leaves the log in place.
		assertEquals(1, service.queryByPKs(new String[] { "H7L00000000000000004" }).length);
		assertNull(service.batchSave(null));
	}

	@Test
	void batchDeleteRemovesTheLogsAndTheirVouchers() throws Exception {
		sql("insert into gl_voucher (pk_voucher, pk_group, pk_org, tempsaveflag, dr) values ('H7V00000000000000012','G1','O1','Y',0)");
		// The log's destination relation is the voucher key, which is what ties the voucher to the
		// log.
		log("H7L00000000000000012", "H7S12", "H7C", "H7V00000000000000012", 4);
		BatchOperateVO batch = new BatchOperateVO();
		batch.setDelObjs(service.queryByPKs(new String[] { "H7L00000000000000012" }));
		service.batchSave(batch);
		assertNull(service.queryByPK("H7L00000000000000012"));
		// TestDb.value reads one scalar; a count of 0 shows that the batch delete also removed the
		// voucher row.
		assertEquals(0, ((Number) TestDb.value("select count(*) from gl_voucher where pk_voucher='H7V00000000000000012'")).intValue());
	}

	@Test
	void processingALogNoLongerInTheExpectedStateIsRefused() throws Exception {
		log("H7L00000000000000015", "H7S15", "H7C", null, 3);
		// The log has flag 3, and asking process_RequiresNew for 0 is refused; the next assertion
		// shows the flag is unchanged.
		BusinessException e = assertThrows(BusinessException.class, () -> service.process_RequiresNew("H7L00000000000000015", 0));
		assertEquals("01017prv-2-0003", e.getMessage());
		assertEquals(Integer.valueOf(3), service.queryByPK("H7L00000000000000015").getOperateflag());
	}

	@Test
	void acknowledgementErrorsAreFoldedIntoTheirLogs() throws Exception {
		log("H7L00000000000000013", "H7S13", "H7C", null, 11);
		log("H7L00000000000000014", "H7S14", "H7C", null, 16);
		// The ack-error rows match the logs through src_relationid.
		sql("insert into pub_ackerrorlog (pk_ackerrorlog, src_relationid, opmessage) values ('H7ACK000000000000001','H7S13','closed'),"
				+ " ('H7ACK000000000000002','H7S14','no account')");
		service.checkAckErrorLog();
		OperatingLogVO[] logs = service.queryByPKs(new String[] { "H7L00000000000000013", "H7L00000000000000014" });
		// The log with flag 11 moves to 13, and its message becomes the @ackError@ prefix followed
		// by the ack row's opmessage.
		assertEquals(Integer.valueOf(13), logs[0].getOperateflag());
		assertEquals("@ackError@ closed", logs[0].getOpmessage());
		// The log with flag 16 moves to 7, and the ack rows that were read are deleted.
		assertEquals(Integer.valueOf(7), logs[1].getOperateflag());
		assertEquals(0, ((Number) TestDb.value("select count(*) from pub_ackerrorlog where pk_ackerrorlog like 'H7ACK%'")).intValue());
	}

	@Test
	void destinationBillsComeFromTheRegisteredReflector() throws Exception {
		sql("insert into gl_voucher (pk_voucher, pk_group, pk_org, tempsaveflag, dr) values ('H7V00000000000000005','G1','O1','Y',0)");
		log("H7L00000000000000005", "H7S5", "H7C", "H7V00000000000000005", 4);
		FipExtendAggVO[] bills = service.queryDesBill(new String[] { "H7L00000000000000005" });
		// The bill comes back through the H7C register row, and its relation id is the log's
		// destination relation.
		assertEquals("H7V00000000000000005", bills[0].getRelationID());
		// No register row exists for source type H7D, and querySrcBill is expected to throw.
		assertThrows(BusinessException.class, () -> service.querySrcBill(new String[] { "H7L00000000000000005" }));
		// An unknown key gives null, not an empty array.
		assertNull(service.queryDesBill(new String[] { "H7NONE" }));
	}

	@Test
	void oneTemplateForTwoDestinationTypesNeedsTheLedgerParameter() throws Exception {
		log("H7L00000000000000006", "H7S6", "C0", null, 4);
		// Both detail-book rows share the relation id and template H7T but have destination types
		// C0 and X9, so one template serves two destination types.
		sql("insert into fip_detailbook_h (pk_detailbook, relationid, des_billtype, pk_accountingbook, pk_templateid, dr) values"
				+ " ('H7DB0000000000000001','H7S6','C0','H7B','H7T',0), ('H7DB0000000000000002','H7S6','X9','H7B','H7T',0)");
		List<String> pks = Collections.singletonList("H7L00000000000000006");
		// Without the FIP006 parameter this check gives FALSE; with the global value 'Y' it gives
		// TRUE.
		assertEquals(UFBoolean.FALSE, service.checkDesBillWithOneTemplateByPKs(pks));
		sql("insert into pub_sysinit (pk_sysinit, pk_org, initcode, initvalue, dr) values ('H7SYS000000000000001','GLOBLE00000000000000','FIP006','Y',0)");
		try {
			assertEquals(UFBoolean.TRUE, service.checkDesBillWithOneTemplateByPKs(pks));
		} finally {
			// The parameter row is removed even on failure, because it is global and would change
			// this check for any later caller.
			sql("delete from pub_sysinit where pk_sysinit='H7SYS000000000000001'");
		}
	}

	@Test
	void billStatusTellsLogsRelationsAndNothingApart() throws Exception {
		log("H7L00000000000000007", "H7S7", "H7C", "H7V7", 4);
		log("H7L00000000000000008", "H7S8", "H7C", null, 0);
		sql("insert into fip_relation (pk_relation, src_billtype, src_relationid, des_billtype, dr) values ('H7R00000000000000009','H7D','H7S9','H7C',0)");
		Map<String, String> status = NCLocator.getInstance().lookup(IGetBillStatusService.class)
				.getBillStatus(Arrays.asList("H7S7", "H7S8", "H7S9", "H7SX"));
		// Per the data above: a log with a destination relation gives "1", a log without one gives
		// "3", a bare fip_relation row gives "2", and an id found nowhere gives "0".
		assertEquals("1", status.get("H7S7"));
		assertEquals("3", status.get("H7S8"));
		assertEquals("2", status.get("H7S9"));
		assertEquals("0", status.get("H7SX"));
		// A null list gives an empty map.
		assertTrue(NCLocator.getInstance().lookup(IGetBillStatusService.class).getBillStatus(null).isEmpty());
	}

	@Test
	void madeBillsAreFoundAndMustShareOneDestinationType() throws Exception {
		log("H7L00000000000000010", "H7S10", "H7C", "H7V10", 4);
		log("H7L00000000000000011", "H7S11", "H7E", "H7V11", 4);
		IGenerateBillService generated = NCLocator.getInstance().lookup(IGenerateBillService.class);
		// Each inner array is a source type followed by relation ids; the second entry has no ids,
		// and only the one log is returned.
		List<OperatingLogVO> found = generated.generateBillQuery(new String[][] { { "H7D", "H7S10" }, { "H7D" } }, null);
		assertEquals(1, found.size());
		assertEquals("group0", found.get(0).getGroupid());
		BusinessException e = assertThrows(BusinessException.class,
				() -> generated.getAppInfoMap(new String[][] { { "H7D", "H7S10", "H7S11" } }));
		assertEquals("01017clt-0121", e.getMessage());
	}

	@Test
	void billTypesFactoriesAndQueryPanelAreRead() throws Exception {
		// One transaction writes the bill type, the factory and a register row whose
		// voucherdataprocessclass the interface service reads back.
		sql("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, dr) values ('H7BT0000000000000001','H7T1','AR',0)",
				"insert into org_factory (pk_factory, pk_group, code, dr) values ('H7F00000000000000001','G1','H7F1',0)",
				"insert into fip_billregister (pk_billregister, pk_billtype, voucherdataprocessclass, dr) values ('H7BR0000000000000002','H7T1','h7.Process',0)");
		assertEquals("H7T1", NCLocator.getInstance().lookup(IBillTypeService.class).queryByTradeCode(new String[] { "H7T1" }).get(0).getPk_billtypecode());
		assertArrayEquals(new String[] { "H7F1" }, Arrays.stream(NCLocator.getInstance().lookup(IFactoryQueryService.class)
				.queryFactoryByCondition("code='H7F1'")).map(f -> f.getCode()).toArray());
		// A null condition gives null.
		assertNull(NCLocator.getInstance().lookup(IFactoryQueryService.class).queryFactoryByCondition(null));
		IFipInterfaceService itf = NCLocator.getInstance().lookup(IFipInterfaceService.class);
		assertEquals("H7T1", itf.getQueryPanel("G1", "H7T1").getPk_billtype());
		assertEquals("h7.Process", itf.getVoucherProcessClass("G1", "H7T1"));
	}
}
