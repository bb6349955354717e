/*
 * Checks that the relation update service writes voucher data back into fip_relation,
 * fip_operatinglog and gl_voucher. Vouchers are built by voucher(), which fixes the group, account
 * book and prepared date that the assertions then read back with TestDb.value. The later tests
 * depend on relations and logs from query-tests.sql, such as H10R21 to H10R23 and log
 * H10OPL00000000000002.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipRelationUpdateService;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import standin.TestDb;

class FipRelationUpdateServiceTest {
	private final IFipRelationUpdateService service = NCLocator.getInstance().lookup(IFipRelationUpdateService.class);

	@BeforeAll
	static void data() throws Exception {
		QueryTestData.load();
	}

	/**
	 * fipInfo is set only when log keys are given, so a voucher built without them has no fipInfo
	 * at all rather than an empty array.
	 */
	private static VoucherVO voucher(String pk, String... oplogs) {
		VoucherVO vo = new VoucherVO();
		vo.setPk_voucher(pk);
		vo.setPk_group("H10G");
		vo.setPk_accountingbook("H10BOOK0000000000001");
		vo.setPrepareddate(new UFDate("2026-11-30"));
		if (oplogs.length > 0)
			vo.setFipInfo(oplogs);
		return vo;
	}

	@Test
	void theVoucherWritesItsBookAndDateIntoRelationsAndTempLogs() throws Exception {
		service.update4FormalBill("C0", new Object[] { voucher("H10V0000000000000021") });
		// A plain string is mixed into the bill array. The call must skip it without failing.
		service.update4TempBill("C0", new Object[] { voucher("H10V0000000000000022"), "not a bill" });

		assertEquals("H10BOOK0000000000001", TestDb.value("select des_org from fip_relation where src_relationid='H10R21'"));
		// The query compares the trimmed text of des_busidate, so only the date text 2026-11-30
		// from the voucher matters.
		assertEquals("2026-11-30", TestDb.value("select trim(des_busidate) from fip_operatinglog where src_relationid='H10R22'"));
	}

	@Test
	void aFormalVoucherTurnsItsLogsIntoRelationsAndDropsTheTempVoucher() throws Exception {
		VoucherVO formal = voucher("H10V0000000000000024", "H10OPL00000000000023");
		service.add4FormalBill("H10C", new Object[] { formal });

		// After the formal add, the log of H10R23 is gone and its relation points at the new
		// voucher, while the voucher H10V...23 has been deleted from gl_voucher.
		assertNull(TestDb.value("select pk_operatinglog from fip_operatinglog where src_relationid='H10R23'"));
		assertEquals("H10V0000000000000024", TestDb.value("select des_relationid from fip_relation where src_relationid='H10R23'"));
		assertNull(TestDb.value("select pk_voucher from gl_voucher where pk_voucher='H10V0000000000000023'"));
	}

	@Test
	void unknownLogsAndConfirmedBillsAreRefused() throws Exception {
		BusinessException e = assertThrows(BusinessException.class,
				() -> service.add4FormalBill("H10C", new Object[] { voucher("H10V0000000000000025", "H10OPL00000000000002", "H10NOLOG") }));
		assertEquals("01017prv-0033", e.getMessage());
		// The known log H10OPL00000000000002 is still present, so the failed add removed nothing.
		assertEquals("H10OPL00000000000002", TestDb.value("select pk_operatinglog from fip_operatinglog where src_relationid='H10R2'"));
		// Updating a voucher that already has a relation is refused. The test name calls such
		// bills confirmed.
		assertThrows(BusinessException.class, () -> service.updateBill("C0", new Object[] { voucher("H10V0000000000000021") }));
	}
}
