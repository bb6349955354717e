/*
 * Runs the FIP upgrade hook for one version step and then checks the database rows it leaves
 * behind. Each test calls doAfterUpdateData(from, to) inside rolledBack, reads single columns with
 * column(sql), and compares them to fixed lists.
 */
package nc.impl.fip.update;

import static nc.impl.fip.initdata.InitTestData.column;
import static nc.impl.fip.initdata.InitTestData.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import nc.bs.sm.accountmanage.IUpdateAccount;

class FipUpdateServiceTest {

	private static IUpdateAccount hook() throws Exception {
		// Loads the class by name and builds it with its no-argument constructor, so each call
		// gives a new hook instance typed only as IUpdateAccount.
		return (IUpdateAccount) Class.forName("nc.impl.fip.update.FipUpdateService").getDeclaredConstructor().newInstance();
	}

	@Test
	void to63ClassViewsBecomeDocViewsAndResponsibilitiesGetTheNewFunctions() throws Exception {
		rolledBack(() -> {
			// After the 6.2 to 6.3 step, each check below reads one table for fixed H12 keys; the
			// empty list on the listener query means that row must be gone.
			hook().doAfterUpdateData("6.2", "6.3");
			assertEquals(List.of("H12CD000000000000009"), column("select pk_classdef from fip_classdefine where"
					+ " pk_group='H12G9000000000000000'"));
			assertEquals(List.of(), column("select 1 from pub_eventlistener where pk_eventlistener='1003Z31000000000YDNO'"));
			assertEquals(List.of("H12B1000000000000000"), column("select pk_setorg1 from fip_docview where"
					+ " pk_classview='H12V0000000000000001'"));
			assertEquals(List.of("H12E1"), column("select pk_srcdocid from fip_srcdocgroup where"
					+ " pk_classview='H12V0000000000000001'"));
			assertEquals(List.of("1001Z31000000001ODMC"), column("select templateid from pub_systemplate where"
					+ " pk_systemplate='H12ST000000000000001'"));
			// The order by clause matters: assertEquals on lists compares order, so the three
			// function codes must come back sorted.
			assertEquals(List.of("10170405", "10170440", "10170444"), column("select busi_pk from sm_resp_func where"
					+ " pk_responsibility='H12RS000000000000001' order by busi_pk"));
			return null;
		});
	}

	@Test
	void to65TheOldTimerParameterTemplateIsDeleted() throws Exception {
		rolledBack(() -> {
			// After the 6.3 to 6.5 step, FIP001 must be the only initcode left among the rows
			// whose key starts with H12.
			hook().doAfterUpdateData("6.3", "6.5");
			assertEquals(List.of("FIP001"), column("select initcode from pub_sysinittemp where pk_sysinittemp like 'H12%'"));
			return null;
		});
	}
}
