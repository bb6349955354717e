/*
 * Exercises the system-configuration manage and query services end to end: batch saves of
 * destination systems, attaching and removing orgs, switching the enable state, copying a
 * configuration with its orgs, and probing whether a URL answers. Each test writes through the
 * manage service and reads the result back through the query service. The tests therefore rely on
 * both services seeing the same stored rows. Rows use their own name prefixes (PXS, PXR, PXN), so
 * each where clause matches only the rows its own test wrote.
 */
package nc.impl.fip.pfxxsysconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfManageService;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfQueryService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.org.OrgVO;

class PfxxSysConfServiceTest {
	private final IPfxxSysConfManageService manage = NCLocator.getInstance().lookup(IPfxxSysConfManageService.class);

	private final IPfxxSysConfQueryService query = NCLocator.getInstance().lookup(IPfxxSysConfQueryService.class);

	/**
	 * Builds an unsaved configuration that carries only a system name and a URL; every other field
	 * keeps its default.
	 */
	private static PfxxSysConfVO conf(String name, String url) {
		PfxxSysConfVO vo = new PfxxSysConfVO();
		vo.setDes_sysname(name);
		vo.setDes_url(url);
		return vo;
	}

	/**
	 * Returns one OrgVO per key, in argument order, with only pk_org set; with no arguments the
	 * result is an empty array.
	 */
	private static OrgVO[] orgs(String... pks) {
		OrgVO[] orgs = new OrgVO[pks.length];
		for (int i = 0; i < pks.length; i++) {
			orgs[i] = new OrgVO();
			orgs[i].setPk_org(pks[i]);
		}
		return orgs;
	}

	@Test
	void keepsSystemsWithTheirOrgsEnablesAndCopiesThem() throws Exception {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(new Object[] { conf("PXS1", "http://a"), conf("PXS2", "http://b") });
		manage.batchSavePfxxSysConfVO(batch);
		// Reads the saved PXS1 row back to get its generated primary key, which the later org,
		// enable and copy calls need.
		PfxxSysConfVO vo = query.queryPfxxSysConfVOsByDesSysName("PXS1", null)[0];
		// The like pattern matches both PXS1 and PXS2, so a count of 2 shows that one batch call
		// inserted both added objects.
		assertEquals(2, query.queryPfxxSysConfVOs("des_sysname like 'PXS%'").length);

		manage.importOrgVOS(vo, orgs("PXO1", "PXO2"));
		manage.deleteOrgVO(vo, orgs("PXO1"));
		// After importing PXO1 and PXO2 and then deleting PXO1, reading by primary key returns the
		// head with PXO2 as its only org child.
		PfxxSysConfVO read = query.queryPfxxSysConfVO(vo.getPk_pfxxsysconf());
		assertEquals(1, read.getPfxxsysconforg().length);
		assertEquals("PXO2", read.getPfxxsysconforg()[0].getPk_org());

		// disableVO and enableVO each return the updated VO, with enable state 3 after disabling
		// and 2 after enabling.
		assertEquals(Integer.valueOf(3), manage.disableVO(read).getEnablestate());
		assertEquals(Integer.valueOf(2), manage.enableVO(read).getEnablestate());

		BatchOperateVO copy = new BatchOperateVO();
		copy.setAddObjs(new Object[] { conf("PXS3", "http://c") });
		manage.copyPfxxSysConfVO(vo, copy);
		// conf() set no orgs on PXS3, yet the copy carries the source's remaining org, PXO2.
		PfxxSysConfVO copied = query.queryPfxxSysConfVOsByDesSysName("PXS3", null)[0];
		assertEquals("PXO2", copied.getPfxxsysconforg()[0].getPk_org());
		// A null batch is accepted and yields null instead of an exception.
		assertNull(manage.batchSavePfxxSysConfVO(null));
	}

	@Test
	void oneSaveDeletesTheRemovedSystemAndAddsTheNewOne() throws Exception {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(new Object[] { conf("PXR1", "http://d") });
		manage.batchSavePfxxSysConfVO(batch);
		BatchOperateVO both = new BatchOperateVO();
		both.setDelObjs(new Object[] { query.queryPfxxSysConfVOsByDesSysName("PXR1", null)[0] });
		both.setAddObjs(new Object[] { conf("PXN1", "http://e") });
		// Delete and add objects in the same batch are both applied, so afterwards the in query
		// finds only PXN1 and no PXR1.
		manage.batchSavePfxxSysConfVO(both);
		PfxxSysConfVO[] read = query.queryPfxxSysConfVOs("des_sysname in ('PXR1','PXN1')");
		assertEquals(1, read.length);
		assertEquals("PXN1", read[0].getDes_sysname());
	}

	@Test
	void testConnectionAnswersWhetherTheUrlIsReachable() throws Exception {
		// Port 0 lets the system choose a free port. No handler is registered, so here reachable
		// means only that the port answers, not that a page exists.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.start();
		int closed;
		// Binds and then closes a socket to learn a port with no listener, which gives a URL that
		// cannot be connected to.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		try {
			assertTrue(manage.testConnection(conf("PXS4", "http://localhost:" + server.getAddress().getPort() + "/")));
			assertFalse(manage.testConnection(conf("PXS4", "http://localhost:" + closed + "/")));
		} finally {
			// stop(0) shuts the server down at once and runs even when an assertion fails.
			server.stop(0);
		}
	}
}
