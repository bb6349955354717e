/*
 * Tests upgrade hooks loaded by class name. Each case runs inside rolledBack so its database
 * changes are undone, and reads results with column. The queries look at rows with H12 keys that
 * the tests expect to exist already. The cases cover repointing of matchview formulas and main
 * properties from 6.5, the narrower run from Cloud 2021.05, and deletion of global templates
 * depending on the host.module property.
 */
package nc.bs.fip.updatadata;

import static nc.impl.fip.initdata.InitTestData.column;
import static nc.impl.fip.initdata.InitTestData.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.sm.accountmanage.IUpdateAccount;

class UpgradeHooksTest {
	/**
	 * The cells are read in key order, so index 0 and index 1 always name the same two cells.
	 */
	private static final String CELLS = "select cellvalue from fip_templatecell where pk_templaterow='H12TR000000000000009'"
			+ " order by pk_templatecell";

	/**
	 * The hook is built by reflection through its no-argument constructor and used through
	 * IUpdateAccount. An unknown name fails with ClassNotFoundException.
	 */
	private static IUpdateAccount hook(String name) throws Exception {
		return (IUpdateAccount) Class.forName("nc.bs.fip.updatadata." + name).getDeclaredConstructor().newInstance();
	}

	@Test
	void from65TheGroupsMainPropsGiveWayToTheGlobalOnes() throws Exception {
		rolledBack(() -> {
			// Upgrading from 6.5 repoints both old keys in the two-call formula and in the second
			// cell to H12MP000000000000001. Afterwards only that main property remains, template
			// 2's isinit reads "~", and the RA00 and CM50 rows are gone.
			hook("FipInitDataBo").doAfterUpdateData("6.5", "Cloud 2021.11");
			assertEquals(List.of("matchview(\"a\",\"b\",\"H12MP000000000000001\") + matchview(\"c\",\"d\",\"H12MP000000000000001\")",
					"matchview(\"a\",\"b\",\"H12MP000000000000001\")"), column(CELLS));
			assertEquals(List.of("H12MP000000000000001"), column("select pk_classmainprop from fip_classdefine where"
					+ " pk_classdef='H12CD000000000000009'"));
			assertEquals(List.of("H12MP000000000000001"), column("select pk_classmainprop from fip_classmainprop where"
					+ " pk_classmainprop like 'H12%'"));
			assertEquals(List.of("~"), column("select isinit from fip_transtemplate where pk_transtemplate='H12T0000000000000002'"));
			assertEquals(List.of(), column("select 1 from fip_config where des_billtype='RA00' union all select 1 from"
					+ " fip_billregister where pk_billtype='RA00' union all select 1 from fip_entityattcfg where pk_billtype='CM50'"));
			return null;
		});
	}

	@Test
	void from65TwoMatchviewsWithNoSpaceBetweenThemAreBothRepointed() throws Exception {
		rolledBack(() -> {
			// The cell is rewritten with no spaces around "+" to show that both calls are still
			// repointed. subList(0, 1) relies on this cell sorting first by key.
			new BaseDAO().executeUpdate("update fip_templatecell set cellvalue='matchview(\"a\",\"b\",\"H12MPOLD000000000001\")"
					+ "+matchview(\"c\",\"d\",\"H12MPOLD000000000001\")' where pk_templatecell='H12TC000000000000008'");
			hook("FipInitDataBo").doAfterUpdateData("6.5", "Cloud 2021.11");
			assertEquals(List.of("matchview(\"a\",\"b\",\"H12MP000000000000001\")+matchview(\"c\",\"d\",\"H12MP000000000000001\")"),
					column(CELLS).subList(0, 1));
			return null;
		});
	}

	@Test
	void from2021_05OnlyTheExtensionTablesAreChecked() throws Exception {
		rolledBack(() -> {
			// Upgrading from Cloud 2021.05 leaves the second cell with its old key, so the formula
			// repointing does not run for that version.
			hook("FipInitDataBo").doAfterUpdateData("Cloud 2021.05", "Cloud 2021.11");
			assertEquals(List.of("matchview(\"a\",\"b\",\"H12MPOLD000000000001\")"),
					column(CELLS).subList(1, 2));
			return null;
		});
	}

	@Test
	void theModulesPresetGlobalTemplatesAreDeletedButNotWithoutAModule() throws Exception {
		String templates = "select pk_transtemplate from fip_transtemplate where pk_transtemplate like 'H12T%' and"
				+ " pk_group='GLOBLE00000000000000' order by pk_transtemplate";
		rolledBack(() -> {
			// Without host.module nothing is deleted and three templates remain. With it set to
			// H12M, only H12T0000000000000003 survives and cell H12TC000000000000001 is removed.
			// The property is cleared in finally so it does not leak into other tests.
			hook("FipGlobalTransTemplateUpdate").doBeforeUpdateDB("6.5", "Cloud 2021.11");
			assertEquals(3, column(templates).size());
			System.setProperty("host.module", "H12M");
			try {
				hook("FipGlobalTransTemplateUpdate").doBeforeUpdateDB("6.5", "Cloud 2021.11");
			} finally {
				System.clearProperty("host.module");
			}
			assertEquals(List.of("H12T0000000000000003"), column(templates));
			assertEquals(List.of(), column("select 1 from fip_templatecell where pk_templatecell='H12TC000000000000001'"));
			return null;
		});
	}
}
