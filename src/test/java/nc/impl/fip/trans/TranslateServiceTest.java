/*
 * Checks that the translate service turns a receivable bill into a voucher by template formulas,
 * and checks the formula parser on its own. The @BeforeAll data maps entity ids TRVHEAD and
 * TRVDETAIL to VoucherVO and DetailVO and gives org TRORG1 two account books. The builders row,
 * template, bill and relation assemble the inputs; convert_RequiresNew takes the relation, the
 * template and the bill, and returns the voucher. The account test inserts its own class
 * definition rows, which only it reads.
 */
package nc.impl.fip.trans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.itf.fip.trans.ITranslateService;
import nc.vo.arap.receivable.AggReceivableBillVO;
import nc.vo.arap.receivable.ReceivableBillItemVO;
import nc.vo.arap.receivable.ReceivableBillVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.gl.pubvoucher.DetailVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import standin.Host;

class TranslateServiceTest {
	/**
	 * The service and the parser are both fields, so each test gets a fresh lookup under the
	 * default per-method instance lifecycle.
	 */
	private final ITranslateService service = NCLocator.getInstance().lookup(ITranslateService.class);

	/**
	 * FipFormulaParser is taken from getInstance(), so the formula tests below use the parser
	 * directly rather than going through a template.
	 */
	private final FipFormulaParser parser = FipFormulaParser.getInstance();

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into md_class (id, name, fullclassname) values ('TRVHEAD', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO')");
			dao.executeUpdate("insert into md_class (id, name, fullclassname) values ('TRVDETAIL', 'detail', 'nc.vo.gl.pubvoucher.DetailVO')");
			// Both books belong to TRORG1 and differ only in accounttype, 1 and 2. The first test
			// expects getMainAccountingBook to pick the accounttype 1 book.
			dao.executeUpdate("insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code) values ('TRBOOK10000000000001', 'TRORG1', 1, 'B1')");
			dao.executeUpdate("insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code) values ('TRBOOK20000000000002', 'TRORG1', 2, 'B2')");
			return null;
		});
	}

	/**
	 * cells is read as pairs of attribute code and formula. Integer division drops an unpaired
	 * last element, and no cells gives an empty array.
	 */
	private static TemplateRowVO row(String entity, String... cells) {
		TemplateRowVO row = new TemplateRowVO();
		row.setDesentity(entity);
		TemplateCellVO[] vos = new TemplateCellVO[cells.length / 2];
		for (int i = 0; i < vos.length; i++) {
			vos[i] = new TemplateCellVO();
			vos[i].setAttrcode(cells[2 * i]);
			vos[i].setCellvalue(cells[2 * i + 1]);
		}
		row.setCellvalues(vos);
		return row;
	}

	private static TransTemplateVO template(TemplateRowVO... rows) {
		TransTemplateVO vo = new TransTemplateVO();
		vo.setCode("TR01");
		vo.setRowvalues(rows);
		return vo;
	}

	/**
	 * Head money is 150. The items are built as 100 - 50*i, so item 0 has subjcode 6001 with 100
	 * and comment line0, and item 1 has subjcode 6002 with 50 and comment line1.
	 */
	private static AggReceivableBillVO bill() {
		ReceivableBillVO head = new ReceivableBillVO();
		head.setBillno("R001");
		head.setBilldate(new UFDate("2026-03-02"));
		head.setMoney(new UFDouble(150));
		ReceivableBillItemVO[] items = new ReceivableBillItemVO[2];
		for (int i = 0; i < 2; i++) {
			items[i] = new ReceivableBillItemVO();
			items[i].setSubjcode("600" + (i + 1));
			items[i].setMoney_de(new UFDouble(100 - 50 * i));
			items[i].setScomment("line" + i);
		}
		AggReceivableBillVO bill = new AggReceivableBillVO();
		bill.setParentVO(head);
		bill.setChildrenVO(items);
		return bill;
	}

	/**
	 * The source is TRORG1 and bill type TRF0, and the destination is TRORG9 and C0.
	 * Organisation-based formulas resolve against TRORG1's books, while the class definition in
	 * the account test is keyed on TRORG9 and C0.
	 */
	private static FipBasicRelationVO relation() {
		FipRelationInfoVO src = new FipRelationInfoVO();
		src.setPk_group("TRG1");
		src.setPk_org("TRORG1");
		src.setPk_billtype("TRF0");
		FipRelationInfoVO des = new FipRelationInfoVO();
		des.setPk_group("TRG1");
		des.setPk_org("TRORG9");
		des.setPk_billtype("C0");
		FipBasicRelationVO vo = new FipBasicRelationVO();
		vo.setSrcRelation(src);
		vo.setDesRelation(des);
		return vo;
	}

	@Test
	void translatesBillByTemplateFormulas() throws Exception {
		// @ reads head fields and # reads item fields. The # row yields one detail per item and
		// the third row yields one detail, which gives three details. For details[2], @money is
		// 150 > 100, so iif gives "big" and the credit is 150.
		TransTemplateVO template = template(
				row("TRVHEAD", "pk_accountingbook", "getMainAccountingBook(getCurrentOrg())", "explanation", "\"AR \" + @billno",
						"totaldebit", "@money", "prepareddate", "@billdate"),
				row("TRVDETAIL", "pk_accasoa", "#subjcode", "localdebitamount", "#money_de", "explanation", "#scomment"),
				row("TRVDETAIL", "pk_accasoa", "\"1122\"", "localcreditamount", "@money",
						"explanation", "iif(@money > 100, \"big\", \"small\")"));
		VoucherVO voucher = (VoucherVO) service.convert_RequiresNew(relation(), template, bill());
		assertEquals("TRBOOK10000000000001", voucher.getPk_accountingbook());
		assertEquals("AR R001", voucher.getExplanation());
		// compareTo returning 0 checks numeric equality of the UFDouble values.
		assertEquals(0, new UFDouble(150).compareTo(voucher.getTotaldebit()));
		assertEquals("2026-03-02", voucher.getPrepareddate().toString());
		DetailVO[] details = voucher.getDetails();
		assertEquals(3, details.length);
		assertEquals("6002", details[1].getPk_accasoa());
		assertEquals(0, new UFDouble(50).compareTo(details[1].getLocaldebitamount()));
		assertEquals("line1", details[1].getExplanation());
		assertEquals("big", details[2].getExplanation());
		assertEquals(0, new UFDouble(150).compareTo(details[2].getLocalcreditamount()));
	}

	@Test
	void translatesAccountByClassDefinitionAndVoucherTypeByKey() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, pk_group) values ('TRBT', 'TRF0', 'TRS', 'TRG1')");
			// Factor TRFCUST reads attribute customer and TRFDEPT reads pk_deptid. These become
			// factorvalue1 and factorvalue2 of the view rows below.
			dao.executeUpdate("insert into fip_billfactor (pk_billfactor, pk_billtype, pk_factor, entity_attr) values ('TRBF1', 'TRF0', 'TRFCUST', 'customer'), ('TRBF2', 'TRF0', 'TRFDEPT', 'pk_deptid')");
			dao.executeUpdate("insert into fip_classfactor (pk_classfactor, pk_factor1, pk_factor2, pk_factor3) values ('TRCLASSFACTOR0000001', 'TRFCUST', 'TRFDEPT', '~')");
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, pk_classmainprop, pk_classfactor, pk_classview, defaultvalue) "
					+ "values ('TRCD', 'TRG1', 'TRORG9', 'TRS', 'C0', '1122', 'TRMP', 'TRCLASSFACTOR0000001', 'TRCV', 'ACCDEFAULT')");
			// Only (CUST1, DEPT0) maps to ACC1 and (CUST1, DEPT1) maps to ACC2; a pair with no
			// matching row falls back to ACCDEFAULT.
			dao.executeUpdate("insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, desdocvalue, factorvalue1, factorvalue2) "
					+ "values ('TRCVB1', 'TRCV', 1, 'ACC1', 'CUST1', 'DEPT0'), ('TRCVB2', 'TRCV', 2, 'ACC2', 'CUST1', 'DEPT1')");
			return null;
		});
		AggReceivableBillVO bill = bill();
		((ReceivableBillVO) bill.getParentVO()).setCustomer("CUST1");
		ReceivableBillItemVO[] items = (ReceivableBillItemVO[]) bill.getChildrenVO();
		// Item 0 is (CUST1, DEPT1) and matches ACC2. Item 1 is (CUST1, DEPT9), has no view row,
		// and gets the default ACCDEFAULT.
		items[0].setPk_deptid("DEPT1");
		items[1].setPk_deptid("DEPT9");
		TransTemplateVO template = template(
				row("TRVHEAD", "pk_vouchertype", "getBD(\"4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7\",\"Receipt\",\"TRVT\")"),
				row("TRVDETAIL", "pk_accasoa", "matchview(\"1122\",\"Receivables\",\"TRMP\")", "localdebitamount", "#money_de"));
		VoucherVO voucher = (VoucherVO) service.convert_RequiresNew(relation(), template, bill);
		// The voucher type comes out as the key TRVT, the third argument of getBD.
		assertEquals("TRVT", voucher.getPk_vouchertype());
		assertEquals("ACC2", voucher.getDetails()[0].getPk_accasoa());
		assertEquals("ACCDEFAULT", voucher.getDetails()[1].getPk_accasoa());
		// The bare token is returned unchanged.
		assertEquals("TRVOUCHERTYPE0000001", parser.getParseValue(null, null, "TRVOUCHERTYPE0000001", null, null, -1));
	}

	@Test
	void templateFaultsAreRefused() {
		// The message of an unknown function starts with the attribute code of the failing cell.
		BusinessException e = assertThrows(BusinessException.class, () -> service.convert_RequiresNew(relation(),
				template(row("TRVHEAD", "explanation", "nosuch(@billno)")), bill()));
		assertTrue(e.getMessage().startsWith("explanation: "), e.getMessage());
		// A template with no rows, a row with an entity absent from md_class, and two TRVHEAD rows
		// are each rejected.
		assertThrows(BusinessException.class, () -> service.convert_RequiresNew(relation(), template(), bill()));
		assertThrows(BusinessException.class,
				() -> service.convert_RequiresNew(relation(), template(row("TRNOENTITY", "explanation", "\"x\"")), bill()));
		assertThrows(BusinessException.class, () -> service.convert_RequiresNew(relation(),
				template(row("TRVHEAD"), row("TRVHEAD", "explanation", "\"x\"")), bill()));
	}

	@Test
	void formulaArithmeticComparisonAndErrors() throws Exception {
		// Multiplication binds tighter, 1 + 2*3 = 7. Unary minus and division give -(3)/2 = -1.5,
		// and "a" + 1 concatenates to "a1".
		assertEquals(0, new UFDouble(7).compareTo((UFDouble) parser.getParseValue(null, null, "1 + 2 * 3", null, null, -1)));
		assertEquals(0, new UFDouble(-1.5).compareTo((UFDouble) parser.getParseValue(null, null, "-(6 - 3) / 2", null, null, -1)));
		assertEquals("a1", parser.getParseValue(null, null, "\"a\" + 1", null, null, -1));
		// "b" < "a" is false and 2 != 2 is false, so iif takes its else branch "n".
		assertEquals("n", parser.getParseValue(null, null, "iif(\"b\" < \"a\" || 2 != 2, \"y\", \"n\")", null, null, -1));
		// A trailing @ is accepted, so @billno@ still reads billno R001.
		assertEquals("R001", parser.getParseValue(null, bill(), "@billno@", null, null, -1));
		// The last argument picks the item: 1 is the second item, which gives 6002. Index 5 is
		// past the two items and gives null.
		assertEquals("6002", parser.getParseValue(null, bill(), "#subjcode", null, null, 1));
		assertNull(parser.getParseValue(null, bill(), "#subjcode", null, null, 5));
		// Each bad case must throw BusinessException, and the formula text is passed as the
		// failure message.
		for (String bad : new String[] { "1 / 0", "(1 + 2", "\"open", "1 2", "iif(1, 2)", "\"a\" * 2", "6001a" }) {
			assertThrows(BusinessException.class, () -> parser.getParseValue(null, null, bad, null, null, -1), bad);
		}
	}

	@Test
	void variablesInsideStringsAreNeitherListedNorReplaced() {
		// The quoted "@billno" is text and is not listed; the trailing @ stays part of #money_de@,
		// and $head.customer is listed with its dot.
		String f = "\"@billno\" + @billno + #money_de@ + $head.customer";
		assertArrayEquals(new String[] { "@billno", "#money_de@", "$head.customer" }, parser.getVarryNames(f));
		Map<String, String> map = new HashMap<String, String>();
		map.put("@billno", "@No");
		// Only the unquoted @billno is replaced. #money_de@ is left as it is because the map has
		// no entry for it.
		assertEquals("\"@billno\" + @No + #money_de@ + $head.customer", parser.getFormulaParse().replaceVariableInExpression(f, map));
	}
}
