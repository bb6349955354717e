/*
 * Tests the document-map service and the import-definition service through the locator. Maps are
 * inserted with body rows and read back by key. The tests check that a duplicate code is rolled
 * back, that a map an import definition refers to is not deleted, and that an update with an old
 * timestamp is refused. For import definitions they check the required code, uniqueness per org,
 * and the block on deleting one that a transfer template uses.
 */
package nc.impl.fip.docmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.docmap.IFipDocMap;
import nc.itf.fip.docmap.IFipDocMapImport;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docmap.DocMapBodyVO;
import nc.vo.fip.docmap.DocMapVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;
import standin.Host;

class FipDocMapTest {
	private final IFipDocMap maps = NCLocator.getInstance().lookup(IFipDocMap.class);

	private final IFipDocMapImport imports = NCLocator.getInstance().lookup(IFipDocMapImport.class);

	/**
	 * Each source value gets a body whose destination value is "d" plus the source, for example
	 * "a" maps to "da"; the group is always DMG1.
	 */
	private static DocMapVO map(String code, String... srcvalues) {
		DocMapVO vo = new DocMapVO();
		vo.setDocmapcode(code);
		vo.setPk_group("DMG1");
		DocMapBodyVO[] bodies = new DocMapBodyVO[srcvalues.length];
		for (int i = 0; i < bodies.length; i++) {
			bodies[i] = new DocMapBodyVO();
			bodies[i].setSrcvalue(srcvalues[i]);
			bodies[i].setDesvalue("d" + srcvalues[i]);
		}
		vo.setMapvalues(bodies);
		return vo;
	}

	/**
	 * Builds an import definition in org DMO1, optionally linked to a map key.
	 */
	private static DocmapImportVO imp(String code, String pk_docmap) {
		DocmapImportVO vo = new DocmapImportVO();
		vo.setDocmapcode(code);
		vo.setPk_org("DMO1");
		vo.setPk_docmap(pk_docmap);
		return vo;
	}

	private BatchOperateVO save(Object[] add, Object[] del) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(add);
		batch.setDelObjs(del);
		return imports.batchSave(batch);
	}

	@Test
	void insertsAMapWithItsBodiesAndReadsItBack() throws Exception {
		// insert returns the map with its generated key, which the read by key uses.
		DocMapVO saved = maps.insert(map("DM1", "a", "b"));
		DocMapVO read = maps.queryByPK(saved.getPk_docmap());
		assertEquals("DM1", read.getDocmapcode());
		assertEquals(2, read.getMapvalues().length);
	}

	@Test
	void rejectsASecondMapOfTheSameCodeInTheGroupAndRollsItBack() throws Exception {
		maps.insert(map("DM2", "a"));
		// The refusal message starts with MC6, and the later query finding one DM2 map shows the
		// failed insert left nothing behind.
		BusinessException e = assertThrows(BusinessException.class, () -> maps.insert(map("DM2", "b")));
		assertTrue(e.getMessage().startsWith("MC6"), e.getMessage());
		DocMapVO q = new DocMapVO();
		q.setDocmapcode("DM2");
		assertEquals(1, maps.queryByVO(q).length);
	}

	@Test
	void refusesToDeleteAMapAnImportDefinitionUses() throws Exception {
		DocMapVO saved = maps.insert(map("DM3", "a"));
		// The import definition links to the new map's key, and that link is what makes the delete
		// of the map fail.
		save(new Object[] { imp("DMI3", saved.getPk_docmap()) }, null);
		BusinessException e = assertThrows(BusinessException.class,
				() -> maps.delete(new String[] { saved.getPk_docmap() }));
		assertEquals("01017prv-0-46", e.getMessage());
	}

	@Test
	void refusesAnUpdateOfAMapChangedSince() throws Exception {
		DocMapVO saved = maps.insert(map("DM4", "a"));
		// The timestamp is set to a value different from the stored one, so the update is refused
		// with a RuntimeException carrying the expected text.
		saved.setTs(new UFDateTime("2000-01-01 00:00:00"));
		RuntimeException e = assertThrows(RuntimeException.class, () -> maps.update(saved));
		assertTrue(e.getMessage().contains("数据已经改变"), e.getMessage());
	}

	@Test
	void importDefinitionsNeedACodeAndAreUniquePerOrg() throws Exception {
		// The saved definition is read back by its generated key.
		DocmapImportVO saved = (DocmapImportVO) save(new Object[] { imp("DMI5", null) }, null).getAddObjs()[0];
		assertEquals("DMI5", imports.queryByPK(saved.getPk_docmapimport()).getDocmapcode());

		BusinessException missing = assertThrows(BusinessException.class,
				() -> save(new Object[] { imp(null, null) }, null));
		// A missing code is refused with a message that names the field docmapcode.
		assertTrue(missing.getMessage().startsWith("01017prv-0034\n01017pub-0101(0)[docmapcode]"), missing.getMessage());

		BusinessException same = assertThrows(BusinessException.class,
				() -> save(new Object[] { imp("DMI5", null) }, null));
		assertTrue(same.getMessage().startsWith("MC6"), same.getMessage());
		// A query matching nothing returns null rather than an empty array.
		assertNull(imports.queryByVO(imp("DMI6", null)));

		// A transfer template whose pk_docconvert holds the import key blocks deleting that
		// definition.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_transtemplate (pk_transtemplate, pk_docconvert) values ('DMT5', '"
				+ saved.getPk_docmapimport() + "')"));
		BusinessException used = assertThrows(BusinessException.class, () -> save(null, new Object[] { saved }));
		assertEquals("01017prv-0-46", used.getMessage());
	}
}
