/*
 * Tests assigning a transfer template to books. The data method inserts template A1 for set of
 * books TASOB1 with one head row, plus template A3 owned by TABOOK3, and keeps A1's key in pk for
 * every test. The assign helper wraps one assignment, holding an org and a voucher type, in a
 * list. save takes that list together with the template key and the source bill type.
 */
package fendetor.pubimpl.fip.transtemplate;

import static nc.impl.fip.transtemplate.TT.cell;
import static nc.impl.fip.transtemplate.TT.row;
import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.templateassign.TemplateassignVO;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.transtemplate.ITransTemplateAssignService;

class TransTemplateAssignServiceTest {
	private final ITransTemplateAssignService service = NCLocator.getInstance().lookup(ITransTemplateAssignService.class);

	/**
	 * Static, because JUnit makes a new instance per test and the key stored by the once-run data
	 * method must be visible to each of them.
	 */
	private static String pk;

	@BeforeAll
	static void data() throws Exception {
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		TransTemplateVO vo = template("G1", "TASOB1", "TAF0", "TAD1", "A1");
		vo.setRowvalues(new TemplateRowVO[] { row("7208fc33-cd8e-4b2b-bfe3-cb58f153f351", 1, cell("explanation", "\"x\"")) });
		pk = ip.insert(new TransTemplateVO[] { vo,
				template("G1", "TABOOK3", "TAF0", "TAD1", "A3") })[0].getPk_transtemplate();
	}

	private static List<TemplateassignVO> assign(String org, String vouchertype) {
		TemplateassignVO vo = new TemplateassignVO();
		vo.setPk_org(org);
		vo.setGlvouchertype(vouchertype);
		return Arrays.asList(vo);
	}

	@Test
	void assignedTemplateIsFoundForTheBookWithItsVoucherType() throws Exception {
		// save returns one entry per assignment in the list.
		assertEquals(1, service.save(assign("TABOOK1", "TAV1"), pk, "TAF0", null).size());
		// The query map names the bill types, the destination book and the group. Book TABOOK1
		// resolves to A1 through the assignment just saved.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("src_billtype", "TAF0");
		map.put("des_billtype", "TAD1");
		map.put("des_org", "TABOOK1");
		map.put("pk_group", "G1");
		TransTemplateVO vo = service.queryTemplateAssignInfo(map)[0];
		assertEquals("A1", vo.getCode());
		TemplateCellVO[] cells = vo.getRowvalues()[0].getCellvalues();
		// The assignment's voucher type shows up as the value of the last cell in the head row.
		assertEquals("TAV1", cells[cells.length - 1].getCellvalue());
		// An empty key gives null.
		assertNull(service.queryTemplateAssignList(""));
	}

	@Test
	void assignmentOfASetOfBooksGivesTheTemplateThatSetOfBooksAsItsOrg() throws Exception {
		List<TemplateassignVO> list = assign(null, null);
		// This assignment names a set of books through account_type and has no org.
		list.get(0).setAccount_type("TASOB2");
		service.save(list, pk, "TAF0", null);
		TransTemplateVO[] vos = service.queryTemplateAssignByCondition("account_type = 'TASOB2'");
		assertEquals(1, vos.length);
		// The returned template takes the assigned set of books as its org, in place of TASOB1.
		assertEquals("TASOB2", vos[0].getPk_org());
	}

	@Test
	void secondAssignmentOfTheSameBookIsRefused() throws Exception {
		service.save(assign("TABOOK2", null), pk, "TAF0", null);
		// Assigning the same book twice is refused on the second save, with a message ending in
		// code 0709.
		BusinessException e = assertThrows(BusinessException.class, () -> service.save(assign("TABOOK2", null), pk, "TAF0", null));
		assertTrue(e.getMessage().endsWith("01017prv-0709"));
	}

	@Test
	void bookWithItsOwnTemplateOrAMissingTemplateIsRefused() throws Exception {
		// TABOOK3 already owns template A3, so assigning A1 to it is refused with 0711. An unknown
		// template key gives exactly 0710 as the whole message.
		BusinessException own = assertThrows(BusinessException.class, () -> service.save(assign("TABOOK3", null), pk, "TAF0", null));
		assertTrue(own.getMessage().endsWith("01017prv-0711"));
		assertEquals("01017prv-0710", assertThrows(BusinessException.class,
				() -> service.save(assign("TABOOK4", null), "TANOSUCH", "TAF0", null)).getMessage());
	}
}
