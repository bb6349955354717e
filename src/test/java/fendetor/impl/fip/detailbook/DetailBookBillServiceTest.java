/*
 * Tests of the detail book bill services looked up through NCLocator: saving and querying by
 * relation id, bill type and book, the delete, restore and physical delete cycle, and the
 * N_DL_WRITE and N_DL_DELETE action scripts. Each test uses its own relation ids, so tests do not
 * see each other's bills.
 */
package fendetor.impl.fip.detailbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.detailbook.DetailBookItemVO;
import nc.vo.fip.detailbook.DetailBookVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.compiler.PfParameterVO;

import fendetor.bs.fip.detailbook.N_DL_DELETE;
import fendetor.bs.fip.detailbook.N_DL_WRITE;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;
import fendetor.itf.fip.detailbook.IDetailBookBillService;
import standin.TestDb;

class DetailBookBillServiceTest {
	private final IDetailBookBillService service = NCLocator.getInstance().lookup(IDetailBookBillService.class);

	private final IDetailBookBillQueryService query = NCLocator.getInstance().lookup(IDetailBookBillQueryService.class);

	/**
	 * Builds an unsaved ledger with type C0, book H7B1 and rows numbered 1 to items, so ledger(x,
	 * 2) has rows 1 and 2.
	 */
	private static AggDetailBookVO ledger(String relationid, int items) {
		DetailBookVO head = new DetailBookVO();
		head.setRelationid(relationid);
		head.setDes_billtype("C0");
		head.setPk_accountingbook("H7B1");
		AggDetailBookVO bill = new AggDetailBookVO();
		bill.setParentVO(head);
		DetailBookItemVO[] rows = new DetailBookItemVO[items];
		for (int i = 0; i < items; i++) {
			rows[i] = new DetailBookItemVO();
			rows[i].setRowno(i + 1);
		}
		bill.setChildrenVO(rows);
		return bill;
	}


	@Test
	void ledgersAreSavedAndReadBySourceBillBookAndType() throws Exception {
		service.saveBills(new AggregatedValueObject[] { ledger("H7DS1", 1), ledger("H7DS2", 2) });
		AggDetailBookVO[] found = query.queryByRelationId(new String[] { "H7DS1", "H7DS2" }, "C0", "H7B1");
		assertEquals(2, found.length);
		// The two saved ledgers have 1 and 2 rows, giving 3 in total.
		assertEquals(3, found[0].getBodyVOs().length + found[1].getBodyVOs().length);
		// A bill type value carrying a quote and an always-true clause has to match nothing, which
		// fails if the query pastes the value into SQL as text.
		assertEquals(0, query.queryByRelationId(new String[] { "H7DS1" }, "C0' or '1'='1").length);
	}

	@Test
	void deletedLedgersAreRestoredThenRemovedForGood() throws Exception {
		service.saveBills(new AggregatedValueObject[] { ledger("H7DS3", 1) });
		AggDetailBookVO bill = query.queryByRelationId(new String[] { "H7DS3" })[0];
		String pk = bill.getParentVO().getPk_detailbook();
		// The bill then vanishes from the relation query, yet restoreBillByDr brings it back by
		// its head key, so deletion here only sets the dr flag.
		service.deleteBills(new AggregatedValueObject[] { bill });
		assertEquals(0, query.queryByRelationId(new String[] { "H7DS3" }).length);
		service.restoreBillByDr(new String[] { pk });
		assertEquals(1, query.queryByPks(new String[] { pk })[0].getBodyVOs().length);
		// realDeleteBills removes rows for good; the count reads the body table directly.
		service.realDeleteBills(new String[] { pk });
		assertEquals(0, ((Number) TestDb.value("select count(*) from fip_detailbook_b where pk_detailbook='" + pk + "'")).intValue());
		// An empty key array must return without error.
		service.restoreBillByDr(new String[0]);
	}

	@Test
	void actionScriptsRunTheLedgerActionsByName() throws Exception {
		PfParameterVO param = new PfParameterVO();
		param.m_preValueVos = new AggregatedValueObject[] { ledger("H7DS4", 1) };
		new N_DL_WRITE().runComClass(param);
		assertEquals(1, query.queryByRelationId(new String[] { "H7DS4" }).length);
		// Delete is given the stored bills, which carry the keys assigned on save.
		param.m_preValueVos = query.queryByRelationId(new String[] { "H7DS4" });
		new N_DL_DELETE().runComClass(param);
		assertEquals(0, query.queryByRelationId(new String[] { "H7DS4" }).length);
		// With no preceding value objects the delete script returns null.
		assertNull(new N_DL_DELETE().runComClass(new PfParameterVO()));
	}
}
