/*
 * Checks the business-unit tree queries and rule copying against the shared page data, which
 * PageData.load installs once for the class. The tree service reads the entity and its display
 * name for a registered bill type. The copy service is fed one rule and then null, and the test
 * counts the stored rows afterwards.
 */
package fendetor.pubimpl.fip.busiunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.orgrule.OrgRuleVO;
import standin.Host;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.busiunit.ICopyBusiunitService;
import fendetor.pubitf.fip.busiunit.IQueryBusiunitTreeService;

class BusiunitServicesTest {
	/**
	 * Built per test instance from the platform locator; it holds no state of its own.
	 */
	private final IQueryBusiunitTreeService tree = NCLocator.getInstance().lookup(IQueryBusiunitTreeService.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	@Test
	void theFirstFactorEntityOfARegisteredBillTypeIsNamed() {
		assertEquals("PGTYPE", tree.getEntityid("PGF0"));
		assertEquals("PG type", tree.getChangColumn("PGF0"));
		// PGNONE is not registered, so the column name comes back null rather than the call
		// throwing.
		assertNull(tree.getChangColumn("PGNONE"));
	}

	@Test
	void copiesTheRulesAsTheyAreAndNothingForNone() throws Exception {
		OrgRuleVO rule = new OrgRuleVO();
		rule.setPk_group("G1");
		rule.setPk_org("PGBU1");
		rule.setSrc_billtype("PGF0");
		rule.setDes_billtype("C0");
		ICopyBusiunitService copy = NCLocator.getInstance().lookup(ICopyBusiunitService.class);
		copy.orgruleCopy(new OrgRuleVO[] { rule });
		// A null array must be accepted and must add nothing, so the count for PGBU1 stays at the
		// one copied rule.
		copy.orgruleCopy(null);
		assertEquals(1L, ((Number) Host.inTransaction(() -> new BaseDAO().executeQuery(
				"select count(*) from fip_orgrule where pk_org='PGBU1'", new ColumnProcessor()))).longValue());
	}
}
