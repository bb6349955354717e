/*
 * Checks the config tree menus and the sum flag of a bill type, using the shared page data. The
 * menus form a flat list: a system node has no parent code, and a bill type node carries its
 * system's code as its parent.
 */
package fendetor.pubimpl.fip.fipconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.fipconfig.IQueryFipConfigTreeService;

class QueryFipConfigTreeServiceTest {
	private final IQueryFipConfigTreeService service = NCLocator.getInstance().lookup(IQueryFipConfigTreeService.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	@Test
	void menusHoldTheSystemsAndTheirBillTypes() {
		// getMenus is called once per assertion, so each check reads a fresh result.
		assertTrue(Arrays.stream(service.getMenus()).anyMatch(m -> "PGS".equals(m.getCode()) && m.getParentcode() == null));
		assertTrue(Arrays.stream(service.getMenus()).anyMatch(m -> "PGF0".equals(m.getCode()) && "PGS".equals(m.getParentcode())));
	}

	@Test
	void aBillTypeSumsWhenItsRegisterNamesASumClass() {
		assertTrue(service.issumboolean("G1", "PGF0"));
		// PGNONE has no register entry, so the call reports false instead of failing.
		assertFalse(service.issumboolean("G1", "PGNONE"));
	}
}
