/*
 * Checks the queries that find destination bills, vouchers and the opening app from source bill
 * ids, on the shared QueryTestData rows. Destinations are reached through direct relations,
 * sum-relation groups and temporary logs. The voucher query can be limited to the main book. The
 * app query returns an app code with voucher keys, or refuses a source it cannot link. Requests
 * without data or without relation ids are refused with message codes.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipBillQueryService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.pub.BusinessException;

class FipBillQueryServiceTest {
	private final IFipBillQueryService service = NCLocator.getInstance().lookup(IFipBillQueryService.class);

	@BeforeAll
	static void data() throws Exception {
		QueryTestData.load();
	}

	@Test
	void destinationBillsAreFoundThroughRelationsSumGroupsAndTempLogs() throws Exception {
		FipExtendAggVO[] bills = service.queryDesBillBySrc(QueryTestData.srcs("H10R3", "H10R6", "H10R2"), null);
		// Each result becomes destination<-source and the list is sorted, so the check does not
		// depend on the order the service returns bills.
		String[] found = Arrays.stream(bills).map(b -> b.getMessageinfo().getRelationID() + "<-" + b.getRelationID())
				.sorted().toArray(String[]::new);
		// H10R3 reaches two vouchers, while H10R6 and H10R2 reach one each.
		assertArrayEquals(new String[] { "H10V0000000000000001<-H10R3", "H10V0000000000000002<-H10R3",
				"H10V0000000000000005<-H10R6", "H10V0000000000000009<-H10R2" }, found);
	}

	@Test
	void voucherInfoCanBeLimitedToTheMainBook() throws Exception {
		// With 1 only the row in H10BOOK0000000000001 comes back, while with 0 both of H10R3's
		// vouchers do.
		List<Map<String, Object>> main = service.queryDesVoucherInfoBySrc(QueryTestData.srcs("H10R3"), null, 1);
		assertEquals(1, main.size());
		assertEquals("H10BOOK0000000000001", main.get(0).get("pk_accountingbook"));
		assertEquals(2, service.queryDesVoucherInfoBySrc(QueryTestData.srcs("H10R3"), null, 0).size());
	}

	@Test
	void theLinkOpensTheMultiOrgAppOfTheVouchers() throws Exception {
		Map<String, Object> app = service.queryDesAppInfoBySrc(QueryTestData.srcs("H10R3"));
		assertEquals("H10APP", app.get("appcode"));
		assertEquals(Arrays.asList("H10V0000000000000001", "H10V0000000000000002"), app.get("pklist"));
		// Source H10GRP1 cannot be opened this way and fails with message 1101704100027.
		BusinessException e = assertThrows(BusinessException.class, () -> service.queryDesAppInfoBySrc(QueryTestData.srcs("H10GRP1")));
		assertEquals("1101704100027", e.getMessage());
	}

	@Test
	void requestsWithoutDataOrIdsAreRefused() throws Exception {
		// A null parameter fails with message 1101704100028.
		assertEquals("1101704100028",
				assertThrows(BusinessException.class, () -> service.queryDesBillBySrcParam(null)).getMessage());
		// The second data item has no relationID. The expected message is two codes joined with no
		// separator: 1101704100029 followed by 1101704100030.
		JSONObject param = JSONObject.parseObject("{\"data\":[{\"relationID\":\"H10R3\",\"pk_billtype\":\"H10D\"},{\"pk_billtype\":\"H10D\"}]}");
		assertEquals("110170410002911101704100030",
				assertThrows(BusinessException.class, () -> service.queryDesBillBySrcParam(param)).getMessage());
	}
}
