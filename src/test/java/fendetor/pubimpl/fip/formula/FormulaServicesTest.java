/*
 * Tests the reference lookups and the paged document-map query, using the shared page data plus
 * one fip_docmap row, PGM1 in group G1. The reference services map a reference name to its path,
 * an entity to the names of its references, and an entity to its linkage entries.
 */
package fendetor.pubimpl.fip.formula;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import standin.Host;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.formula.AccountingPagingService;
import fendetor.pubitf.fip.formula.ISearchRefPathService;
import fendetor.pubitf.fip.formula.ISearchReferenceService;
import fendetor.pubitf.fip.impacfactor.IImpacFactorRefService;

class FormulaServicesTest {

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
		Host.inTransaction(() -> new BaseDAO().executeUpdate(
				"insert into fip_docmap (pk_docmap, pk_group, docmapcode) values ('PGDOCMAP00000000DM01', 'G1', 'PGM1')"));
	}

	@Test
	void findsAReferencePathAndTheReferencesOfAnEntity() throws Exception {
		// The expected path embeds the reference name PGRef.
		assertEquals("/pg/refer/PGRef/index.js", NCLocator.getInstance().lookup(ISearchRefPathService.class).getRenfPath("PGRef"));
		ISearchReferenceService refs = NCLocator.getInstance().lookup(ISearchReferenceService.class);
		assertArrayEquals(new String[] { "PGRef", "PGRef2" }, refs.getRenference(PageData.BUSITYPE));
		// An empty entity id gives null here, while a null id passed to referLinkage gives an
		// empty collection, so the two services report "nothing" differently.
		assertNull(refs.getRenference(""));
		IImpacFactorRefService linkage = NCLocator.getInstance().lookup(IImpacFactorRefService.class);
		assertEquals(2, linkage.referLinkage(PageData.BUSITYPE).size());
		assertTrue(linkage.referLinkage(null).isEmpty());
	}

	@Test
	void docMapsByKeysWithAQuoteInAKeyAndNone() throws Exception {
		AccountingPagingService paging = NCLocator.getInstance().lookup(AccountingPagingService.class);
		// A key that contains a single quote sits next to a real key. The query must still return
		// the real row, so the quote must not break the where clause.
		assertEquals("PGM1", paging.queryDocmapsByPksWhere(new String[] { "PGDOCMAP00000000DM01", "PG'X" })[0].getDocmapcode());
		// An empty key array gives null rather than an empty array.
		assertNull(paging.queryDocmapsByPksWhere(new String[0]));
	}
}
