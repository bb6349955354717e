/*
 * Tests bill mappings. A query merges saved mappings with the bill items of the bill type, and
 * copying mappings into a group that already holds them is refused by name. Setup adds two items
 * for H5AM1, group H5AG2 named "H5A group two", and an md_class row describing org_group.
 */
package nc.impl.fip.billmapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class FipBillMappingServiceTest {
	private final IFipBillMappingService service = NCLocator.getInstance().lookup(IFipBillMappingService.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('H5ABI1', 'H5AM1', 1, 'billno', 'No')");
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('H5ABI2', 'H5AM1', 2, 'money', 'Amount')");
			dao.executeUpdate("insert into org_group (pk_group, code, name) values ('H5AG2', 'H5AG2', 'H5A group two')");
			// The not-exists guard skips the insert when a row with this id is already present, so
			// the setup does not fail on a duplicate id.
			dao.executeUpdate("insert into md_class (id, classtype, name, defaulttablename, keyattribute, bizcode, bizname) "
					+ "select '3b6dd171-2900-47f3-bfbe-41e4483a2a65', 201, 'group', 'org_group', 'pk_group', 'code', 'name' from dual "
					+ "where not exists (select 1 from md_class where id = '3b6dd171-2900-47f3-bfbe-41e4483a2a65')");
			return null;
		});
	}

	/**
	 * Fields left null put no filter on queries.
	 */
	private static BillMappingVO mapping(String group, String billtype, Integer position, String attrcode, String attrname) {
		BillMappingVO vo = new BillMappingVO();
		vo.setPk_group(group);
		vo.setPk_billtype(billtype);
		vo.setPosition(position);
		vo.setAttrcode(attrcode);
		vo.setAttrname(attrname);
		return vo;
	}

	@Test
	void mappingsAreTheSavedOnesCompletedFromTheBillItems() throws Exception {
		BillMappingVO qvo = mapping("H5AG1", "H5AM1", null, null, null);
		BillMappingVO[] vos = service.queryBillMappingByVO(qvo);
		assertEquals(2, vos.length);
		// Before anything is saved, both entries are built from the bill items, so they carry no
		// pk and take the item's name "No".
		assertNull(vos[0].getPk_billmapping());
		assertEquals("No", vos[0].getAttrname());

		BatchOperateVO batch = new BatchOperateVO();
		// Saving position 2 "money" as "Sum" replaces the item-derived entry: the count stays 2,
		// and only the second entry gains a pk.
		batch.setAddObjs(new Object[] { mapping("H5AG1", "H5AM1", 2, "money", "Sum") });
		service.batchSave(batch);
		vos = service.queryBillMappingByVO(qvo);
		assertEquals(2, vos.length);
		assertEquals("No", vos[0].getAttrname());
		assertEquals("Sum", vos[1].getAttrname());
		assertNotNull(vos[1].getPk_billmapping());
	}

	@Test
	void copyingIntoAGroupThatHasTheMappingIsRefusedWithTheGroupName() throws Exception {
		BatchOperateVO batch = new BatchOperateVO();
		// H5AM2 has no bill items in setup, so exactly these two saved mappings are what gets
		// copied.
		batch.setAddObjs(new Object[] { mapping("H5AG1", "H5AM2", 1, "billno", "No"), mapping("H5AG1", "H5AM2", 2, "money", "Sum") });
		Object[] saved = service.batchSave(batch).getAddObjs();
		String[] pks = { ((BillMappingVO) saved[0]).getPk_billmapping(), ((BillMappingVO) saved[1]).getPk_billmapping() };

		// Copies the two mappings by pk from H5AG1 into H5AG2.
		service.copyToGroup("H5AG1", Arrays.asList(pks), Collections.singletonList("H5AG2"));
		BillMappingVO qvo = mapping("H5AG2", "H5AM2", null, null, null);
		assertEquals(2, service.queryByVO(qvo).length);

		// Repeating the copy is refused with the target group's name in parentheses, and H5AG2
		// still holds two mappings, so no duplicates are written.
		BusinessException e = assertThrows(BusinessException.class,
				() -> service.copyToGroup("H5AG1", Arrays.asList(pks), Collections.singletonList("H5AG2")));
		assertEquals("01017prv-0812(H5A group two)", e.getMessage());
		assertEquals(2, service.queryByVO(qvo).length);
	}
}
