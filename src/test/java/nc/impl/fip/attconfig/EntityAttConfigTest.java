/*
 * Tests batch save and example query of entity attribute configs in one test. It adds three rows,
 * checks they come back ordered by entity then attribute, then updates one and deletes another in
 * a single batch.
 */
package nc.impl.fip.attconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.attconfig.IFipEntityAttConfig;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;

class EntityAttConfigTest {
	private final IFipEntityAttConfig service = NCLocator.getInstance().lookup(IFipEntityAttConfig.class);

	private static EntityAttributeConfigVO config(String billtype, String entity, String attr) {
		EntityAttributeConfigVO vo = new EntityAttributeConfigVO();
		vo.setPk_billtype(billtype);
		vo.setEntityid(entity);
		vo.setAttrname(attr);
		return vo;
	}

	/**
	 * Only the bill type is set on the example; the null entity and attribute add no filter.
	 */
	private EntityAttributeConfigVO[] byBillType(String billtype) throws Exception {
		return service.queryByVO(config(billtype, null, null));
	}

	@Test
	void batchSaveAddsUpdatesAndDeletesAndQueryOrdersByEntityAndAttribute() throws Exception {
		BatchOperateVO add = new BatchOperateVO();
		add.setAddObjs(new Object[] { config("A1", "E2", "a"), config("A1", "E1", "b"), config("A1", "E1", "a") });
		// The test relies on the returned add objects keeping input order, so saved[0] is E2/a and
		// saved[1] is E1/b.
		Object[] saved = service.batchSave(add).getAddObjs();

		EntityAttributeConfigVO[] rows = byBillType("A1");
		assertEquals(3, rows.length);
		// Rows come back sorted by entity then attribute, E1a, E1b, E2a, although E2a was added
		// first.
		assertEquals("E1a", rows[0].getEntityid() + rows[0].getAttrname());
		assertEquals("E1b", rows[1].getEntityid() + rows[1].getAttrname());

		EntityAttributeConfigVO changed = (EntityAttributeConfigVO) saved[0];
		changed.setAttrname("c");
		BatchOperateVO change = new BatchOperateVO();
		change.setUpdObjs(new Object[] { changed });
		change.setDelObjs(new Object[] { saved[1] });
		service.batchSave(change);

		rows = byBillType("A1");
		assertEquals(2, rows.length);
		// After renaming E2/a to c and deleting E1/b, E1a and E2c remain, in that order.
		assertEquals("E2c", rows[1].getEntityid() + rows[1].getAttrname());
		// A null batch and a bill type with no rows both give null.
		assertNull(service.batchSave(null));
		assertNull(byBillType("none"));
	}
}
