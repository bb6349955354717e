/*
 * Tests the org-rule copy service and the formula list of the org-rule formula service. The copy
 * service writes one copy of each given rule for each target source bill type, or for each target
 * org. The count helper counts the fip_orgrule rows matching a where fragment, inside a
 * transaction, and returns the count as a long.
 */
package fendetor.pubimpl.fip.orgrule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.orgrule.OrgRuleVO;
import standin.Host;

import fendetor.pubitf.fip.orgrule.ICopyOrgruleService;
import fendetor.pubitf.fip.orgrule.IOrgruleFormulaService;

class CopyOrgruleServiceTest {
	private final ICopyOrgruleService service = NCLocator.getInstance().lookup(ICopyOrgruleService.class);

	/**
	 * Every rule built here carries the key PGOR1, and the counts below show that two rows per
	 * call are stored despite the shared key.
	 */
	private static OrgRuleVO rule(String pk_org) {
		OrgRuleVO rule = new OrgRuleVO();
		rule.setPk_orgrule("PGOR1");
		rule.setPk_group("G1");
		rule.setPk_org(pk_org);
		rule.setSrc_billtype("PGR0");
		rule.setDes_billtype("C0");
		return rule;
	}

	private static long count(String where) throws Exception {
		// The where fragment is appended as is, so callers pass complete SQL conditions.
		return ((Number) Host.inTransaction(() -> new BaseDAO().executeQuery(
				"select count(*) from fip_orgrule where " + where, new ColumnProcessor()))).longValue();
	}

	@Test
	void copiesEachRuleToEachBillTypeAndOrg() throws Exception {
		// One rule times two bill types gives two rows for PGCO1. One rule times two orgs gives
		// two rows that keep the source PGR0.
		service.orgruleCopy(new String[] { "PGR1", "PGR2" }, new OrgRuleVO[] { rule("PGCO1") });
		service.orgruleCopyOrg(new String[] { "PGCO2", "PGCO3" }, new OrgRuleVO[] { rule("PGCO1") });
		assertEquals(2, count("pk_org='PGCO1' and src_billtype in ('PGR1','PGR2')"));
		assertEquals(2, count("pk_org in ('PGCO2','PGCO3') and src_billtype='PGR0'"));
	}

	@Test
	void noTargetsOrNoRulesCopyNothing() throws Exception {
		// An empty target array, a null rule array and a null target array each write nothing and
		// raise no error.
		service.orgruleCopy(new String[0], new OrgRuleVO[] { rule("PGCO4") });
		service.orgruleCopyOrg(new String[] { "PGCO5" }, null);
		service.orgruleCopyOrg(null, new OrgRuleVO[] { rule("PGCO6") });
		assertEquals(0, count("pk_org in ('PGCO4','PGCO5','PGCO6')"));
	}

	@Test
	void offersTheNineFormulas() {
		assertEquals(9, NCLocator.getInstance().lookup(IOrgruleFormulaService.class).getFormulaType().size());
	}
}
