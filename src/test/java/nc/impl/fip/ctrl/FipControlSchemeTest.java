/*
 * Tests that saving a control scheme for the same org and bill types replaces the earlier one,
 * including when the org key contains a single quote.
 */
package nc.impl.fip.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.ctrl.IFipControlScheme;
import nc.vo.fip.ctrl.ControlSchemeVO;

class FipControlSchemeTest {
	private final IFipControlScheme service = NCLocator.getInstance().lookup(IFipControlScheme.class);

	/**
	 * Source S1 and destination C0 are fixed, and a null schemeid makes a query example.
	 */
	private static ControlSchemeVO scheme(String org, String schemeid) {
		ControlSchemeVO vo = new ControlSchemeVO();
		vo.setSrc_billtype("S1");
		vo.setDes_billtype("C0");
		vo.setPk_org(org);
		vo.setSchemeid(schemeid);
		return vo;
	}

	@Test
	void saveReplacesTheSchemeOfTheSameOrgAndBillTypes() throws Exception {
		service.save(new ControlSchemeVO[] { scheme("O1", "A"), scheme("O2", "B") });
		// Only O1 is saved again, so O1 reads back C while O2 keeps B.
		service.save(new ControlSchemeVO[] { scheme("O1", "C") });

		ControlSchemeVO[] o1 = service.queryByVO(scheme("O1", null));
		assertEquals(1, o1.length);
		assertEquals("C", o1[0].getSchemeid());
		assertEquals("B", service.queryByVO(scheme("O2", null))[0].getSchemeid());
	}

	@Test
	void quotesInKeysStayInsideTheirValues() throws Exception {
		// The second save has to match the first through a key containing a quote in order to
		// replace it, and reading back E shows the match worked.
		service.save(new ControlSchemeVO[] { scheme("O'3", "D") });
		service.save(new ControlSchemeVO[] { scheme("O'3", "E") });

		assertEquals("E", service.queryByVO(scheme("O'3", null))[0].getSchemeid());
	}
}
