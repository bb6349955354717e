/*
 * Tests the config service, which stores source-to-destination bill-type pairs per group. The
 * seeded bill types CFGD1 and CFGD2 have registrations with a destination service class, while
 * CFGS2's registration sets only its type. Group CFGG3… exists so the auto-add query has a group
 * to fill. Tests cover filtering and ordering on save and read, refusal of summing, and auto-add.
 */
package nc.impl.fip.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.config.IFipConfig;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;

class FipConfigTest {
	private final IFipConfig service = NCLocator.getInstance().lookup(IFipConfig.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// Each type gets a bill-type row keyed "BT" plus its code, for example BTCFGD1, marked
			// as not a transaction type.
			for (String type : new String[] { "CFGD1", "CFGD2", "CFGS3" })
				dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, istransaction) values ('BT" + type
						+ "', '" + type + "', 'N')");
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass) values ('BRCFGD1', 'CFGD1', 'd.S')");
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass) values ('BRCFGD2', 'CFGD2', 'd.S')");
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype) values ('BRCFGS2', 'CFGS2')");
			dao.executeUpdate("insert into org_group (pk_group, ts) values ('CFGG3000000000000000', '2026-01-01 00:00:00')");
			return null;
		});
	}

	/**
	 * Null arguments leave fields unset, which lets the same builder serve as a query example.
	 */
	private static ConfigVO config(String group, String src, String des, UFBoolean issum) {
		ConfigVO vo = new ConfigVO();
		vo.setPk_group(group);
		vo.setSrc_billtype(src);
		vo.setDes_billtype(des);
		vo.setIssum(issum);
		return vo;
	}

	/**
	 * Only adds; the update and delete parts of the batch stay unset.
	 */
	private BatchOperateVO save(ConfigVO... vos) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(vos);
		return service.batchSave(batch);
	}

	@Test
	void savesAndReadsBackOnlyConfigsOfKnownDestinationTypesInOrder() throws Exception {
		// NOTYPE has no bill-type row and is absent from the result. CFGD1 comes back before CFGD2
		// even though CFGD2 was saved first, and a null issum reads back as FALSE.
		save(config("CFGG1", "CFGS1", "CFGD2", null), config("CFGG1", "CFGS1", "NOTYPE", null),
				config("CFGG1", "CFGS1", "CFGD1", null));
		ConfigVO[] vos = service.queryByVO(config("CFGG1", "CFGS1", null, null), UFBoolean.FALSE);
		assertEquals(2, vos.length);
		assertEquals("CFGD1", vos[0].getDes_billtype());
		assertEquals("CFGD2", vos[1].getDes_billtype());
		assertEquals(UFBoolean.FALSE, vos[0].getIssum());
	}

	@Test
	void refusesSummingForASourceWithoutSumClass() {
		// CFGS2's registration has no sum class, so asking to sum is refused with a message ending
		// in the source type.
		BusinessException e = assertThrows(BusinessException.class,
				() -> save(config("CFGG2", "CFGS2", "CFGD1", UFBoolean.TRUE)));
		assertTrue(e.getMessage().startsWith("UC000-0000807CFGS2"), e.getMessage());
	}

	@Test
	void autoAddFillsTheMissingDestinationsOnce() throws Exception {
		// The TRUE flag makes the query add the missing destinations CFGD1 and CFGD2, each with
		// generateflag 2. A repeated query returns the same count, so nothing is added twice.
		ConfigVO q = config("CFGG3000000000000000", "CFGS3", null, null);
		ConfigVO[] vos = service.queryByVO(q, UFBoolean.TRUE);
		List<String> des = new ArrayList<String>();
		for (ConfigVO vo : vos) {
			des.add(vo.getDes_billtype());
			assertEquals(Integer.valueOf(2), vo.getGenerateflag());
		}
		assertTrue(des.containsAll(Arrays.asList("CFGD1", "CFGD2")), des.toString());
		assertEquals(vos.length, service.queryByVO(q, UFBoolean.TRUE).length);
	}
}
