/*
 * Covers the message service end to end on MessageTestData. Add messages write operating logs and
 * vouchers, and delete messages remove both again. Sum messages write ungrouped sum relations that
 * generateSumBills later groups under one voucher. A logged message can be sent again. The saga
 * checks refuse incomplete messages and deletes that still have relations. Bill types MS0, MS2,
 * MS3 and MS4 lead down different paths, and every outcome is read back with TestDb.value.
 */
package nc.impl.fip.service.pub;

import static nc.impl.fip.service.pub.MessageTestData.info;
import static nc.impl.fip.service.pub.MessageTestData.message;
import static standin.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.msglog.IFipMsgLog;
import nc.pubitf.fip.service.IFipBillProcessService;
import nc.pubitf.fip.service.IFipMessageSagasCheckService;
import nc.pubitf.fip.service.IFipMessageService;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class FipMessageServiceTest {
	private final IFipMessageService service = NCLocator.getInstance().lookup(IFipMessageService.class);

	@BeforeAll
	static void data() throws Exception {
		MessageTestData.load();
	}

	/**
	 * Reads the operate flag of the log for a source relation id; the tests treat a null result as
	 * no log row.
	 */
	private static Object flag(String id) throws Exception {
		return value("select operateflag from fip_operatinglog where src_relationid = '" + id + "'");
	}

	@Test
	void addThenDelete() throws Exception {
		// Message type 0 adds. The two messages go in one call, and rs[0]'s relations list holds
		// an entry for each of them, MS0 first.
		FipMsgResultVO[] rs = service.sendMessages(new FipMessageVO[] { message(0, "MS0", "MSREC000000000000001"),
				message(0, "MS2", "MSOTH000000000000001") });
		// the org rule puts MS0's voucher into the org's main book; MS2 has no rule: the bill's org
		assertEquals("MSBOOK00000000000001", rs[0].getRelations().get(0).getDesRelation().getPk_org());
		assertEquals("MSORG000000000000001", rs[0].getRelations().get(1).getDesRelation().getPk_org());
		// The flags differ by bill type: 4 for MS0's bill and 0 for MS2's.
		assertEquals(4, flag("MSREC000000000000001"));
		assertEquals(0, flag("MSOTH000000000000001"));
		// The generated voucher is found through the log's des_relationid, and its explanation is
		// MS M001.
		Object voucher = value("select des_relationid from fip_operatinglog where src_relationid = 'MSREC000000000000001'");
		assertEquals("MS M001", value("select explanation from gl_voucher where pk_voucher = '" + voucher + "'"));

		// Message type 1 deletes: the call returns null, both logs disappear and the voucher row
		// count drops to 0.
		assertNull(service.sendMessages(new FipMessageVO[] { message(1, "MS0", "MSREC000000000000001"),
				message(1, "MS2", "MSOTH000000000000001") }));
		assertNull(flag("MSREC000000000000001"));
		assertNull(flag("MSOTH000000000000001"));
		assertEquals(0, value("select count(*) from gl_voucher where pk_voucher = '" + voucher + "'"));
	}

	@Test
	void configNotToGenerateLeavesNoLog() throws Exception {
		// MS3 is set up not to generate, so the result has no relations and no log row is written.
		FipMsgResultVO[] rs = service.sendMessages(new FipMessageVO[] { message(0, "MS3", "MSOTH000000000000003") });
		assertTrue(rs[0].getRelations().isEmpty());
		assertNull(flag("MSOTH000000000000003"));
	}

	@Test
	void sumMessagesThenSumBill() throws Exception {
		// sendSumMessages only records sum relations: both rows have a null groupid and the main
		// book MSBOOK00000000000001 as des_org.
		service.sendSumMessages(new FipMessageVO[] { message(0, "MS0", "MSREC000000000000002"),
				message(0, "MS0", "MSREC000000000000003") });
		assertEquals(2, value("select count(*) from fip_sumrelation where src_relationid in ('MSREC000000000000002','MSREC000000000000003') and groupid is null and des_org = 'MSBOOK00000000000001'"));

		// One inner array forms one group, so both bills end up with the same non-null groupid.
		NCLocator.getInstance().lookup(IFipBillProcessService.class).generateSumBills(new FipRelationInfoVO[][] {
				{ info("MS0", "MSREC000000000000002"), info("MS0", "MSREC000000000000003") } });
		Object group = value("select groupid from fip_sumrelation where src_relationid = 'MSREC000000000000002'");
		assertNotNull(group);
		assertEquals(group, value("select groupid from fip_sumrelation where src_relationid = 'MSREC000000000000003'"));
		// The group id itself is the source relation id of a log with sumflag Y, and that log's
		// des_relationid is the summed voucher.
		assertEquals("Y", value("select sumflag from fip_operatinglog where src_relationid = '" + group + "'"));
		Object voucher = value("select des_relationid from fip_operatinglog where src_relationid = '" + group + "'");
		// BigDecimal.compareTo ignores scale, so 100 and 100.00 both pass.
		assertEquals(0, new java.math.BigDecimal("100").compareTo((java.math.BigDecimal) value(
				"select totaldebit from gl_voucher where pk_voucher = '" + voucher + "'")));
	}

	@Test
	void sumBillsOfTwoBillTypesAreAllSummed() throws Exception {
		// Adds bill type MS4 with parent MS0, an MS4 template to MSC whose single cell fills
		// totaldebit from @money, receivables of 10 and 20, and one sum relation for each of them
		// under MS0 and MS4.
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, parentbilltype, istransaction, dr) values ('MSBT00000000000000M4', 'MS4', 'receivable 4', 'AR', 'MS0', 'Y', 0)");
			dao.executeUpdate("insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, isdefault, isinit, effectflag, generatemode, desbillmode, dr)"
					+ " values ('MSTPL000000000000004', 'G1', 'MSBOOK00000000000001', 'MS4', 'MSC', 'MST4', 'N', 'N', 'Y', 0, 0, 0)");
			dao.executeUpdate("insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('MSROW000000000000004', 'MSTPL000000000000004', 'MSVHEAD', 1, 0)");
			dao.executeUpdate("insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr)"
					+ " values ('MSCEL000000000000041', 'MSROW000000000000004', 'totaldebit', '@money', 1, 0)");
			dao.executeUpdate("insert into ar_recbill (pk_recbill, pk_group, pk_org, billno, billdate, money, dr) values"
					+ " ('MSREC000000000000006', 'G1', 'MSORG000000000000001', 'M006', '2026-03-07', 10, 0), ('MSREC000000000000007', 'G1', 'MSORG000000000000001', 'M007', '2026-03-08', 20, 0)");
			return dao.executeUpdate("insert into fip_sumrelation (pk_sumrelation, src_group, src_org, src_billtype, src_relationid, src_busidate, des_group, des_org, des_billtype, dr) values"
					+ " ('MSSUM000000000000006', 'G1', 'MSORG000000000000001', 'MS0', 'MSREC000000000000006', '2026-03-07', 'G1', 'MSBOOK00000000000001', 'MSC', 0),"
					+ " ('MSSUM000000000000007', 'G1', 'MSORG000000000000001', 'MS4', 'MSREC000000000000007', '2026-03-08', 'G1', 'MSBOOK00000000000001', 'MSC', 0)");
		});
		// Two inner arrays, one per bill type; both rows must have a groupid afterwards.
		NCLocator.getInstance().lookup(IFipBillProcessService.class).generateSumBills(new FipRelationInfoVO[][] {
				{ info("MS0", "MSREC000000000000006") }, { info("MS4", "MSREC000000000000007") } });
		assertNotNull(value("select groupid from fip_sumrelation where src_relationid = 'MSREC000000000000006'"));
		assertNotNull(value("select groupid from fip_sumrelation where src_relationid = 'MSREC000000000000007'"));
	}

	@Test
	void loggedMessageIsSentAgain() throws Exception {
		// Inserts a message log for an add of MS0 bill MSREC000000000000005; sendAgain by the log
		// key leaves that bill with flag 4, the same as a direct add.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_messagelog (pk_messagelog, messagetype, pk_group, pk_org, pk_billtype, relationid, busidate, dr)"
				+ " values ('MSML0000000000000001', 0, 'G1', 'MSORG000000000000001', 'MS0', 'MSREC000000000000005', '2026-03-06', 0)"));
		NCLocator.getInstance().lookup(IFipMsgLog.class).sendAgain(new String[] { "MSML0000000000000001" });
		assertEquals(4, flag("MSREC000000000000005"));
	}

	@Test
	void checkRefusesIncompleteMessages() {
		IFipMessageSagasCheckService check = NCLocator.getInstance().lookup(IFipMessageSagasCheckService.class);
		// A message with no relation id fails with 0605, one with no bill type fails with 0602,
		// and a null array also throws from the delete check.
		FipMessageVO noid = message(0, "MS0", null);
		assertEquals("01017prv-0605", assertThrows(BusinessException.class,
				() -> check.validateAddSagasCheck(new FipMessageVO[] { noid })).getMessage());
		assertEquals("01017prv-0602", assertThrows(BusinessException.class,
				() -> check.validateAddSagasCheck(new FipMessageVO[] { message(0, null, "MSX1") })).getMessage());
		assertThrows(BusinessException.class, () -> check.validateDelSagasCheck(null));
	}

	@Test
	void deleteCheckLooksAtTheDeleteMessagesOnly() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// Writes a flag 3 log for the add id and a relation row for the delete id ending in 2.
			dao.executeUpdate("insert into fip_operatinglog (pk_operatinglog, src_billtype, src_relationid, operateflag, dr) values ('MSDCLOG0000000000001', 'MS0', 'MSDCADD0000000000001', 3, 0)");
			return dao.executeUpdate("insert into fip_relation (pk_relation, src_billtype, src_relationid, des_relationid, dr) values ('MSDCREL0000000000001', 'MS0', 'MSDCDEL0000000000002', 'MSDCVOU0000000000002', 0)");
		});
		IFipMessageSagasCheckService check = NCLocator.getInstance().lookup(IFipMessageSagasCheckService.class);
		// This call passes: the type 0 message is not checked despite its log, and DEL1 has no
		// relation. DEL2, which has one, is then refused with 0037.
		check.validateDelSagasCheck(new FipMessageVO[] { message(0, "MS0", "MSDCADD0000000000001"), message(1, "MS0", "MSDCDEL0000000000001") });
		assertEquals("01017prv-0037", assertThrows(BusinessException.class,
				() -> check.validateDelSagasCheck(new FipMessageVO[] { message(1, "MS0", "MSDCDEL0000000000002") })).getMessage());
	}

	@Test
	void sumRelationOfUnknownBillsIsRefused() throws Exception {
		// The destination has bill type MSC and no id, and is placed in the main book.
		FipRelationInfoVO des = info("MSC", null);
		des.setPk_org("MSBOOK00000000000001");
		// updateSumRelation is called on FipMessageBO directly inside a transaction; for the
		// unknown bill MSNOSUCH it fails with 0047.
		BusinessException e = assertThrows(BusinessException.class, () -> Host.inTransaction(() -> {
			new FipMessageBO().updateSumRelation("MSGROUP", new FipRelationInfoVO[] { info("MS0", "MSNOSUCH") }, des);
			return null;
		}));
		assertEquals("01017prv-0047", e.getMessage());
	}

	@Test
	void jsonMessageWithoutSenderIsNotSent() throws Exception {
		// The ufinterface has no sender; sendMessage returns a map with success false and an
		// errMsg starting with 01017prv-0601 instead of throwing.
		JSONObject json = JSONObject.parseObject("{\"ufinterface\":{\"billtype\":\"MS0\",\"groupcode\":\"G1\","
				+ "\"bill\":{\"billhead\":{\"messageType\":\"1\",\"relationID\":\"MSREC000000000000001\"}}}}");
		Map<String, Object> rs = service.sendMessage(json);
		assertEquals(false, rs.get("success"));
		assertTrue(rs.get("errMsg").toString().startsWith("01017prv-0601"));
	}
}
