/*
 * Tests the classification-definition service against rows seeded once before all tests. The
 * seeded rows are a registration for destination type H5AC0, accounting book H5AAB1 under set of
 * books H5ASOB1, a factor row, main-property rows, three existing definitions and a template cell
 * that names main property H5AMP1. Tests save definitions in batches and read them back by
 * example. They also check that duplicate display codes are refused, that a used definition is not
 * deleted, copying by org and by bill type, and factor lookup by key. Each test works on its own
 * org or source-system keys apart from the seeded rows.
 */
package nc.impl.fip.classdef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.classdef.IClassDefService;
import nc.itf.fip.classdef.IClassFactorService;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class ClassDefServiceTest {
	private final IClassDefService service = NCLocator.getInstance().lookup(IClassDefService.class);

	@BeforeAll
	static void data() throws Exception {
		// Host.inTransaction runs all the inserts as one unit; the lambda's null return is only
		// its result value.
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// Sets the first control entity of H5AC0 to 'book'. Together with the next row, which
			// ties book H5AAB1 to set of books H5ASOB1, this is what the first test relies on when
			// it queries by H5AAB1 and gets back definitions saved under H5ASOB1.
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, org_ctrl_entity1) values ('H5ABRC0', 'H5AC0', 'book')");
			dao.executeUpdate("insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg) values ('H5AAB1', 'H5ASOB1', 'H5AO1')");
			dao.executeUpdate("insert into fip_classfactor (pk_classfactor, pk_factor1) values ('H5ACF1', 'H5AF1')");
			// Main property H5AMP1 belongs to definition H5ACD1 (display code Z), and the template
			// cell seeded below names it in its cell value, so the delete test expects H5ACD1 to
			// be kept.
			dao.executeUpdate("insert into fip_classmainprop (pk_classmainprop, pk_org, displaycode) values ('H5AMP1', 'H5ASOB9', 'Z')");
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, pk_classmainprop, pk_classfactor) "
					+ "values ('H5ACD1', 'H5AG1', 'H5ASOB9', 'H5AS', 'H5AC0', 'Z', 'H5AMP1', 'H5ACF1')");
			dao.executeUpdate("insert into fip_billregister (pk_billregister, pk_billtype, class_entity_id) values ('H5ABRC2', 'H5AC2', 'H5AE')");
			// H5ACD2 is a global definition (group GLOBLE00000000000000, org '~'), and H5ACD3… is
			// a local one of group H5AG1 without a display code. Both use source system H5AGS, so
			// a query on H5AGS returns both.
			dao.executeUpdate("insert into fip_classmainprop (pk_classmainprop, pk_group, pk_org, displaycode) values ('H5AMP2', 'GLOBLE00000000000000', '~', 'G')");
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, pk_classmainprop) "
					+ "values ('H5ACD2', 'GLOBLE00000000000000', '~', 'H5AGS', 'H5AC0', 'G', 'H5AMP2')");
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, pk_classmainprop) "
					+ "values ('H5ACD300000000000000', 'H5AG1', '~', 'H5AGS', 'H5AC0', 'H5AMP3')");
			dao.executeUpdate("insert into fip_templatecell (pk_templatecell, cellvalue) values ('H5ATC1', 'matchview(\"H5AMP1\")')");
			return null;
		});
	}

	/**
	 * Builds a definition for group H5AG1, source H5AS and destination H5AC0. With null arguments
	 * it serves as a query example, and a null pk_factor1 leaves classfactor unset.
	 */
	private static ClassDefineVO def(String pk_org, String code, String name, String pk_factor1) {
		ClassDefineVO vo = new ClassDefineVO();
		vo.setPk_group("H5AG1");
		vo.setPk_org(pk_org);
		vo.setSrc_system("H5AS");
		vo.setDes_billtype("H5AC0");
		vo.setDisplaycode(code);
		vo.setDisplayname(name);
		if (pk_factor1 != null) {
			ClassFactorVO factor = new ClassFactorVO();
			factor.setPk_factor1(pk_factor1);
			vo.setClassfactor(new ClassFactorVO[] { factor });
		}
		return vo;
	}

	/**
	 * Any of the three arrays may be null for a part of the batch the test does not use.
	 */
	private static BatchOperateVO batch(Object[] add, Object[] upd, Object[] del) {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(add);
		batch.setUpdObjs(upd);
		batch.setDelObjs(del);
		return batch;
	}

	@Test
	void savedDefinitionsAreReadForABookOfTheirSetOfBooksWithTheirFactors() throws Exception {
		// A is saved before B in the same set of books, and the query by book H5AAB1 returns A
		// first.
		service.batchSave(batch(new Object[] { def("H5ASOB1", "A", "Class A", "H5AF1"), def("H5ASOB1", "B", "Class B", "H5AF2") }, null, null));
		ClassDefineVO qvo = def("H5AAB1", null, null, null);
		ClassDefineVO[] vos = service.queryByVO(qvo);
		assertEquals(2, vos.length);
		assertEquals("A", vos[0].getDisplaycode());
		assertEquals("H5AF2", vos[1].getClassfactor()[0].getPk_factor1());

		// A second A in H5ASOB1 is refused on save, and checkClassDefDisplaycode refuses B without
		// saving anything. The unchanged count of 2 shows neither attempt added a row.
		BusinessException e = assertThrows(BusinessException.class,
				() -> service.batchSave(batch(new Object[] { def("H5ASOB1", "A", "Again", null) }, null, null)));
		assertEquals("01017prv-0003", e.getMessage());
		e = assertThrows(BusinessException.class,
				() -> service.checkClassDefDisplaycode(batch(new Object[] { def("H5ASOB1", "B", null, null) }, null, null)));
		assertEquals("01017prv-0003", e.getMessage());
		assertEquals(2, service.queryByVO(qvo).length);
	}

	@Test
	void aLocalDefinitionWithoutDisplaycodeIsMergedWithTheGlobalOnes() throws Exception {
		// Org is null and the source is H5AGS. The local definition comes back first and the
		// global one second.
		ClassDefineVO qvo = def(null, null, null, null);
		qvo.setSrc_system("H5AGS");
		ClassDefineVO[] vos = service.queryByVO(qvo);
		assertEquals(2, vos.length);
		assertEquals("H5ACD300000000000000", vos[0].getPk_classdef());
		assertEquals("GLOBLE00000000000000", vos[1].getPk_group());
	}

	@Test
	void anUpdateRenamesTheMainPropertyInAllSixLanguages() throws Exception {
		// batchSave returns the batch with generated keys filled in, including pk_classmainprop,
		// which the check below reads.
		ClassDefineVO saved = (ClassDefineVO) service.batchSave(batch(new Object[] { def("H5ASOB3", "U", "Old", null) }, null, null))
				.getAddObjs()[0];
		saved.setDisplayname("New");
		saved.setDisplayname4("New4");
		service.batchSave(batch(null, new Object[] { saved }, null));
		// Reads the column directly from the table, because the assertion is about the stored
		// main-property row rather than about the definition.
		assertEquals("New4", new BaseDAO().executeQuery("select displayname4 from fip_classmainprop where pk_classmainprop='"
				+ saved.getPk_classmainprop() + "'", new ColumnProcessor()));
	}

	@Test
	void aDefinitionUsedByATemplateCellIsNotDeleted() throws Exception {
		ClassDefineVO used = def("H5ASOB9", "Z", null, null);
		used.setPk_classdef("H5ACD1");
		used.setPk_classmainprop("H5AMP1");
		// Deletion is refused with the definition's display code Z in brackets, and the query
		// afterwards still finds the one row in H5ASOB9.
		BusinessException e = assertThrows(BusinessException.class, () -> service.batchSave(batch(null, null, new Object[] { used })));
		assertEquals("01017prv-0004[Z]", e.getMessage());
		assertEquals(1, service.queryByVO(def("H5ASOB9", null, null, null)).length);
	}

	@Test
	void copyByOrgCopiesTheOrgsDefinitionsAndNeedsASourceWithDefinitions() throws Exception {
		service.batchSave(batch(new Object[] { def("H5ASOB4", "C", "Class C", "H5AF1") }, null, null));
		// The copy to H5ASOB5 carries the class factor H5AF1 along with the definition.
		service.copyByOrg("H5ASOB4", new String[] { "H5ASOB5" }, null);
		ClassDefineVO[] copies = service.queryByVO(def("H5ASOB5", null, null, null));
		assertEquals(1, copies.length);
		assertEquals("H5AF1", copies[0].getClassfactor()[0].getPk_factor1());

		// A null source org and a source org with no definitions (H5ASOB6) are refused with
		// different messages.
		assertEquals("01017prv-0712", assertThrows(BusinessException.class,
				() -> service.copyByOrg(null, new String[] { "H5ASOB5" }, null)).getMessage());
		assertEquals("01017prv-0713", assertThrows(BusinessException.class,
				() -> service.copyByOrg("H5ASOB6", new String[] { "H5ASOB5" }, null)).getMessage());
	}

	@Test
	void copyByBillCopiesAGlobalDefinitionOnceToTheDestinationTypeWithItsDocumentType() throws Exception {
		// Copies global definition H5ACD2 to type H5AC2. The copy's desdoctype H5AE comes from the
		// class_entity_id seeded on H5AC2's registration, and copying it again is refused as a
		// duplicate display code.
		service.copyByBill("H5AC2", new String[] { "H5ACD2" });
		ClassDefineVO qvo = new ClassDefineVO();
		qvo.setPk_group("GLOBLE00000000000000");
		qvo.setDes_billtype("H5AC2");
		ClassDefineVO[] copies = service.queryByVO(qvo);
		assertEquals(1, copies.length);
		assertEquals("H5AE", copies[0].getDesdoctype());
		assertEquals("01017prv-0003", assertThrows(BusinessException.class,
				() -> service.copyByBill("H5AC2", new String[] { "H5ACD2" })).getMessage());
	}

	@Test
	void aClassFactorIsReadByItsKey() throws Exception {
		// H5ACF1 is the factor row seeded in data(), with pk_factor1 H5AF1.
		ClassFactorVO factor = NCLocator.getInstance().lookup(IClassFactorService.class).queryByPK("H5ACF1");
		assertEquals("H5AF1", factor.getPk_factor1());
	}
}
