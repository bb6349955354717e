/*
 * Tests IDocViewListQuery on data loaded once by PageData.load. It checks translation of document
 * keys into names and codes, null results for empty or null input, and the reference list of a
 * relation bean with its URLs.
 */
package fendetor.pubimpl.fip.viewdoc;

import static fendetor.pubimpl.fip.PageData.BT1;
import static fendetor.pubimpl.fip.PageData.BT2;
import static fendetor.pubimpl.fip.PageData.BUSITYPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;

import fendetor.dto.fip.docview.DocTranslateDTO;
import fendetor.dto.fip.docview.RelRefBean;
import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.docview.IDocViewListQuery;

class DocViewListQueryTest {
	private final IDocViewListQuery service = NCLocator.getInstance().lookup(IDocViewListQuery.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	/**
	 * Set.of throws IllegalArgumentException on repeated keys, so each call must pass distinct
	 * pks.
	 */
	private static DocTranslateDTO dto(String id, String... pks) {
		DocTranslateDTO dto = new DocTranslateDTO();
		dto.setId(id);
		dto.setPks(Set.of(pks));
		return dto;
	}

	@Test
	void translatesKeysToNamesAndCodesThroughTheModulesAccessors() throws Exception {
		Map<String, String> names = service.getDocNameByPK(new DocTranslateDTO[] { dto(BUSITYPE, BT1, BT2) });
		// Result keys are the document id joined directly to the pk, for example BUSITYPE + BT1.
		assertEquals("PG normal", names.get(BUSITYPE + BT1));
		assertEquals("PG special", names.get(BUSITYPE + BT2));
		// The DTO with the blank id " " adds no entry, so the code map holds only the BT1
		// translation.
		Map<String, String> codes = service.getDocCodeByPK(new DocTranslateDTO[] { dto(BUSITYPE, BT1), dto(" ", BT2) });
		assertEquals(Map.of(BUSITYPE + BT1, "PG01"), codes);
	}

	@Test
	void noParametersGiveNoMap() throws Exception {
		// An empty array and null both yield null rather than an empty map.
		assertNull(service.getDocNameByPK(new DocTranslateDTO[0]));
		assertNull(service.getDocCodeByPK(null));
	}

	@Test
	void aBeanCarriesItsReferencesWithTheirPaths() throws Exception {
		RelRefBean bean = service.getRelRefBean(new String[] { BUSITYPE })[0];
		// The BUSITYPE bean carries two references; only the first has a URL.
		assertEquals(2, bean.getRefs().length);
		assertEquals("pg/refer/PGRef/index", bean.getRefs()[0].getUrl());
		assertNull(bean.getRefs()[1].getUrl());
	}
}
