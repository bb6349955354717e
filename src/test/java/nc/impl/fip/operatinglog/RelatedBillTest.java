/*
 * Tests three lookups around related bills on rows written once by data through
 * OperatingLogTest.sql. queryBill finds the source bills of operating logs, linkSrcByDes goes from
 * a destination bill back to its sources, and queryByVOs shows doc keys in logs by name. The
 * register row for H7E names a reflector and metadata class H7CLS, which maps to org_factory with
 * its key, code and name columns.
 */
package nc.impl.fip.operatinglog;

import static nc.impl.fip.operatinglog.OperatingLogTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.opreatinglog.GenerateRelatedBillService;
import nc.itf.fip.opreatinglog.IBusiTypeService;
import nc.itf.fip.opreatinglog.ILinkSrcByDesService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

class RelatedBillTest {
	@BeforeAll
	static void data() throws Exception {
		// Log H7L…22 has source type H7X, which has no register row, and relation source H7S21 has
		// no operating log; each of these gaps serves one test below.
		sql("insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, defdoc1, dr) values"
				+ " ('H7BR0000000000000003','H7E','nc.bs.arap.reflector.ArapBillReflector','H7CLS',0)",
				"insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, dr) values ('H7BT0000000000000002','H7E','AR',0)",
				"insert into md_class (id, name, defaulttablename, keyattribute, bizcode, bizname) values ('H7CLS','factory','org_factory','pk_factory','code','name')",
				"insert into org_factory (pk_factory, pk_group, code, name, dr) values ('H7F00000000000000021','G1','H7F21','factory 21',0)",
				"insert into ar_recbill (pk_recbill, pk_group, pk_org, pk_billtype, billno, dr) values ('H7S20','G1','O1','H7E','AR-20',0)",
				"insert into fip_operatinglog (pk_operatinglog, src_group, src_billtype, src_relationid, des_billtype, operateflag, dr) values"
						+ " ('H7L00000000000000020','G1','H7E','H7S20','H7C',4,0), ('H7L00000000000000022','G1','H7X','H7S22','H7C',4,0)",
				"insert into fip_relation (pk_relation, src_group, src_billtype, src_relationid, des_group, des_billtype, des_relationid, dr) values"
						+ " ('H7R00000000000000021','G1','H7E','H7S21','G1','H7C','H7V21',0)");
	}

	/**
	 * Only the key is set, which is enough for queryBill here.
	 */
	private static OperatingLogVO log(String pk) {
		OperatingLogVO vo = new OperatingLogVO();
		vo.setPk_operatinglog(pk);
		return vo;
	}

	@Test
	void relatedBillsAreTheSourceBillsOfOneBillType() throws Exception {
		GenerateRelatedBillService service = NCLocator.getInstance().lookup(GenerateRelatedBillService.class);
		// A single H7E log yields one bill through that type's registered reflector.
		assertEquals(1, service.queryBill(new OperatingLogVO[] { log("H7L00000000000000020") }, "src").length);
		// An empty array gives null.
		assertNull(service.queryBill(new OperatingLogVO[0], "src"));
		BusinessException e = assertThrows(BusinessException.class,
				() -> service.queryBill(new OperatingLogVO[] { log("H7L00000000000000020"), log("H7L00000000000000022") }, "src"));
		assertEquals("1101704100023", e.getMessage());
	}

	@Test
	void sourceBillsAreLinkedFromTheirDestination() throws Exception {
		ILinkSrcByDesService service = NCLocator.getInstance().lookup(ILinkSrcByDesService.class);
		FipRelationInfoVO des = new FipRelationInfoVO();
		des.setRelationID("H7V21");
		des.setPk_billtype("H7C");
		// Lookup uses the destination relation id and type; H7V21 exists only in fip_relation.
		Map<String, Object> link = service.linkSrcByDes(des);
		assertEquals(Boolean.FALSE, link.get("mutitype"));
		// The grid's source relation H7S21 comes from the fip_relation row, since no operating log
		// has that id.
		assertEquals("H7S21", ((OperatingLogVO[]) link.get("grid"))[0].getSrc_relationid());
		des.setRelationID("H7VNONE");
		// A destination with no relation row is refused.
		assertEquals("1101704100024", assertThrows(BusinessException.class, () -> service.linkSrcByDes(des)).getMessage());
	}

	@Test
	void docKeysInLogsAreShownByName() throws Exception {
		OperatingLogVO vo = new OperatingLogVO();
		vo.setSrc_billtype("H7E");
		vo.setSrc_group("G1");
		// src_defdoc1 holds a factory key, which H7CLS maps to org_factory, so it comes back as
		// the factory's name.
		vo.setSrc_defdoc1("H7F00000000000000021");
		OperatingLogVO empty = new OperatingLogVO();
		empty.setSrc_defdoc1("");
		OperatingLogVO[] vos = NCLocator.getInstance().lookup(IBusiTypeService.class).queryByVOs(new OperatingLogVO[] { vo, empty });
		assertEquals("factory 21", vos[0].getSrc_defdoc1());
		// An empty key is returned unchanged.
		assertEquals("", vos[1].getSrc_defdoc1());
	}
}
