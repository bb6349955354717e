/*
 * Tests querySrcBill4TxBill on data loaded once by PageData.load. A single bill leads to a card
 * page with its source bill type, null input yields null, and bills of two different source types
 * are refused.
 */
package fendetor.pubimpl.fip.txmsgdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.txmsgdata.ITxmsgdataService;

class TxmsgdataServiceTest {
	private final ITxmsgdataService service = NCLocator.getInstance().lookup(ITxmsgdataService.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	/**
	 * Only the source bill type id varies between cases; source bill PGB1 and group G1 are fixed.
	 */
	private static TXBillVO bill(String billtypeid) {
		TXBillVO vo = new TXBillVO();
		vo.setPk_srcbilltypeid(billtypeid);
		vo.setSrcbillid("PGB1");
		vo.setPk_group("G1");
		return vo;
	}

	@Test
	void oneSourceBillIsShownOnItsCard() throws Exception {
		Map<?, ?> page = (Map<?, ?>) service.querySrcBill4TxBill(new TXBillVO[] { bill("PGBILLTYPE000000PGF0") });
		assertEquals("card", page.get("toPage"));
		// The page reports the short type code PGF0 for the type id PGBILLTYPE000000PGF0.
		assertEquals("PGF0", page.get("billtype"));
		assertNull(service.querySrcBill4TxBill(null));
	}

	@Test
	void billsOfDifferentSourceTypesAreRefused() {
		// The two bills differ only in source type, which is enough to raise the asserted
		// BusinessException.
		BusinessException e = assertThrows(BusinessException.class, () -> service.querySrcBill4TxBill(
				new TXBillVO[] { bill("PGBILLTYPE000000PGF0"), bill("PGBILLTYPE000000PGF1") }));
		assertEquals("1101704850001", e.getMessage());
	}
}
