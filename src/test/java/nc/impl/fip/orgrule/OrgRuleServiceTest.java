/*
 * Tests saving organisation rules in a batch and reading them with or without fallback to the
 * group-level rule, where a pk_org of '~' marks that rule. The rule helper fixes group G1 and
 * destination type C0, and save asserts that the first saved rule received a key. Each test uses
 * its own source type, so the two tests' rules do not mix.
 */
package nc.impl.fip.orgrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.orgrule.IOrgRuleService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;

class OrgRuleServiceTest {
	private final IOrgRuleService service = NCLocator.getInstance().lookup(IOrgRuleService.class);

	private static OrgRuleVO rule(String org, String src, Integer sortindex, String formula) {
		OrgRuleVO vo = new OrgRuleVO();
		vo.setPk_group("G1");
		vo.setPk_org(org);
		vo.setSrc_billtype(src);
		vo.setDes_billtype("C0");
		vo.setSortindex(sortindex);
		vo.setOrgformula(formula);
		return vo;
	}

	private void save(OrgRuleVO... vos) throws Exception {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(vos);
		BatchOperateVO saved = service.batchSave(batch);
		assertNotNull(((OrgRuleVO) saved.getAddObjs()[0]).getPk_orgrule());
	}

	@Test
	void savesAndFallsBackToTheGroupRuleForAnOrgWithoutOwnRules() throws Exception {
		save(rule("~", "R1", 1, "group"), rule("O2", "R1", 1, "own"));

		// O1 has no rule of its own for R1, so with TRUE it falls back to the '~' rule.
		OrgRuleVO[] forO1 = service.queryByVO(rule("O1", "R1", null, null), Boolean.TRUE);
		assertEquals(1, forO1.length);
		assertEquals("group", forO1[0].getOrgformula());

		OrgRuleVO[] forO2 = service.queryByVO(rule("O2", "R1", null, null), Boolean.TRUE);
		assertEquals("own", forO2[0].getOrgformula());
	}

	@Test
	void groupLevelQueryOrdersBySortindexAndFallbackIsOnlyOnRequest() throws Exception {
		save(rule(null, "R2", 2, "second"), rule("~", "R2", 1, "first"));

		// A null org queries group level; both rules are returned ordered by sortindex, not by the
		// order they were saved.
		OrgRuleVO[] group = service.queryByVO(rule(null, "R2", null, null), Boolean.FALSE);
		assertEquals("first", group[0].getOrgformula());
		assertEquals("second", group[1].getOrgformula());

		// Without fallback, O1 has no rule for R2, so the result is null.
		assertNull(service.queryByVO(rule("O1", "R2", null, null), Boolean.FALSE));
		assertNull(service.batchSave(null));
	}
}
