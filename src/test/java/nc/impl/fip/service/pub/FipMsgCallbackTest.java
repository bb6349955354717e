/*
 * Tests the services that finish message processing after the destination side has acted:
 * callbacks, compensation, saga confirmation and the saga checks over operating logs. Saved
 * results become relations or replace earlier logs, while zero-amount results leave nothing.
 * Delete callbacks remove logs, a delete rollback puts a log back, and a confirmed saga generates
 * its voucher. Helpers build relations from MS2 bills to MSC in book MSBOOK00000000000001, and
 * insert operating logs inside Host.inTransaction.
 */
package nc.impl.fip.service.pub;

import static nc.impl.fip.service.pub.MessageTestData.info;
import static nc.impl.fip.service.pub.MessageTestData.message;
import static standin.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipMessageSagasCheckService;
import nc.pubitf.fip.service.IFipMsgCallbackProcessService;
import nc.pubitf.fip.service.IFipMsgDelCallBackService;
import nc.pubitf.fip.service.IFipMsgProcessSagasConfirmCallService;
import nc.pubitf.fip.service.IFipSagasCompensateCall;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;

class FipMsgCallbackTest {

	@BeforeAll
	static void data() throws Exception {
		MessageTestData.load();
	}

	/**
	 * The source is an MS2 bill with the given id, and the destination is MSC with no id in the
	 * main book.
	 */
	private static FipBasicRelationVO relation(String src) {
		FipBasicRelationVO vo = new FipBasicRelationVO();
		vo.setSrcRelation(info("MS2", src));
		FipRelationInfoVO des = info("MSC", null);
		des.setPk_org("MSBOOK00000000000001");
		vo.setDesRelation(des);
		return vo;
	}

	/**
	 * A save result for voucher des in the main book; zero sets the zero-amount flag.
	 */
	private static FipSaveResultVO saved(String des, boolean zero) {
		FipSaveResultVO vo = new FipSaveResultVO();
		FipRelationInfoVO info = info("MSC", des);
		info.setPk_org("MSBOOK00000000000001");
		vo.setMessageinfo(info);
		vo.setZeroOfAmt(zero);
		return vo;
	}

	/**
	 * Starts from relation(src).convertToOperatingLogVO(), then sets the destination id and the
	 * flag.
	 */
	private static OperatingLogVO log(String src, String des, int flag) {
		OperatingLogVO vo = relation(src).convertToOperatingLogVO();
		vo.setDes_relationid(des);
		vo.setOperateflag(flag);
		return vo;
	}

	/**
	 * Returns the key that insertVO gives, which callers store back on the VO when a later step
	 * needs it.
	 */
	private static String insert(OperatingLogVO vo) throws Exception {
		return Host.inTransaction(() -> new BaseDAO().insertVO(vo));
	}

	@Test
	void savedResultBecomesRelationAndZeroAmountNone() throws Exception {
		DestWFWParamsVO param = new DestWFWParamsVO();
		param.setScene(3);
		param.setIsDraw(UFBoolean.TRUE);
		// savelog and rs are paired by position: MSCB1 with MSV1, and MSCB2 with the zero-amount
		// MSV2.
		param.setSavelog(new ArrayList<>(Arrays.asList(relation("MSCB1"), relation("MSCB2"))));
		param.setRs(new ArrayList<>(Arrays.asList(saved("MSV1", false), saved("MSV2", true))));
		NCLocator.getInstance().lookup(IFipMsgCallbackProcessService.class).processFipMsgAfterDispose(param);
		assertEquals("MSV1", value("select des_relationid from fip_relation where src_relationid = 'MSCB1'"));
		// The zero-amount result leaves no relation row for MSCB2.
		assertEquals(0, value("select count(*) from fip_relation where src_relationid = 'MSCB2'"));
	}

	@Test
	void forwardResultReplacesInitLog() throws Exception {
		// Starts from a flag 12 log with no voucher. After the scene 5 callback the source still
		// has exactly one log, now flag 4 with MSV3, so the result replaces the log rather than
		// adding one.
		insert(log("MSCB3", null, 12));
		DestWFWParamsVO param = new DestWFWParamsVO();
		param.setScene(5);
		param.setDataProcessType(1);
		param.setSavelog(new ArrayList<>(Arrays.asList(relation("MSCB3"))));
		param.setRs(new ArrayList<>(Arrays.asList(saved("MSV3", false))));
		NCLocator.getInstance().lookup(IFipMsgCallbackProcessService.class).processFipMsgAfterDispose(param);
		assertEquals(1, value("select count(*) from fip_operatinglog where src_relationid = 'MSCB3'"));
		assertEquals(4, value("select operateflag from fip_operatinglog where src_relationid = 'MSCB3'"));
		assertEquals("MSV3", value("select des_relationid from fip_operatinglog where src_relationid = 'MSCB3'"));
	}

	@Test
	void deleteResultRemovesTempLog() throws Exception {
		OperatingLogVO vo = log("MSCB4", "MSV4", 4);
		vo.setPk_operatinglog(insert(vo));
		Map<String, Serializable> map = new HashMap<>();
		// The delete callback gets billState 2, isuser false, the logs and their keys.
		map.put("billState", 2);
		map.put("isuser", false);
		map.put("data", new OperatingLogVO[] { vo });
		map.put("pks", new String[] { vo.getPk_operatinglog() });
		NCLocator.getInstance().lookup(IFipMsgDelCallBackService.class).processFipMsgAfterDel(map);
		assertEquals(0, value("select count(*) from fip_operatinglog where src_relationid = 'MSCB4'"));
	}

	@Test
	void deleteRollbackPutsLogBack() throws Exception {
		OperatingLogVO vo = log("MSCB5", "MSV5", 4);
		// The key is set by hand and never inserted; compensation with scene delete_rollback
		// writes the log under that key.
		vo.setPk_operatinglog("MSOPL000000000000005");
		Map<String, Serializable> map = new HashMap<>();
		map.put("scene", "delete_rollback");
		map.put("data", new OperatingLogVO[] { vo });
		NCLocator.getInstance().lookup(IFipSagasCompensateCall.class).doSagasCompensate(map);
		assertEquals("MSCB5", value("select src_relationid from fip_operatinglog where pk_operatinglog = 'MSOPL000000000000005'"));
	}

	@Test
	void confirmedSagaGeneratesVoucher() throws Exception {
		// A flag 0 log for an MS0 bill with no voucher; successCall with the matching message and
		// log leaves flag 4 and a voucher id.
		OperatingLogVO vo = log("MSREC000000000000004", null, 0);
		vo.setSrc_billtype("MS0");
		vo.setPk_operatinglog(insert(vo));
		Map<String, Serializable> map = new HashMap<>();
		map.put("fipmessagevos", new ArrayList<FipMessageVO>(Arrays.asList(message(0, "MS0", "MSREC000000000000004"))));
		map.put("logvos", new OperatingLogVO[] { vo });
		NCLocator.getInstance().lookup(IFipMsgProcessSagasConfirmCallService.class).successCall(map);
		assertEquals(4, value("select operateflag from fip_operatinglog where src_relationid = 'MSREC000000000000004'"));
		assertNotNull(value("select des_relationid from fip_operatinglog where src_relationid = 'MSREC000000000000004'"));
	}

	@Test
	void sagaChecksOfOperatingLogs() throws Exception {
		IFipMessageSagasCheckService check = NCLocator.getInstance().lookup(IFipMessageSagasCheckService.class);
		// An operating-log key that does not exist fails with 01017clt-0118.
		assertEquals("01017clt-0118", assertThrows(BusinessException.class,
				() -> check.validateDelOperSagasCheck(new String[] { "MSNOSUCHLOG000000000" })).getMessage());
		// A flag 3 log for MS0 bill MSCB6; a delete message for that bill is refused with
		// 01017prv-0701.
		OperatingLogVO vo = log("MSCB6", null, 3);
		vo.setSrc_billtype("MS0");
		insert(vo);
		assertEquals("01017prv-0701", assertThrows(BusinessException.class,
				() -> check.validateDelSagasCheck(new FipMessageVO[] { message(1, "MS0", "MSCB6") })).getMessage());
	}
}
