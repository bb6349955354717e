/*
 * Checks the query service against the rows that query-tests.sql loads: the source bills in
 * progress and whether any exist, the template variables in use, and whether a source bill type
 * generates. Each test calls the service found through NCLocator and compares the arrays or
 * UFBoolean flags it returns with fixed keys from that data, so the SQL file and these expected
 * values must change together. The last test inserts its own fip_config row for source bill type
 * H10F, so no other test should expect H10F to be absent.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipQueryService;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import standin.Host;

class FipQueryServiceTest {
	/**
	 * JUnit creates a new test instance for each test method by default, so this lookup runs once
	 * per test.
	 */
	private final IFipQueryService service = NCLocator.getInstance().lookup(IFipQueryService.class);

	@BeforeAll
	static void data() throws Exception {
		// Must be static because @BeforeAll runs it once before any test of this class. The same
		// fixture is loaded by the other query test classes.
		QueryTestData.load();
	}

	@Test
	void operatingBillsAreTheLoggedAndTheUngroupedSummedSourceBills() throws Exception {
		// assertArrayEquals compares position by position, so the order in which the service
		// returns the ids is part of what is checked.
		assertArrayEquals(new String[] { "H10R1", "H10R2", "H10R5" },
				service.queryOperatingBill("H10S", "H10D", "H10O", null, null, UFBoolean.FALSE));
		assertEquals(UFBoolean.TRUE, service.isExistsOperatingBill("H10S", null, null, null, null, UFBoolean.FALSE));
	}

	@Test
	void withoutAnyFilterNothingIsLookedFor() throws Exception {
		// When every filter is null the service answers FALSE and null rather than an empty array,
		// and both callers below rely on that.
		assertEquals(UFBoolean.FALSE, service.isExistsOperatingBill(null, null, null, null, null, null));
		assertNull(service.queryOperatingBill(null, null, null, null, null, UFBoolean.FALSE));
		assertNull(service.queryOperatingMsg(null, null, null, null, null, UFBoolean.TRUE, null));
	}

	@Test
	void destinationDatesFallBackToTheSourceDateWhileNoBillIsMade() throws Exception {
		// The same day is passed as both bounds, so only destination dates equal to 2026-11-02
		// qualify.
		UFDate day = new UFDate("2026-11-02");
		assertArrayEquals(new String[] { "H10V0000000000000009" },
				service.queryOperatingBill(null, "H10C", null, day, day, UFBoolean.TRUE));
	}

	@Test
	void usingFieldsAreTheVariablesOfTheOrgsTemplate() throws Exception {
		assertArrayEquals(new String[] { "#money", "@rate", "@billno" },
				service.getUsingFields("H10D", "H10C", "H10G", "H10BOOK0000000000001"));
	}

	@Test
	void aFilterFormulaAloneMakesTheBillGenerate() throws Exception {
		assertEquals(UFBoolean.TRUE, service.queryGenerateFlagByBill("H10D"));
		assertEquals(UFBoolean.FALSE, service.queryGenerateFlagByBill("H10E"));
		// A blank bill type gives FALSE, the same answer as a bill type whose config does not
		// generate.
		assertEquals(UFBoolean.FALSE, service.queryGenerateFlagByBill(" "));
	}

	@Test
	void aFilterFormulaWithoutGenerateFlagMakesTheBillGenerate() throws Exception {
		// generateflag is left null on purpose: only leachformula is set, and the test expects
		// TRUE from that alone.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, generateflag, leachformula, dr)"
				+ " values ('H10CFG00000000000003', 'G1', 'H10F', 'H10C', null, 'billmoney>0', 0)"));
		assertEquals(UFBoolean.TRUE, service.queryGenerateFlagByBill("H10F"));
	}
}
