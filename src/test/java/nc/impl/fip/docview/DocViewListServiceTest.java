/*
 * Tests the document-view service. Views are saved with numbered source-document groups and one
 * mapping row, then read back by key and copied to another org. The tests also check that a
 * duplicate view code is refused, that the source documents of a view a classification uses cannot
 * change, and the ref info built for an org node.
 */
package nc.impl.fip.docview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.docview.IDocViewListService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.fip.docview.SrcDocGroupVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class DocViewListServiceTest {
	private final IDocViewListService service = NCLocator.getInstance().lookup(IDocViewListService.class);

	/**
	 * Builds a view in group DVG1 and org DVO1 for destination document DVD, with one group per
	 * source document in the order given and a single row mapping X1 to Y1.
	 */
	private static DocViewListVO view(String code, String... srcdocs) {
		DocViewListVO vo = new DocViewListVO();
		vo.setPk_group("DVG1");
		vo.setPk_org("DVO1");
		vo.setDesdocid("DVD");
		vo.setViewcode(code);
		SrcDocGroupVO[] groups = new SrcDocGroupVO[srcdocs.length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new SrcDocGroupVO();
			groups[i].setPk_srcdocid(srcdocs[i]);
		}
		vo.setSrcdocgroup(groups);
		DocViewVO row = new DocViewVO();
		row.setFactorvalue1("X1");
		row.setDesdocvalue("Y1");
		vo.setClassviews(new DocViewVO[] { row });
		return vo;
	}

	/**
	 * Saves the view in a one-item batch and returns the saved copy, which carries the generated
	 * key.
	 */
	private DocViewListVO add(DocViewListVO vo) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(new Object[] { vo });
		return (DocViewListVO) service.batchSave(batch).getAddObjs()[0];
	}

	@Test
	void savesViewsWithTheirGroupsAndRowsAndCopiesThemToOrgs() throws Exception {
		DocViewListVO saved = add(view("DV1", "E1", "E2"));
		DocViewListVO read = service.queryByPK(saved.getPk_classview());
		assertEquals(2, read.getSrcdocgroup().length);
		// Groups are numbered from 1 in saved order, so the second group, E2, has docindex 2.
		assertEquals(Integer.valueOf(2), read.getSrcdocgroup()[1].getDocindex());
		assertEquals("X1", read.getClassviews()[0].getFactorvalue1());
		// queryByPKs fills srcdocname with the source documents in list form, here "[E1, E2]".
		assertEquals("[E1, E2]", service.queryByPKs(new String[] { saved.getPk_classview() })[0].getSrcdocname());

		// The code "view" is not kept on save; the saved view gets a different code.
		DocViewListVO generated = add(view("view", "E1"));
		assertNotEquals("view", generated.getViewcode());

		// The copy in DVO2 keeps code DV1, its row and both groups.
		service.copyDocViews(saved.getPk_classview(), new String[] { "DVO2" });
		DocViewListVO copy = service.queryByWhere("pk_org='DVO2' and viewcode='DV1'").iterator().next();
		assertEquals("Y1", copy.getClassviews()[0].getDesdocvalue());
		assertEquals(2, copy.getSrcdocgroup().length);
	}

	@Test
	void refusesADuplicateViewCode() throws Exception {
		add(view("DV2", "E1"));
		BusinessException e = assertThrows(BusinessException.class, () -> add(view("DV2", "E1")));
		assertEquals("01017prv-2-0000[DV2]", e.getMessage());
	}

	@Test
	void theSourceDocumentsOfAViewAClassificationUsesCannotChange() throws Exception {
		DocViewListVO saved = add(view("DV3", "E1"));
		// A classification row that names the saved view is what makes changing its source
		// document from E1 to E2 fail.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_classdefine (pk_classdef, pk_classview) values ('DVCD1', '"
				+ saved.getPk_classview() + "')"));
		BatchOperateVO batch = new BatchOperateVO();
		batch.setUpdObjs(new Object[] { view("DV3", "E2") });
		((DocViewListVO) batch.getUpdObjs()[0]).setPk_classview(saved.getPk_classview());
		BusinessException e = assertThrows(BusinessException.class, () -> service.batchSave(batch));
		assertEquals("01017prv-2-0001", e.getMessage());
	}

	@Test
	void refInfoNamesTheOrgEntityOfAnOrgNode() throws Exception {
		// Registers DVC0 so the ref-info call can find the destination bill type. For an org node,
		// the result gives orgEntityId and echoes pk_setorg1 back.
		Host.inTransaction(() -> new BaseDAO().executeUpdate(
				"insert into fip_billregister (pk_billregister, pk_billtype) values ('BRDVC0', 'DVC0')"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("desdocid", "37e3adca-e0a0-4dff-82ea-63b335cf5515");
		map.put("nodeType", "org");
		map.put("pkgroup", "DVG1");
		map.put("desBilltype", "DVC0");
		map.put("pk_setorg1", "B1");
		Map<String, Object> info = service.getDocViewListRefInfo(map);
		assertEquals("985be8a4-3a36-4778-8afe-2d8ed3902659", info.get("orgEntityId"));
		assertEquals("B1", info.get("pk_setorg1"));
	}
}
