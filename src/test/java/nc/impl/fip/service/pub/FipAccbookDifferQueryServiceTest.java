/*
 * Tests the query for differences between two accounting books, using rows from
 * QueryTestData.load, which FipBillQueryServiceTest also uses. The summary groups a source
 * system's bills by whether they have vouchers in both books, only the main book or only the other
 * book. For each set it returns the relation ids and a summed amount. The detail query pairs each
 * bill's vouchers from the two books, and a form query names the second book of an org.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipAccbookDifferQueryService;
import nc.ui.querytemplate.querytree.QueryScheme;
import nc.vo.fip.accbook.AccbookDifferDetailVO;
import nc.vo.fip.accbook.AccbookDifferSumVO;
import nc.vo.pub.lang.UFDouble;
import standin.Host;

class FipAccbookDifferQueryServiceTest {
	private final IFipAccbookDifferQueryService service = NCLocator.getInstance()
			.lookup(IFipAccbookDifferQueryService.class);

	@BeforeAll
	static void data() throws Exception {
		QueryTestData.load();
	}

	/**
	 * Wraps a raw where string in a QueryScheme; no other scheme setting is made.
	 */
	private static QueryScheme where(String sql) {
		QueryScheme scheme = new QueryScheme();
		scheme.setWhereSQLOnly(sql);
		return scheme;
	}

	@Test
	void sumCountsAndAddsBillsInBothBooksOnlyTheMainAndOnlyTheReport() throws Exception {
		AccbookDifferSumVO[] sums = service.querySumInfo(where("src_org='H10O' and src_system='H10A'"));
		assertEquals(1, sums.length);
		AccbookDifferSumVO sum = sums[0];
		assertEquals("H10A", sum.getSrc_system());
		// H10R11 lands in set 1, H10R12 in set 2 and H10R13 in set 3, with amounts 100, 50 and 30.
		assertArrayEquals(new String[] { "H10R11" }, sum.getSrc_relations1());
		assertArrayEquals(new String[] { "H10R12" }, sum.getSrc_relations2());
		assertArrayEquals(new String[] { "H10R13" }, sum.getSrc_relations3());
		// compareTo is used so that only the numeric values are compared.
		assertEquals(0, new UFDouble(100).compareTo(sum.getSumamount1()));
		assertEquals(0, new UFDouble(50).compareTo(sum.getSumamount2()));
		assertEquals(0, new UFDouble(30).compareTo(sum.getSumamount3()));
	}

	@Test
	void billsWithoutFreedef1AreEachAdded() throws Exception {
		// Two relations for system H10N, both to main book H10BOOK0000000000001, with null
		// src_freedef1 and src_freedef3 values of 50 and 20.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_relation (pk_relation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,"
				+ " src_freedef1, src_freedef3, des_group, des_org, des_billtype, des_relationid, des_busidate, dr) values"
				+ " ('H10REL00000000000031', 'H10N', 'H10G', 'H10O', 'H10D', 'H10R31', '2026-11-24', null, '50', 'H10G', 'H10BOOK0000000000001', 'C0', 'H10V0000000000000031', '2026-11-24', 0),"
				+ " ('H10REL00000000000032', 'H10N', 'H10G', 'H10O', 'H10D', 'H10R32', '2026-11-25', null, '20', 'H10G', 'H10BOOK0000000000001', 'C0', 'H10V0000000000000032', '2026-11-25', 0)"));
		AccbookDifferSumVO[] sums = service.querySumInfo(where("src_org='H10O' and src_system='H10N'"));
		// sumamount2 is 50 + 20 = 70, so a missing src_freedef1 drops neither bill.
		assertEquals(0, new UFDouble(70).compareTo(sums[0].getSumamount2()));
	}

	@Test
	void detailPairsTheVouchersOfBothBooks() throws Exception {
		// The result is sorted by source id, so that H10R11 comes first and H10R13 second whatever
		// order the service returns.
		AccbookDifferDetailVO[] details = service.queryDetailInfo("H10A", "H10O", new String[] { "H10R11", "H10R13" }, 1);
		Arrays.sort(details, (a, b) -> a.getSrc_relationid().compareTo(b.getSrc_relationid()));
		assertEquals("H10V0000000000000011", details[0].getDes_relationid1());
		assertEquals("H10V0000000000000012", details[0].getDes_relationid2());
		// H10R13 has no voucher in the first book, so its first id is null while its second is
		// voucher 14.
		assertNull(details[1].getDes_relationid1());
		assertEquals("H10V0000000000000014", details[1].getDes_relationid2());
		// For org H10O the form info names H10BOOK0000000000002 as des_org2.
		assertEquals("H10BOOK0000000000002", service.queryDetailFormInfo("H10O").getDes_org2());
	}

	@Test
	void noRelationsGiveNoReport() throws Exception {
		// An org with no relations yields null, not an empty array.
		assertNull(service.querySumInfo(where("src_org='H10NONE'")));
	}
}
