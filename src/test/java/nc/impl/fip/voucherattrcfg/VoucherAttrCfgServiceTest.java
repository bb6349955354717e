/*
 * Tests the voucher attribute service found through NCLocator: the group-aware queries, copying
 * configs to other groups, and importing entity attribute configs. Rows are saved through
 * batchSave as added objects, and the tests then read them back with the query methods. Each test
 * uses its own bill type (VAD1 to VAD4), so rows that other tests saved into the shared tables
 * don't show in its queries. Before any test runs, one transaction sets up group VAG2, whose name
 * appears in the copy refusal message.
 */
package nc.impl.fip.voucherattrcfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.voucherattrcfg.IVoucherAttrCfgService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.fip.voucherattrcfg.VoucherAttrVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class VoucherAttrCfgServiceTest {
	private final IVoucherAttrCfgService service = NCLocator.getInstance().lookup(IVoucherAttrCfgService.class);

	@BeforeAll
	static void groups() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// The merge with key(id) inserts the org_group metadata row or overwrites it, so a
			// second run does not fail on a duplicate id.
			dao.executeUpdate("merge into md_class (id, defaulttablename, keyattribute, bizcode, bizname) key(id) values "
					+ "('3b6dd171-2900-47f3-bfbe-41e4483a2a65', 'org_group', 'pk_group', 'code', 'name')");
			dao.executeUpdate("insert into org_group (pk_group, code, name) values ('VAG2', 'VAG2', 'Group two')");
			return null;
		});
	}

	/**
	 * Builds a config with entity "E" and property "P" plus the attribute name, for example "a"
	 * gives "Pa". A null attrname gives a null property; the tests use that form as a query
	 * template for a group and a bill type.
	 */
	private static VoucherAttrVO attr(String group, String billtype, String attrname) {
		VoucherAttrVO vo = new VoucherAttrVO();
		vo.setPk_group(group);
		vo.setPk_billtype(billtype);
		vo.setEntityid("E");
		vo.setAttrname(attrname);
		vo.setPropertyid(attrname == null ? null : "P" + attrname);
		return vo;
	}

	private VoucherAttrVO[] save(VoucherAttrVO... vos) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(vos);
		// Arrays.copyOf with VoucherAttrVO[].class retypes the returned added objects into a
		// VoucherAttrVO array of the input's length; a shorter result would be padded with nulls.
		return Arrays.copyOf(service.batchSave(batch).getAddObjs(), vos.length, VoucherAttrVO[].class);
	}

	@Test
	void aGroupSeesItsOwnConfigAndTheGlobalRest() throws Exception {
		// Three rows for VAD1: attribute "a" for VAG1, "a" again under group "~", and "b" with no
		// group.
		save(attr("VAG1", "VAD1", "a"), attr("~", "VAD1", "a"), attr(null, "VAD1", "b"));
		VoucherAttrVO[] vos = service.queryVoucherAttrByVO(attr("VAG1", "VAD1", null));
		// Expects two rows: VAG1's own "a" first, then "b". The "~" row for "a" is left out
		// because VAG1 has its own "a".
		assertEquals(2, vos.length);
		assertEquals("VAG1", vos[0].getPk_group());
		assertEquals("b", vos[1].getAttrname());
		// queryByVO returns only the group's own row, not the shared ones.
		assertEquals(1, service.queryByVO(attr("VAG1", "VAD1", null)).length);
	}

	@Test
	void copyingIntoAGroupThatHasTheAttributeIsRefusedWithItsName() throws Exception {
		VoucherAttrVO[] saved = save(attr("VAG1", "VAD2", "a"));
		// The targets include the source group VAG1, which already has the attribute, and this
		// call must not throw; VAG2 gets one copy.
		service.copyToGroup("VAG1", Collections.singletonList(saved[0].getPk_voucherattrcfg()), Arrays.asList("VAG1", "VAG2"));
		assertEquals(1, service.queryByVO(attr("VAG2", "VAD2", null)).length);
		BusinessException e = assertThrows(BusinessException.class, () -> service.copyToGroup("VAG1",
				Collections.singletonList(saved[0].getPk_voucherattrcfg()), Arrays.asList("VAG2")));
		// The second copy into VAG2 fails. Its message is a fixed code followed by the group name
		// from org_group in brackets, "Group two" as inserted in groups().
		assertEquals("01017prv-0811(Group two)", e.getMessage());
	}

	@Test
	void importingKeepsNewAttributesInTheCallersGroup() throws Exception {
		VoucherAttrVO[] saved = save(attr("G1", "VAD3", "a"));
		EntityAttributeConfigVO a = new EntityAttributeConfigVO();
		a.setPk_billtype("VAD3");
		a.setEntityid("E");
		a.setAttrname("a");
		// The clone keeps the bill type and entity, so b differs from a only in its attribute
		// name.
		EntityAttributeConfigVO b = (EntityAttributeConfigVO) a.clone();
		b.setAttrname("b");
		service.importAttrCfg(new EntityAttributeConfigVO[] { a, b }, saved);
		// "a" already exists in G1 and the import adds "b", so G1 ends with two rows.
		assertEquals(2, service.queryVoucherAttrByVO(attr("G1", "VAD3", null)).length);
		// A group with no rows gets null back, not an empty array.
		assertNull(service.queryVoucherAttrByVO(attr("VAG9", "VAD3", null)));
	}

	@Test
	void importingKeepsTheConfigOfEachEntityWithTheSameAttribute() throws Exception {
		VoucherAttrVO other = attr("G1", "VAD4", "a");
		other.setEntityid("E2");
		VoucherAttrVO[] saved = save(attr("G1", "VAD4", "a"), other);
		EntityAttributeConfigVO a = new EntityAttributeConfigVO();
		a.setPk_billtype("VAD4");
		a.setEntityid("E");
		a.setAttrname("a");
		EntityAttributeConfigVO a2 = (EntityAttributeConfigVO) a.clone();
		a2.setEntityid("E2");
		service.importAttrCfg(new EntityAttributeConfigVO[] { a, a2 }, saved);
		VoucherAttrVO[] vos = service.queryVoucherAttrByVO(attr("G1", "VAD4", null));
		// Both saved rows share attribute "a" but have different entities, and the import must
		// keep both. The entity ids are sorted first because the query's order is not asserted.
		assertEquals(Arrays.asList("E", "E2"), Arrays.stream(vos).map(VoucherAttrVO::getEntityid).sorted().toList());
	}
}
