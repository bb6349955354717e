/*
 * Tests the transfer-template query service against rows set up once before all tests. The setup
 * adds a bill register and two accounting books for destination type TQD1, and a register entry
 * for source type TQF0 whose document points at a metadata class over org_orgs. It also inserts
 * five templates through IFipTransTemplate. Each test builds a condition map with cond and checks
 * which template code is returned, how factor values are named, or how templates of a sum rule are
 * counted. No test changes the shared rows, so the tests can run in any order.
 */
package fendetor.pubimpl.fip.transtemplate;

import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;

import fendetor.pubitf.fip.transtemplate.ITransTemplateQryService;

class TransTemplateQryServiceTest {
	private final ITransTemplateQryService service = NCLocator.getInstance().lookup(ITransTemplateQryService.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// The TQD1 register row names org_accountingbook as its first control entity. TQBOOK1
			// and TQBOOK2 share set of books TQSOB1, which is what lets TQBOOK2 fall back to the
			// set-of-books template S1.
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, org_ctrl_entity1) values ('TQBRD1', 'TQD1', 'org_accountingbook')");
			dao.executeUpdate("insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg) values ('TQBOOK1', 'TQSOB1', 'TQO1')");
			dao.executeUpdate("insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg) values ('TQBOOK2', 'TQSOB1', 'TQO2')");
			// defdoc1 TQDOC ties source type TQF0 to the md_class row below. The factor-info test
			// reads back that row's display name, "business unit", and resolves values through its
			// table org_orgs and key pk_org.
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, defdoc1) values ('TQBRF0', 'TQF0', 'TQDOC')");
			dao.executeUpdate("insert into md_class (id, classtype, name, displayname, defaulttablename, keyattribute, bizcode, bizname) "
					+ "values ('TQDOC', 201, 'tqorg', 'business unit', 'org_orgs', 'pk_org', 'code', 'name')");
			dao.executeUpdate("insert into org_orgs (pk_org, code, name) values ('TQBU1', 'TQBU1', 'unit one')");
			return null;
		});
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		// B1 sits on book TQBOOK1 and carries sum rule TQSUM1, so it is the single template
		// counted in the last test.
		TransTemplateVO sumrule = template("TQG1", "TQBOOK1", "TQF0", "TQD1", "B1");
		sumrule.setPk_sumrule("TQSUM1");
		// GD and GA are both in the global group, but only GD is marked default, and GA also has
		// factor1 TQX. A des_org with no book therefore expects GD.
		TransTemplateVO global = template("GLOBLE00000000000000", "~", "TQF0", "TQD1", "GD");
		global.setIsdefault(UFBoolean.TRUE);
		TransTemplateVO globalOther = template("GLOBLE00000000000000", "~", "TQF0", "TQD1", "GA");
		globalOther.setFactor1("TQX");
		// U1 is filed under TQBOOK3, which has no org_accountingbook row. Its factor1 TQBU1
		// matches the org_orgs row displayed as "unit one".
		TransTemplateVO unit = template("TQG1", "TQBOOK3", "TQF0", "TQD1", "U1");
		unit.setFactor1("TQBU1");
		// S1 is filed under the set of books TQSOB1 rather than under a book.
		ip.insert(new TransTemplateVO[] { sumrule, template("TQG1", "TQSOB1", "TQF0", "TQD1", "S1"), global, globalOther, unit });
	}

	/**
	 * Only des_org varies between queries; the source type, destination type and group TQG1 stay
	 * fixed.
	 */
	private static Map<String, Object> cond(String des_org) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("src_billtype", "TQF0");
		map.put("des_billtype", "TQD1");
		map.put("des_org", des_org);
		map.put("pk_group", "TQG1");
		return map;
	}

	@Test
	void bookTemplateIsFoundFirst() throws Exception {
		assertEquals("B1", service.queryTransTemplateByCond(cond("TQBOOK1"))[0].getCode());
	}

	@Test
	void bookWithoutTemplateFallsBackToItsSetOfBooksThenToTheGlobalDefault() throws Exception {
		assertEquals("S1", service.queryTransTemplateByCond(cond("TQBOOK2"))[0].getCode());
		// TQO9 matches neither a book nor a set of books, so the global default answers. An empty
		// des_org gives null instead of a template.
		assertEquals("GD", service.queryTransTemplateByCond(cond("TQO9"))[0].getCode());
		assertNull(service.queryTransTemplateByCond(cond("")));
	}

	@Test
	void factorValuesOfTheBooksTemplatesAreNamed() throws Exception {
		// The factor query runs with group TQG1 on the invocation context. The previous group is
		// restored in finally so later tests see it unchanged.
		String group = InvocationInfoProxy.getInstance().getGroupId();
		InvocationInfoProxy.getInstance().setGroupId("TQG1");
		try {
			Map<String, Object> info = service.queryTemplateFactorInfo("TQF0", "TQD1", "TQBOOK3");
			assertEquals("business unit", info.get("displayname"));
			assertEquals("unit one", ((TransTemplateQryServiceImpl.Cell[]) info.get("values"))[0].getDisplay());
			// TQF9 has no register entry, so the factor info comes back as an empty map.
			assertTrue(service.queryTemplateFactorInfo("TQF9", "TQD1", "TQBOOK3").isEmpty());
		} finally {
			InvocationInfoProxy.getInstance().setGroupId(group);
		}
	}

	@Test
	void templatesOfASumRuleAreCountedAndABlankRuleIsRefused() throws Exception {
		assertEquals(1, service.queryTransTemplateCountByPkSumrule("TQSUM1").intValue());
		// "~" as the sum rule is refused with a BusinessException carrying the asserted message
		// key.
		assertEquals("01017prv-0610", assertThrows(BusinessException.class, () -> service.queryTransTemplateCountByPkSumrule("~")).getMessage());
	}
}
