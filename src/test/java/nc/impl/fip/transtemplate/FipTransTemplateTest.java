/*
 * Checks the translation template service: saving and reading templates with nested rows and
 * cells, the uniqueness and code rules, default toggling, update and delete, and the
 * assistant-item check on voucher lines. Templates are built with TT. The @BeforeAll rows link
 * class main property TTMP1 through default account TTACC1 to assistant item TTAI1, which the last
 * test needs. Tests use distinct groups, orgs or bill types so that their saved templates do not
 * collide.
 */
package nc.impl.fip.transtemplate;

import static nc.impl.fip.transtemplate.TT.cell;
import static nc.impl.fip.transtemplate.TT.row;
import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.uif2.validation.ValidationException;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;
import standin.TestDb;

class FipTransTemplateTest {
	/**
	 * Destination entity ids given to rows. The last test checks a LINE row's account against
	 * assistant items and lists those items in an ASS body row.
	 */
	private static final String HEAD = "7208fc33-cd8e-4b2b-bfe3-cb58f153f351";
	private static final String LINE = "e0d73d2d-63fa-4162-a417-adf7d2fe9fb9";
	private static final String ASS = "191c018f-445e-43a8-b2b9-2fcb95e8cb42";

	private final IFipTransTemplate service = NCLocator.getInstance().lookup(IFipTransTemplate.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// TTACC1 is the default value of main property TTMP1 and needs item TTAI1
			// (cust/customer), which drives the refusal in the last test.
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_classmainprop, defaultvalue) values ('TTCD1', 'TTMP1', 'TTACC1')");
			dao.executeUpdate("insert into bd_accass (pk_accass, pk_accasoa, pk_entity) values ('TTAA1', 'TTACC1', 'TTAI1')");
			dao.executeUpdate("insert into bd_accassitem (pk_accassitem, code, name) values ('TTAI1', 'cust', 'customer')");
			return null;
		});
	}


	@Test
	void savedTemplateIsReadBackAsRowsBodiesAndCells() throws Exception {
		TransTemplateVO vo = template("TTG1", "TTO1", "TTF0", "TTD1", "001");
		// The second cell holds a blank value, and the read-back below shows that it is dropped on
		// save.
		TemplateRowVO head = row(HEAD, 1, cell("explanation", "\"AR\""), cell("empty", " "));
		head.setBodies(new TemplateRowVO[] { row(LINE, 2, cell("localdebitamount", "@money")) });
		vo.setRowvalues(new TemplateRowVO[] { head });
		TransTemplateVO[] saved = service.insert(new TransTemplateVO[] { vo });

		TransTemplateVO read = service.queryByWhere("pk_transtemplate='" + saved[0].getPk_transtemplate() + "'")[0];
		TemplateRowVO top = read.getRowvalues()[0];
		assertEquals(1, read.getRowvalues().length);
		assertEquals(1, top.getCellvalues().length);// the blank cell is not kept
		assertEquals("@money", top.getBodies()[0].getCellvalues()[0].getCellvalue());
		// The body row is linked to its parent by fk_templaterow equal to the parent's primary
		// key.
		assertEquals(top.getPk_templaterow(), top.getBodies()[0].getFk_templaterow());
		assertTrue(service.isExistsTransTemplate("code='001' and pk_group='TTG1'"));
		// A null where clause gives null instead of all templates.
		assertNull(service.queryByWhere(null));
	}

	@Test
	void secondTemplateForTheSameBillTypesAndOrgIsRejectedAndNotKept() throws Exception {
		service.insert(new TransTemplateVO[] { template("TTG1", "TTO2", "TTF0", "TTD1", "002") });
		// Same group, org, source and destination as 002, so the insert is rejected. The message
		// starts with that key and the source bill type.
		BusinessException e = assertThrows(BusinessException.class,
				() -> service.insert(new TransTemplateVO[] { template("TTG1", "TTO2", "TTF0", "TTD1", "003") }));
		assertTrue(e.getMessage().startsWith("01017prv-0048[01017pub-2-0002:TTF0->"));
		// The rejected template left no row behind.
		assertEquals(0, ((Number) TestDb.value("select count(1) from fip_transtemplate where code='003' and pk_group='TTG1'")).intValue());
		// another source bill type, or other factors, of the same org make templates of their own, also saved together
		TransTemplateVO unit1 = template("TTG1", "TTO2", "TTF0", "TTD1", "004");
		unit1.setFactor1("TTBU1");
		TransTemplateVO unit2 = template("TTG1", "TTO2", "TTF0", "TTD1", "005");
		unit2.setFactor1("TTBU2");
		// 003 under source TTF1, and 004 and 005 that differ in factor1, are accepted in one
		// insert.
		service.insert(new TransTemplateVO[] { template("TTG1", "TTO2", "TTF1", "TTD1", "003"), unit1, unit2 });
	}

	@Test
	void codeCheckRejectsACodeInUseOnlyForANewTemplate() throws Exception {
		service.insert(new TransTemplateVO[] { template("TTG2", "TTO1", "TTF0", "TTD1", "C01") });
		TransTemplateVO vo = template("TTG2", "TTO1", "TTF0", "TTD1", "C01");
		// With actionFlag true the code clash reports key 01017pub-2-0013. The test name treats
		// this as the new-template case.
		vo.setActionFlag(true);
		assertEquals("01017pub-2-0013", assertThrows(BusinessException.class, () -> service.checkCode(vo)).getMessage());
		vo.setActionFlag(false);
		assertThrows(BusinessException.class, () -> service.checkCode(vo));// a local template may not share the code
		vo.setCode("C02");
		service.checkCode(vo);
	}

	@Test
	void setDefaultLeavesOneGlobalDefaultAndTogglesBack() throws Exception {
		// Both templates share group, org, source and destination and differ only in factor1, so
		// both can be saved.
		TransTemplateVO other = template("GLOBLE00000000000000", "~", "TTF5", "TTD5", "D2");
		other.setFactor1("TTB1");
		TransTemplateVO[] vos = service.insert(new TransTemplateVO[] {
				template("GLOBLE00000000000000", "~", "TTF5", "TTD5", "D1"), other });
		vos[0].setIsdefault(UFBoolean.FALSE);
		// setDefault flips the flag it is given: FALSE makes D1 the default, then FALSE on D2
		// moves the default to D2 and leaves one 'Y' row.
		service.setDefault(vos[0]);
		vos[1].setIsdefault(UFBoolean.FALSE);
		service.setDefault(vos[1]);
		assertEquals("D2", TestDb.value("select code from fip_transtemplate where src_billtype='TTF5' and isdefault='Y'"));
		vos[1].setIsdefault(UFBoolean.TRUE);
		// TRUE on D2 clears it, so no TTF5 template is default afterwards.
		service.setDefault(vos[1]);
		assertEquals(0, ((Number) TestDb.value("select count(1) from fip_transtemplate where src_billtype='TTF5' and isdefault='Y'")).intValue());
	}

	@Test
	void updateReplacesTheRowsAndDeleteRemovesThem() throws Exception {
		TransTemplateVO vo = template("TTG3", "TTO1", "TTF0", "TTD1", "E1");
		vo.setRowvalues(new TemplateRowVO[] { row(HEAD, 1, cell("explanation", "\"x\"")) });
		TransTemplateVO saved = service.insert(new TransTemplateVO[] { vo })[0];
		saved.setRowvalues(new TemplateRowVO[] { row(HEAD, 1, cell("explanation", "\"y\"")), row(LINE, 2, cell("explanation", "\"z\"")) });
		// update replaces the rows: the single "x" row becomes the "y" and "z" rows, so two
		// fip_templaterow rows remain.
		service.update(new TransTemplateVO[] { saved });
		TransTemplateVO[] read = service.queryByWhere("pk_transtemplate='" + saved.getPk_transtemplate() + "'");
		assertEquals("\"y\"", read[0].getRowvalues()[0].getCellvalues()[0].getCellvalue());
		assertEquals(2, ((Number) TestDb.value("select count(1) from fip_templaterow where pk_transtemplate='" + saved.getPk_transtemplate() + "'")).intValue());
		service.delete(read);
		assertFalse(service.isExistsTransTemplate("pk_group='TTG3'"));
		assertEquals(0, ((Number) TestDb.value("select count(1) from fip_templaterow where pk_transtemplate='" + saved.getPk_transtemplate() + "'")).intValue());
		// delete(null) must return without an exception.
		service.delete(null);
	}

	@Test
	void voucherLineWhoseAccountNeedsAnUnlistedAssistantItemIsRefused() throws Exception {
		TransTemplateVO vo = template("TTG1", "TTO1", "TTF0", "C0", "V1");
		// matchview with TTMP1 resolves to TTACC1, whose assistant item TTAI1 is not listed, so
		// check fails for row index 3 with [cust/customer].
		TemplateRowVO line = row(LINE, 3, cell("pk_accasoa", "matchview(\"1001\",\"Cash(RMB)\",\"TTMP1\")"));
		vo.setRowvalues(new TemplateRowVO[] { line });
		ValidationException e = assertThrows(ValidationException.class, () -> service.check(vo));
		assertEquals("01017prv-2-0004(3)[cust/customer]", e.getFailures().get(0).getMessage());

		// An ASS body row naming TTAI1 as checktype satisfies the check.
		line.setBodies(new TemplateRowVO[] { row(ASS, 4, cell("checktype", "\"TTAI1\"")) });
		service.check(vo);
	}
}
