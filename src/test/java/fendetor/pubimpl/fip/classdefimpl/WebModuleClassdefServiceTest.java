/*
 * Tests the view query of a class definition. Given the class view, the source system and the
 * first factor row, the service returns the document views together with the factors that row
 * names. The extra fip_factor row ties factor key PGFACTOR000000000FA1 in group PGG1 to entity
 * PGTYPE. Each test sets the invocation group to PGG1 first, so the service reads that group's
 * factors.
 */
package fendetor.pubimpl.fip.classdefimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.docview.DocViewListVO;
import standin.Host;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.classdef.IWebModuleClassdefService;

class WebModuleClassdefServiceTest {
	private final IWebModuleClassdefService service = NCLocator.getInstance().lookup(IWebModuleClassdefService.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname)"
				+ " values ('PGFACTOR000000000FA1', 'PGG1', 'PGS', 'PGTYPE', 'PG factor')"));
	}

	/**
	 * Runs before each test because the group id lives in the invocation context, which other
	 * tests can change.
	 */
	@BeforeEach
	void group() {
		InvocationInfoProxy.getInstance().setGroupId("PGG1");
	}

	@Test
	void theViewOfAClassDefinitionCarriesTheFactorsOfItsFirstFactorRow() throws Exception {
		ClassFactorVO factor = new ClassFactorVO();
		factor.setPk_factor1("PGFACTOR000000000FA1");
		ClassDefineVO classdef = new ClassDefineVO();
		classdef.setPk_classview(PageData.DV1);
		classdef.setSrc_system("PGS");
		classdef.setClassfactor(new ClassFactorVO[] { factor });
		DocViewListVO[] views = service.doQuerDocViewListVO(classdef);
		assertEquals(1, views.length);
		// The factor key set on the first factor row resolves to the seeded fip_factor row, whose
		// entity id is PGTYPE.
		assertEquals("PGTYPE", views[0].getFactors()[0].getEntityid());
	}

	@Test
	void aClassDefinitionWithoutAViewGivesNone() throws Exception {
		// A definition with no class view set yields an empty array, not null.
		assertEquals(0, service.doQuerDocViewListVO(new ClassDefineVO()).length);
	}
}
