/*
 * Drives operating logs through recompute, generate, delete and summing, using seeded
 * registrations for GTC0, GTF0 and GTX0 (GTX0 has no service or reflect class). The seed also
 * includes voucher metadata, book BOOK with its org ORG, an org rule, templates and nine
 * receivable bills. Each test uses its own bill number so the vouchers do not mix. Logs start with
 * operateflag 0, and results are read back from gl_voucher through getSelfDefQueryResult.
 */
package nc.impl.fip.generate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.generate.IGenerateService;
import nc.itf.fip.opreatinglog.GenerateVouchersService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.opreatinglog.IPreviewDesBillService;
import nc.itf.fip.trans.BOTranslateCenter;
import nc.vo.arap.receivable.AggReceivableBillVO;
import nc.vo.arap.receivable.ReceivableBillItemVO;
import nc.vo.arap.receivable.ReceivableBillVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;
import standin.Host;

/**
 * Generation from operating logs: receivables (GTF0) to vouchers (GTC0) of the ledger stand-in.
 */
class FipGenerateTest {
	/**
	 * Keys are padded to 20 characters, the same length as the other seeded keys.
	 */
	private static final String BOOK = "GTBOOK00000000000001";

	private static final String ORG = "GTORG000000000000001";

	private final IGenerateService service = NCLocator.getInstance().lookup(IGenerateService.class);

	private final IOperatingLog logs = NCLocator.getInstance().lookup(IOperatingLog.class);

	/**
	 * Runs the statements in the given order inside one Host.inTransaction unit.
	 */
	static void sql(String... statements) throws Exception {
		Host.inTransaction(() -> {
			for (String s : statements)
				new BaseDAO().executeUpdate(s);
			return null;
		});
	}

	@BeforeAll
	static void data() throws Exception {
		// GTX0's registration sets nothing beyond its type, which is what makes generation and
		// processing toward GTX0 fail in later tests.
		sql("insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass) values ('GTBRC000000000000000', 'GTC0', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher')",
				"insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, billsumclass) values ('GTBRF000000000000000', 'GTF0', 'nc.bs.arap.reflector.ArapBillReflector', 'nc.bs.arap.reflector.ArapBillReflector')",
				"insert into fip_billregister (pk_billregister, pk_billtype) values ('GTBRX000000000000000', 'GTX0')",
				"insert into md_class (id, name, fullclassname) values ('GTVHEAD', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO')",
				"insert into md_class (id, name, fullclassname) values ('GTVDETAIL', 'detail', 'nc.vo.gl.pubvoucher.DetailVO')",
				"insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code) values ('" + BOOK + "', '" + ORG + "', 1, 'GT1')",
				"insert into fip_orgrule (pk_orgrule, pk_group, pk_org, src_billtype, des_billtype, sortindex, orgformula) values ('GTRULE00000000000000', 'GTG1', '" + ORG
						+ "', 'GTF0', 'GTC0', 1, 'getMainAccountingBook(getCurrentOrg())')");
		// GTTPL1 is in effect for GTC0 and GTTPL2 for GTX0, both built from GTF0 bills.
		template("GTTPL1", "GTC0", "Y");
		template("GTTPL2", "GTX0", "Y");
		// Bill i gets key GTREC{i} padded with zeros, bill number GT00i, customer Ci and money
		// 10*i, with one item debiting the same amount. For example, i=3 gives GT003, C3 and 30.
		for (int i = 1; i <= 9; i++) {
			sql("insert into ar_recbill (pk_recbill, pk_group, pk_org, pk_billtype, billno, billdate, customer, money) values ('GTREC" + i + "00000000000000', 'GTG1', '" + ORG
					+ "', 'GTF0', 'GT00" + i + "', '2026-04-0" + i + "', 'C" + i + "', " + (10 * i) + ")",
					"insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de) values ('GTITEM" + i + "0000000000000', 'GTREC" + i + "00000000000000', 1, '6001', " + (10 * i) + ")");
		}
	}

	/**
	 * The key is the code plus 14 zeros, for example GTTPL100000000000000. The head row sets
	 * explanation to "AR " plus the bill number and the book by formula, and the detail row takes
	 * its debit from the item's money_de, so bill GT001 yields explanation "AR GT001".
	 */
	private static void template(String code, String des, String effect) throws Exception {
		String pk = code + "00000000000000";
		sql("insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, isdefault, isinit, effectflag) values ('"
				+ pk + "', 'GTG1', '" + BOOK + "', 'GTF0', '" + des + "', '" + code + "', 'N', 'N', '" + effect + "')",
				"insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex) values ('" + code + "R1000000000000', '" + pk + "', 'GTVHEAD', 1)",
				"insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex) values ('" + code + "R2000000000000', '" + pk + "', 'GTVDETAIL', 2)",
				"insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('" + code + "C1000000000000', '" + code + "R1000000000000', 'explanation', '\"AR \" + @billno')",
				"insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('" + code + "C2000000000000', '" + code + "R1000000000000', 'pk_accountingbook', 'getMainAccountingBook(getCurrentOrg())')",
				"insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('" + code + "C3000000000000', '" + code + "R2000000000000', 'localdebitamount', '#money_de')");
	}

	/**
	 * Pads the bill prefix to its full key and logs a GTF0 bill from ORG toward BOOK with
	 * operateflag 0.
	 */
	private static void log(String pk, String rec, String des) throws Exception {
		rec = rec + "00000000000000";
		sql("insert into fip_operatinglog (pk_operatinglog, src_group, src_org, src_billtype, src_relationid, des_group, des_org, des_billtype, operateflag) values ('"
				+ pk + "', 'GTG1', '" + ORG + "', 'GTF0', '" + rec + "', 'GTG1', '" + BOOK + "', '" + des + "', 0)");
	}

	/**
	 * Returns null when no log has that key.
	 */
	private OperatingLogVO read(String pk) throws BusinessException {
		OperatingLogVO[] vos = logs.queryByPKs(new String[] { pk });
		return vos == null || vos.length == 0 ? null : vos[0];
	}

	private static OperatingLogVO pk(String pk) {
		OperatingLogVO vo = new OperatingLogVO();
		vo.setPk_operatinglog(pk);
		return vo;
	}

	/**
	 * Each row holds explanation, tempsaveflag and pk_accountingbook, in that order; the where
	 * text is appended as given.
	 */
	private List<List<Object>> vouchers(String where) throws BusinessException {
		return service.getSelfDefQueryResult("select explanation, tempsaveflag, pk_accountingbook from gl_voucher where " + where);
	}

	@Test
	void recomputeSavesTemporaryVouchersByTheTemplate() throws Exception {
		// After recompute the log has operateflag 4, and its des_relationid points to a temporary
		// voucher ("Y") in BOOK explained "AR GT001".
		log("GTLOG100000000000000", "GTREC1", "GTC0");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG100000000000000")), false);
		OperatingLogVO vo = read("GTLOG100000000000000");
		assertEquals(4, vo.getOperateflag().intValue());
		assertEquals(Arrays.asList(Arrays.asList("AR GT001", "Y", BOOK)), vouchers("pk_voucher='" + vo.getDes_relationid() + "'"));
	}

	@Test
	void generateConfirmsTheVouchersOfTheLogsAndPreviewLeavesThemTemporary() throws Exception {
		log("GTLOG200000000000000", "GTREC2", "GTC0");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG200000000000000")), false);
		String voucher = "pk_voucher='" + read("GTLOG200000000000000").getDes_relationid() + "'";
		// generateDes returns a preview voucher whose fipInfo lists the log keys, and the voucher
		// stays temporary. Only generate turns tempsaveflag to "N".
		List<FipBillSumRSVO> preview = service.generateDes(new OperatingLogVO[] { pk("GTLOG200000000000000") }, null);
		assertArrayEquals(new String[] { "GTLOG200000000000000" }, (String[]) ((VoucherVO) preview.get(0).getBillVO()).getFipInfo());
		assertEquals("Y", vouchers(voucher).get(0).get(1));
		service.generate(new OperatingLogVO[] { pk("GTLOG200000000000000") }, null);
		assertEquals("N", vouchers(voucher).get(0).get(1));
	}

	@Test
	void voucherServiceHandsOutTheVouchersOfTheLogs() throws Exception {
		log("GTLOG900000000000000", "GTREC9", "GTC0");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG900000000000000")), false);
		// The voucher service returns an Object array of VoucherVO built from the recomputed log.
		Object[] rs = (Object[]) NCLocator.getInstance().lookup(GenerateVouchersService.class)
				.generateVouchers(Arrays.asList(pk("GTLOG900000000000000")), null);
		assertEquals("AR GT009", ((VoucherVO) rs[0]).getExplanation());
	}

	@Test
	void generationFaultsAreRefused() throws Exception {
		// An unknown log key gives message 0047. Two logs sharing des_relationid GTSAME give 0006,
		// and a GTX0 log gives 0007 followed by the type.
		BusinessException e = assertThrows(BusinessException.class, () -> service.generate(new OperatingLogVO[] { pk("GTNOLOG0000000000000") }, null));
		assertEquals("01017prv-0047", e.getMessage());
		sql("insert into fip_operatinglog (pk_operatinglog, des_group, des_org, des_billtype, des_relationid, operateflag) values ('GTLOGD10000000000000', 'GTG1', 'O', 'GTC0', 'GTSAME', 4)",
				"insert into fip_operatinglog (pk_operatinglog, des_group, des_org, des_billtype, des_relationid, operateflag) values ('GTLOGD20000000000000', 'GTG1', 'O', 'GTC0', 'GTSAME', 4)",
				"insert into fip_operatinglog (pk_operatinglog, des_group, des_org, des_billtype, des_relationid, operateflag) values ('GTLOGX00000000000000', 'GTG1', 'O', 'GTX0', 'GTX', 4)");
		e = assertThrows(BusinessException.class, () -> service.generate(new OperatingLogVO[] { pk("GTLOGD10000000000000"), pk("GTLOGD20000000000000") }, null));
		assertEquals("01017prv-0006", e.getMessage());
		e = assertThrows(BusinessException.class, () -> service.generate(new OperatingLogVO[] { pk("GTLOGX00000000000000") }, null));
		assertEquals("01017prv-0007GTX0", e.getMessage());
	}

	@Test
	void recomputeAfterATemplateChangeRebuildsTheVoucher() throws Exception {
		log("GTLOG300000000000000", "GTREC3", "GTC0");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG300000000000000")), false);
		String old = read("GTLOG300000000000000").getDes_relationid();
		// The new cell adds the customer, so recomputing bill 3 drops the old voucher and builds
		// one explained "receivable GT003 C3". The last statement restores the cell for the tests
		// that expect "AR ".
		sql("update fip_templatecell set cellvalue='\"receivable \" + @billno + \" \" + @customer' where pk_templatecell='GTTPL1C1000000000000'");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG300000000000000")), false);
		String rebuilt = read("GTLOG300000000000000").getDes_relationid();
		assertTrue(vouchers("pk_voucher='" + old + "'").isEmpty());
		assertEquals("receivable GT003 C3", vouchers("pk_voucher='" + rebuilt + "'").get(0).get(0));
		sql("update fip_templatecell set cellvalue='\"AR \" + @billno' where pk_templatecell='GTTPL1C1000000000000'");
	}

	@Test
	void deletingLogsDeletesTheirVouchers() throws Exception {
		log("GTLOG400000000000000", "GTREC4", "GTC0");
		logs.recomputeByPKs(new ArrayList<String>(Arrays.asList("GTLOG400000000000000")), false);
		OperatingLogVO vo = read("GTLOG400000000000000");
		// Deleting the log also deletes the voucher it points to.
		logs.delete(new OperatingLogVO[] { vo });
		assertNull(read("GTLOG400000000000000"));
		assertTrue(vouchers("pk_voucher='" + vo.getDes_relationid() + "'").isEmpty());
	}

	@Test
	void processingALogThatFailsRecordsTheFailure() throws Exception {
		log("GTLOG500000000000000", "GTREC5", "GTX0");
		// Bill 5's log targets GTX0, so processing fails and the log records flag 7 with a
		// message.
		logs.processAndLog_RequiresNew("GTLOG500000000000000", 0);
		OperatingLogVO vo = read("GTLOG500000000000000");
		assertEquals(7, vo.getOperateflag().intValue());
		assertNotNull(vo.getOpmessage());
	}

	@Test
	void drawnBillsGetLogsAndVouchers() throws Exception {
		FipBasicRelationVO relation = new FipBasicRelationVO();
		// Only the where clause picks the bill. Drawing GT006 toward BOOK creates a log for GTREC6
		// and a voucher for it.
		relation.setSrcRelation(info("GTF0", null, null));
		relation.setDesRelation(info("GTC0", BOOK, null));
		service.drawSrcBill(relation, "billno='GT006'");
		OperatingLogVO[] vos = logs.queryByWhere("src_relationid='GTREC600000000000000'");
		assertEquals("AR GT006", vouchers("pk_voucher='" + vos[0].getDes_relationid() + "'").get(0).get(0));
	}

	@Test
	void summedBillsMakeOneVoucher() throws Exception {
		// Sum relations tie bills 7 and 8 to one GTC0 voucher in BOOK. The two logs share group id
		// GTS, so sumSrcBill makes one voucher explained "AR GT007" whose details sum 70 + 80 =
		// 150.
		sql("insert into fip_sumrelation (pk_sumrelation, src_billtype, src_relationid, des_billtype, des_org) values ('GTSUM700000000000000', 'GTF0', 'GTREC700000000000000', 'GTC0', '" + BOOK + "')",
				"insert into fip_sumrelation (pk_sumrelation, src_billtype, src_relationid, des_billtype, des_org) values ('GTSUM800000000000000', 'GTF0', 'GTREC800000000000000', 'GTC0', '" + BOOK + "')");
		OperatingLogVO[] vos = new OperatingLogVO[2];
		for (int i = 0; i < 2; i++) {
			vos[i] = new OperatingLogVO();
			vos[i].setGroupid("GTS");
			vos[i].setSrc_group("GTG1");
			vos[i].setSrc_org(ORG);
			vos[i].setSrc_billtype("GTF0");
			vos[i].setSrc_relationid("GTREC" + (7 + i) + "00000000000000");
			vos[i].setDes_group("GTG1");
			vos[i].setDes_org(BOOK);
			vos[i].setDes_billtype("GTC0");
		}
		service.sumSrcBill(vos);
		List<List<Object>> rs = service.getSelfDefQueryResult(
				"select sum(d.localdebitamount) from gl_voucher v, gl_detail d where d.pk_voucher=v.pk_voucher and v.explanation='AR GT007'");
		assertEquals(0, new UFDouble(150).toBigDecimal().compareTo((java.math.BigDecimal) rs.get(0).get(0)));
	}

	@Test
	void previewTranslatesAMessageWithoutSaving() throws Exception {
		// An in-memory bill GTP1 with an item of 7 is previewed: the voucher's book resolves to
		// BOOK from ORG, its debit is 7, and nothing is saved.
		ReceivableBillVO head = new ReceivableBillVO();
		head.setBillno("GTP1");
		ReceivableBillItemVO item = new ReceivableBillItemVO();
		item.setMoney_de(new UFDouble(7));
		AggReceivableBillVO bill = new AggReceivableBillVO();
		bill.setParentVO(head);
		bill.setChildrenVO(new ReceivableBillItemVO[] { item });
		FipMessageVO message = new FipMessageVO();
		message.setMessageinfo(info("GTF0", ORG, "GTP1"));
		message.setBillVO(bill);
		Object[] rs = NCLocator.getInstance().lookup(IPreviewDesBillService.class).previewDesBill(new FipMessageVO[][] { { message } }, "GTC0");
		VoucherVO voucher = (VoucherVO) rs[0];
		assertEquals(BOOK, voucher.getPk_accountingbook());
		assertEquals(0, new UFDouble(7).compareTo(voucher.getDetails()[0].getLocaldebitamount()));
		assertTrue(vouchers("explanation='AR GTP1'").isEmpty());
	}

	@Test
	void translationNeedsATemplateInEffect() throws Exception {
		FipTransVO transvo = new FipTransVO();
		FipBasicRelationVO relation = new FipBasicRelationVO();
		relation.setSrcRelation(info("GTF0", ORG, "GTREC9"));
		// No template exists for book GTNOBOOK, so translation throws. With GTTPL3 (effectflag
		// "N") as the only GTY0 template, translate returns null instead.
		relation.setDesRelation(info("GTC0", "GTNOBOOK", null));
		transvo.setMessagevo(relation);
		assertThrows(BusinessException.class, () -> BOTranslateCenter.translate(transvo));
		template("GTTPL3", "GTY0", "N");
		relation.setDesRelation(info("GTY0", BOOK, null));
		assertNull(BOTranslateCenter.translate(transvo));
	}

	/**
	 * Every relation info uses group GTG1, and a null org or relation id leaves that field unset.
	 */
	private static FipRelationInfoVO info(String billtype, String org, String relationid) {
		FipRelationInfoVO vo = new FipRelationInfoVO();
		vo.setPk_group("GTG1");
		vo.setPk_billtype(billtype);
		vo.setPk_org(org);
		vo.setRelationID(relationid);
		return vo;
	}
}
