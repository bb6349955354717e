/*
 * Tests saving, enabling and deleting system configs through the web service. A new config comes
 * back from save with enable state 2 and the current group as its org. Each org row's org is
 * copied into its finance org field.
 */
package fendetor.pubimpl.fip.pfxxsysconf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.vo.fip.pfxxsysconf.PfxxSysConfOrgVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;

import fendetor.pubitf.fip.pfxxsysconf.IWebPfxxSysConfService;

class WebPfxxSysConfServiceTest {
	private final IWebPfxxSysConfService service = NCLocator.getInstance().lookup(IWebPfxxSysConfService.class);

	/**
	 * Wraps one org row into a new config. The returned VO carries the key the service assigned.
	 */
	private PfxxSysConfVO save(String name, String org) throws Exception {
		PfxxSysConfOrgVO confOrg = new PfxxSysConfOrgVO();
		confOrg.setPk_org(org);
		PfxxSysConfVO vo = new PfxxSysConfVO();
		vo.setDes_sysname(name);
		vo.setPfxxsysconforg(new PfxxSysConfOrgVO[] { confOrg });
		return service.save(vo);
	}

	@Test
	void aNewConfigIsEnabledForTheGroupWithItsFinanceOrgs() throws Exception {
		PfxxSysConfVO saved = save("PG sys", "PGORG1");
		assertEquals(Integer.valueOf(2), saved.getEnablestate());
		assertEquals(InvocationInfoProxy.getInstance().getGroupId(), saved.getPk_org());
		assertEquals("PGORG1", saved.getPfxxsysconforg()[0].getPk_financeorg());
	}

	@Test
	void onlyAConfigInTheOtherStateChangesAndADeletedOneIsGone() throws Exception {
		String pk = save("PG sys 2", "PGORG2").getPk_pfxxsysconf();
		// A fresh config is already in state 2, so enabling it again changes nothing and leaves a
		// null slot in the array. Disabling it moves it to state 3.
		assertArrayEquals(new PfxxSysConfVO[] { null }, service.enable(new String[] { pk }, true));
		assertEquals(Integer.valueOf(3), service.enable(new String[] { pk }, false)[0].getEnablestate());
		service.delete(new String[] { pk });
		// After delete, enabling the key returns null for the whole result, not an array of nulls.
		assertNull(service.enable(new String[] { pk }, true));
	}
}
