/*
 * Checks the relation query service against the query-tests.sql data, building the source infos
 * with QueryTestData so that every source has bill type H10D and group H10G. It covers relations
 * found from source bills, the destination state matrix, the rollback flags, and ids containing a
 * quote.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipRelationQueryService;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.lang.UFBoolean;

class FipRelationQueryServiceTest {
	private final IFipRelationQueryService service = NCLocator.getInstance().lookup(IFipRelationQueryService.class);

	@BeforeAll
	static void data() throws Exception {
		QueryTestData.load();
	}

	@Test
	void relationsOfSourceBillsIncludeThoseOfTheirSumGroup() throws Exception {
		FipBasicRelationVO[] found = service.queryRelationsBySrc(QueryTestData.srcs("H10R3", "H10R6"));
		// The keys are sorted before the comparison, so the test does not depend on the order in
		// which the service returns relations.
		String[] pks = Arrays.stream(found).map(r -> r.getPk_relation()).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] { "H10REL00000000000001", "H10REL00000000000002", "H10REL00000000000003",
				"H10SUM00000000000002" }, pks);
		// An empty input array gives null, not an empty result.
		assertNull(service.queryRelationsBySrc(new FipRelationInfoVO[0]));
	}

	@Test
	void destinationStateIsPerDestinationBillTypeAndSourceBill() throws Exception {
		// state[i] belongs to the i-th destination bill type and state[i][j] to the j-th source in
		// input order. Here row 0 is H10C, and every C0 entry is expected FALSE.
		UFBoolean[][] state = service.queryDesBillState(QueryTestData.srcs("H10R3", "H10R1", "H10R6"), new String[] { "H10C", "C0" });
		assertArrayEquals(new UFBoolean[] { UFBoolean.TRUE, UFBoolean.FALSE, UFBoolean.TRUE }, state[0]);
		assertArrayEquals(new UFBoolean[] { UFBoolean.FALSE, UFBoolean.FALSE, UFBoolean.FALSE }, state[1]);
	}

	@Test
	void onlyBillsWhoseTemplateMakesManualVouchersRollBack() throws Exception {
		// The destination argument is null and only row 0 is checked. It follows the input order
		// H10GRP1, H10R13, H10R1.
		UFBoolean[][] flags = service.queryRollbackFlag(QueryTestData.srcs("H10GRP1", "H10R13", "H10R1"), null);
		assertArrayEquals(new UFBoolean[] { UFBoolean.FALSE, UFBoolean.TRUE, UFBoolean.TRUE }, flags[0]);
	}

	@Test
	void singleIdsKeepTheirQuotes() throws Exception {
		// The id contains a single quote. The query must still run and simply find no destination
		// bill.
		assertNull(service.queryDesBill(QueryTestData.src("H10'R")));
		assertEquals("H10R2", service.querySrcBill(QueryTestData.src("H10V0000000000000009"))[0].getRelationID());
	}
}
