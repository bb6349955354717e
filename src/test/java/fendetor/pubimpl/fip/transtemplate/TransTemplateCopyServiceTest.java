/*
 * Tests the template copy service: copies to business units, to orgs and to other source bill
 * types, and the building of DL ledger templates from C0 voucher templates. The saved helper
 * inserts a one-row template in group TCG1 and reads it back by key. Copies therefore start from a
 * stored template that has its own row keys.
 */
package fendetor.pubimpl.fip.transtemplate;

import static nc.impl.fip.transtemplate.TT.cell;
import static nc.impl.fip.transtemplate.TT.row;
import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.FipConstString;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;

import fendetor.pubitf.fip.transtemplate.ITransTemplateCopyService;

class TransTemplateCopyServiceTest {
	/**
	 * Entity id used as the destination entity of every head row built here.
	 */
	private static final String HEAD = "7208fc33-cd8e-4b2b-bfe3-cb58f153f351";

	private final ITransTemplateCopyService service = NCLocator.getInstance().lookup(ITransTemplateCopyService.class);

	private final IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);

	private TransTemplateVO saved(String org, String src, String des, String code) throws Exception {
		TransTemplateVO vo = template("TCG1", org, src, des, code);
		vo.setRowvalues(new TemplateRowVO[] { row(HEAD, 1, cell("explanation", "\"" + code + "\"")) });
		TransTemplateVO pk = ip.insert(new TransTemplateVO[] { vo })[0];
		// Reading the template back after insert gives the stored keys of the template and its
		// rows, which the copy methods receive.
		return ip.queryByWhere("pk_transtemplate='" + pk.getPk_transtemplate() + "'")[0];
	}

	@Test
	void copiesForTwoBusinessUnitsEachGetRowsOfTheirOwn() throws Exception {
		// Each business unit becomes the factor1 of one copy.
		service.copyTemplateByBusi(new String[] { "TCBU1", "TCBU2" }, saved("TCO1", "TCF0", "TCD1", "B"));
		TransTemplateVO[] copies = ip.queryByWhere("pk_group='TCG1' and factor1 in ('TCBU1','TCBU2') order by factor1");
		assertEquals(2, copies.length);
		// Each copy's row points to its own template key, and the two rows have different row
		// keys, so the copies share no rows.
		assertEquals(copies[0].getPk_transtemplate(), copies[0].getRowvalues()[0].getPk_transtemplate());
		assertEquals(copies[1].getPk_transtemplate(), copies[1].getRowvalues()[0].getPk_transtemplate());
		assertNotEquals(copies[0].getRowvalues()[0].getPk_templaterow(), copies[1].getRowvalues()[0].getPk_templaterow());
	}

	@Test
	void copyToOrgsAndToOtherBillTypes() throws Exception {
		TransTemplateVO vo = saved("TCO2", "TCF0", "TCD2", "O");
		// Copies the template to two orgs, then makes a copy for source bill type TCF1 under the
		// same org TCO2.
		service.copyTemplateByOrg(new String[] { vo.getPk_transtemplate() }, new String[] { "TCO3", "TCO4" });
		service.copyTemplateByBill(new String[] { "TCF1" }, vo);
		assertEquals(1, ip.queryByWhere("pk_org='TCO4' and des_billtype='TCD2'")[0].getRowvalues().length);
		// The copied cell keeps the source's explanation formula text.
		assertEquals("\"O\"", ip.queryByWhere("pk_org='TCO2' and src_billtype='TCF1'")[0].getRowvalues()[0].getCellvalues()[0].getCellvalue());
		// An empty org array copies nothing and raises no error.
		service.copyTemplateByOrg(new String[] { vo.getPk_transtemplate() }, new String[0]);
		// With both orgs the same, discernRefInfo returns true.
		assertTrue(service.discernRefInfo("TCO2", "TCO2", "X", "unit"));
	}

	@Test
	void ledgerTemplatesAreMadeFromVoucherTemplatesOnce() throws Exception {
		// A voucher template with destination C0, one head row and one nested body row.
		TransTemplateVO vo = template("TCG1", "TCO5", "TCF0", "C0", "V");
		TemplateRowVO head = row(HEAD, 1, cell("explanation", "\"V\""));
		head.setBodies(new TemplateRowVO[] { row("e0d73d2d-63fa-4162-a417-adf7d2fe9fb9", 2, cell("explanation", "\"L\"")) });
		vo.setRowvalues(new TemplateRowVO[] { head });
		ip.insert(new TransTemplateVO[] { vo });
		service.copyGlobalFromC0ToDL(null, "TCG1", "TCO5", "unit");
		// The second call must not add another DL template, as the count of one below shows.
		service.copyGlobalFromC0ToDL(null, "TCG1", "TCO5", "unit");
		TransTemplateVO[] dl = ip.queryByWhere("pk_group='TCG1' and pk_org='TCO5' and des_billtype='DL'");
		assertEquals(1, dl.length);
		// The DL template takes the source bill type TCF0 as its code.
		assertEquals("TCF0", dl[0].getCode());
		// The head and body rows take the first and second entities of ENTITIES_DL, keeping the C0
		// nesting.
		assertEquals(FipConstString.ENTITIES_DL[0], dl[0].getRowvalues()[0].getDesentity());
		assertEquals(FipConstString.ENTITIES_DL[1], dl[0].getRowvalues()[0].getBodies()[0].getDesentity());
		// Org TCO6 has no templates, so the query gives null rather than an empty array.
		assertNull(ip.queryByWhere("pk_group='TCG1' and pk_org='TCO6'"));
	}
}
