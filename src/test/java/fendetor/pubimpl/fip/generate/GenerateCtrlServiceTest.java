/*
 * Tests how a control scheme string is stored and read back. For destination C0 the service
 * rewrites the scheme into a longer stored form and converts it back on read; other destinations
 * keep the scheme unchanged. The stored helper reads the raw schemeid column of fip_ctrlscheme for
 * org GCORG1, so the test can compare both forms.
 */
package fendetor.pubimpl.fip.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.ctrl.ControlSchemeVO;
import standin.Host;

import fendetor.pubitf.fip.generate.IGenerateCtrlService;

class GenerateCtrlServiceTest {
	private final IGenerateCtrlService service = NCLocator.getInstance().lookup(IGenerateCtrlService.class);

	/**
	 * Builds a scheme for org GCORG1 and source GCF0. A null scheme id is passed when asking for
	 * the checked data, because that value comes from storage.
	 */
	private static ControlSchemeVO scheme(String des, String schemeid) {
		ControlSchemeVO vo = new ControlSchemeVO();
		vo.setPk_org("GCORG1");
		vo.setSrc_billtype("GCF0");
		vo.setDes_billtype(des);
		vo.setSchemeid(schemeid);
		return vo;
	}

	private static Object stored(String des) throws Exception {
		return Host.inTransaction(() -> {
			SQLParameter param = new SQLParameter();
			param.addParam(des);
			return new BaseDAO().executeQuery("select schemeid from fip_ctrlscheme where pk_org='GCORG1' and des_billtype=?", param,
					new ColumnProcessor());
		});
	}

	@Test
	void voucherSchemeIsStoredInLedgerFormAndReadBackInPlatformForm() throws Exception {
		service.saveSchemaid(scheme("C0", "BCDAEFGHLMNPQRTUVWXYZa"));
		// The 22-character input is stored as 27 characters: the A moves to the front and a Y is
		// added in five places (three after H, one after N, one after R). Reading it back restores
		// the original 22 characters, and C0's rule array also has 22 entries.
		assertEquals("ABCDEFGHYYYLMNYPQRYTUVWXYZa", stored("C0"));
		assertEquals("BCDAEFGHLMNPQRTUVWXYZa", service.getCheckedData(scheme("C0", null)));
		assertEquals(22, service.getGenerateRule("C0").length);
	}

	@Test
	void otherDestinationsKeepTheirSchemeAsGiven() throws Exception {
		service.saveSchemaid(scheme("GCX", "YNY"));
		assertEquals("YNY", stored("GCX"));
		assertEquals("YNY", service.getCheckedData(scheme("GCX", null)));
		// Destinations other than C0 have no generate rule, so null is returned.
		assertNull(service.getGenerateRule("GCX"));
	}
}
