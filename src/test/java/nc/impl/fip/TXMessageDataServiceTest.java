/*
 * Tests ITXMessageDataService insert, logical delete, restore and refused update on transfer
 * bills, plus two reflectors that read saved bills back by relation. MessageTestData is loaded
 * once. Inserts here are not rolled back, so each test uses its own relation ids and bill numbers.
 */
package nc.impl.fip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.impl.fip.service.pub.MessageTestData;
import nc.itf.fip.ITXMessageDataService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.pfxx.EAIBillVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.fip.txbill.TXBillItemVO;
import nc.vo.fip.txbill.TXBillVO;
import nc.vo.pub.BusinessException;
import standin.TestDb;

class TXMessageDataServiceTest {
	private final ITXMessageDataService service = NCLocator.getInstance().lookup(ITXMessageDataService.class);

	@BeforeAll
	static void data() throws Exception {
		MessageTestData.load();
	}

	/**
	 * Each bill has one head and one line whose source item id is the relation id plus "L". For
	 * example, MSTX5 gets MSTX5L, which the out-bill reflector later returns as the line's primary
	 * key.
	 */
	private static AggTXBillVO bill(String relationid, String billno) {
		TXBillVO head = new TXBillVO();
		head.setRelationid(relationid);
		head.setPk_org("MSORG000000000000001");
		head.setBillno(billno);
		TXBillItemVO item = new TXBillItemVO();
		item.setSrcitemid(relationid + "L");
		AggTXBillVO bill = new AggTXBillVO();
		bill.setParentVO(head);
		bill.setChildrenVO(new TXBillItemVO[] { item });
		return bill;
	}

	/**
	 * Sums the head dr and line dr over the join. With one line per bill, 2 means both rows are
	 * marked deleted and 0 means neither is.
	 */
	private static Object dr(String relationid) throws Exception {
		return TestDb.value("select h.dr + b.dr from fip_txbill_h h, fip_txbill_b b where b.pk_txbill = h.pk_txbill and h.relationid = '" + relationid + "'");
	}

	@Test
	void insertDeleteRestore() throws Exception {
		AggTXBillVO[] bills = service.insert(new AggTXBillVO[] { bill("MSTX1", "MST001"), bill("MSTX2", "MST002") }, null);
		// pk_group is filled in as G1 by insert, since bill never sets it.
		assertEquals("G1", bills[0].getParentVO().getPk_group());
		service.deleteByRelationIDs(new String[] { "MSTX1" });
		// Only the named relation is marked deleted; MSTX2 keeps dr 0.
		assertEquals(2, dr("MSTX1"));
		assertEquals(0, dr("MSTX2"));
		service.restoreBillByDr(new String[] { "MSTX1" });
		assertEquals(0, dr("MSTX1"));
	}

	@Test
	void updateToUsedBillCodeIsRefused() throws Exception {
		AggTXBillVO[] bills = service.insert(new AggTXBillVO[] { bill("MSTX3", "MST003"), bill("MSTX4", "MST004") }, null);
		bills[1].getParentVO().setBillno("MST003");
		// The update reuses MSTX3's bill number and is refused, and the stored number stays
		// MST004.
		assertThrows(BusinessException.class, () -> service.update(new AggTXBillVO[] { bills[1] }, null));
		assertEquals("MST004", TestDb.value("select billno from fip_txbill_h where relationid = 'MSTX4'"));
	}

	@Test
	void reflectorsReadTxBills() throws Exception {
		service.insert(new AggTXBillVO[] { bill("MSTX5", "MST005") }, null);
		// The TX reflector returns the AggTXBillVO itself. The out-bill reflector maps it to an
		// EAIBillVO whose head attribute "code" is the bill number and whose children carry the
		// source item ids.
		FipRelationInfoVO info = MessageTestData.info("MSX", "MSTX5");
		Collection<FipExtendAggVO> tx = new TXMessageBillReflectorServiceImpl().queryBillByRelations(Arrays.asList(info));
		assertEquals("MST005", ((AggTXBillVO) tx.iterator().next().getBillVO()).getParentVO().getBillno());
		Collection<FipExtendAggVO> out = new OutBillReflectorServiceImpl().queryBillByRelations(Arrays.asList(info));
		EAIBillVO eai = (EAIBillVO) out.iterator().next().getBillVO();
		assertEquals("MST005", eai.getParentVO().getAttributeValue("code"));
		assertEquals("MSTX5L", eai.getChildrenVO()[0].getPrimaryKey());
		// A null relation list gives null.
		assertNull(new OutBillReflectorServiceImpl().queryBillByRelations(null));
	}

	@Test
	void outBillReflectorMapsTheHeadOfATxBillWithoutLines() throws Exception {
		AggTXBillVO bill = bill("MSTX6", "MST006");
		// Lines are replaced by an empty array before insert; the reflector then returns an empty
		// child array rather than null, and still maps the head.
		bill.setChildrenVO(new TXBillItemVO[0]);
		service.insert(new AggTXBillVO[] { bill }, null);
		Collection<FipExtendAggVO> out = new OutBillReflectorServiceImpl().queryBillByRelations(Arrays.asList(MessageTestData.info("MSX", "MSTX6")));
		EAIBillVO eai = (EAIBillVO) out.iterator().next().getBillVO();
		assertEquals(0, eai.getChildrenVO().length);
		assertEquals("MST006", eai.getParentVO().getAttributeValue("code"));
	}
}
