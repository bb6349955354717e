/*
 * Tests the impact-factor service through its batch-save entry point. The factor helper builds
 * rows that all share the system code IFS1, and save wraps add, update and delete arrays into one
 * BatchOperateVO for batchSaveImpacFactor. Rows the service reads but does not own (a system, an
 * accounting bill type, a class-factor link) are written directly with BaseDAO inside
 * Host.inTransaction. Each test uses its own group code, so the first test's count and the second
 * test's name check do not see another test's factors.
 */
package nc.impl.fip.impacfactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.impacfactor.IImpacFactorService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.ModuleVO;
import standin.Host;

class ImpacFactorServiceTest {
	/**
	 * JUnit creates a new instance for each test method by default, so this lookup runs once per
	 * test.
	 */
	private final IImpacFactorService service = NCLocator.getInstance().lookup(IImpacFactorService.class);

	/**
	 * A null entity or name leaves that field unset, so factor("IFG1", null, null) works as a
	 * query template that carries only the group and the system.
	 */
	private static ImpacFactorVO factor(String group, String entityid, String name) {
		ImpacFactorVO vo = new ImpacFactorVO();
		vo.setPk_group(group);
		vo.setPk_systypecode("IFS1");
		vo.setEntityid(entityid);
		vo.setDisplayname(name);
		return vo;
	}

	/**
	 * Pass null for any part of the batch that is unused; the returned batch's add objects hold
	 * the saved rows with their generated keys.
	 */
	private BatchOperateVO save(Object[] add, Object[] upd, Object[] del) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(add);
		batch.setUpdObjs(upd);
		batch.setDelObjs(del);
		return service.batchSaveImpacFactor(batch);
	}

	@Test
	void savesFactorsAndListsTheAccountingSystems() throws Exception {
		save(new Object[] { factor("IFG1", "E1", "Dept"), factor("IFG1", "E2", "Cust") }, null, null);
		assertEquals(2, service.queryByVO(factor("IFG1", null, null)).length);

		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// The merge keyed on systypecode inserts the system or overwrites its name, so this
			// step does not fail when the row already exists.
			dao.executeUpdate("merge into dap_dapsystem (systypecode, systypename) key(systypecode) values ('IFSY', 'Sys')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, isaccount) values ('BTIFD1', 'IFD1', 'IFSY', 'Y')");
			return null;
		});
		boolean found = false;
		// The flags are ORed over every module, so other systems in the menu do not matter; only a
		// module whose code and name both match sets found.
		for (ModuleVO m : service.getMenus())
			found |= "IFSY".equals(m.getSystypecode()) && "Sys".equals(m.getSystypename());
		assertTrue(found);
	}

	@Test
	void refusesTheSameNameTwiceInAGroupAndSystem() throws Exception {
		save(new Object[] { factor("IFG2", "E1", "Dept") }, null, null);
		BusinessException e = assertThrows(BusinessException.class,
				() -> save(new Object[] { factor("IFG2", "E2", "Dept") }, null, null));
		assertEquals("01017prv-0017[Dept]", e.getMessage());
	}

	@Test
	void aFactorAClassificationUsesKeepsItsEntityAndCannotBeDeleted() throws Exception {
		ImpacFactorVO used = (ImpacFactorVO) save(new Object[] { factor("IFG3", "E1", "Dept") }, null, null).getAddObjs()[0];
		// This fip_classfactor row points at the saved factor through pk_factor3, which is what
		// makes it used by a classification.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_classfactor (pk_classfactor, pk_factor3) values ('IFCF1', '"
				+ used.getPk_factor() + "')"));

		used.setEntityid("E9");
		BusinessException changed = assertThrows(BusinessException.class, () -> save(null, new Object[] { used }, null));
		assertEquals("01017prv-0103:[Dept]", changed.getMessage());

		// The VO still holds entity E9 from the failed update, and the refusal still names the
		// factor as Dept.
		BusinessException deleted = assertThrows(BusinessException.class, () -> save(null, null, new Object[] { used }));
		assertEquals("01017prv-0104:[Dept]", deleted.getMessage());
	}
}
