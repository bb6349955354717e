/*
 * Tests how initial data is copied into one group. All assertions run inside
 * InitTestData.rolledBack, which loads example/init.sql and then always rolls back. The copy is
 * driven in two ways: by dispatching the createorg business event, and by calling
 * IFipInitDataService directly, first for a source system and then for a destination bill type.
 * The count and column helpers read the results with plain SQL inside the same transaction.
 */
package nc.impl.fip.initdata;

import static nc.impl.fip.initdata.InitTestData.column;
import static nc.impl.fip.initdata.InitTestData.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import nc.bs.businessevent.BusinessEvent;
import nc.bs.businessevent.EventDispatcher;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.initdata.IFipInitDataService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.createcorp.CreateOrgInfo;
import nc.vo.sm.createcorp.CreatecorpVO;

class FipInitDataServiceTest {
	/**
	 * Each count filters on this group, which excludes the global rows that the copies are made
	 * from.
	 */
	private static final String G1 = "H12G1000000000000000";

	/**
	 * Callers pass the table and where clause, and the helper prefixes the count; the value goes
	 * through Number because drivers return different numeric types for count(*).
	 */
	private static int count(String sql) throws Exception {
		return ((Number) column("select count(*) from " + sql).get(0)).intValue();
	}

	@Test
	void aCreatedGroupGetsTheGlobalFactorsBillFactorsConfigsAndOrgRules() throws Exception {
		rolledBack(() -> {
			CreatecorpVO corp = new CreatecorpVO();
			corp.setPk_org(G1);
			CreateOrgInfo info = new CreateOrgInfo();
			// The same CreatecorpVO appears twice, so the event carries one group key in two
			// entries.
			info.setCreatecorpVOs(new CreatecorpVO[] { corp, corp });
			// The listeners for this event write the copies; the counts below read them before the
			// rollback.
			EventDispatcher.fireEvent(new BusinessEvent("createorg", "1002", info));
			assertEquals(2, count("fip_factor where pk_group='" + G1 + "' and pk_systypecode='H12S'"));
			// the copied bill factors name the group's own factors, not the global ones
			assertEquals(2, count("fip_billfactor b, fip_factor f where b.pk_factor=f.pk_factor and f.pk_group='" + G1
					+ "' and b.pk_group='" + G1 + "' and b.pk_billtype='H12D1'"));
			// Configs and org rules are selected by destination bill type H12C0, not by system.
			assertEquals(2, count("fip_config where pk_group='" + G1 + "' and des_billtype='H12C0'"));
			assertEquals(2, count("fip_orgrule where pk_group='" + G1 + "' and des_billtype='H12C0'"));
			return null;
		});
	}

	@Test
	void byDestinationTypeTheClassDefinitionsAndTemplatesAreCopied() throws Exception {
		rolledBack(() -> {
			IFipInitDataService service = NCLocator.getInstance().lookup(IFipInitDataService.class);
			// Source data is copied first because the class-factor check below expects a key of a
			// factor that initSrcData created in G1.
			service.initSrcData("H12S", new String[] { G1 });
			service.initDesData("H12C0", new String[] { G1 }, null);
			// Reads pk_factor1 of the class factors used by G1's group-level class definitions
			// (pk_org '~') for one main property.
			List<Object> factor = column("select c.pk_factor1 from fip_classdefine d, fip_classfactor c where d.pk_classfactor="
					+ "c.pk_classfactor and d.pk_group='" + G1 + "' and d.pk_org='~' and d.pk_classmainprop='H12MP000000000000001'");
			// Comparing whole lists checks both that there is one row and that its key is G1's
			// copy of entity H12E1.
			assertEquals(column("select pk_factor from fip_factor where pk_group='" + G1 + "' and entityid='H12E1'"), factor);
			assertEquals(List.of("getBD(\"H12CUST0000000000001\")"), column("select c.cellvalue from fip_transtemplate t,"
					+ " fip_templaterow r, fip_templatecell c where t.pk_transtemplate=r.pk_transtemplate and r.pk_templaterow"
					+ "=c.pk_templaterow and t.pk_group='" + G1 + "' and t.pk_org='~'"));
			return null;
		});
	}

	@Test
	void aFactorWithNoNameIsRefusedWithItsSystemEvenAnUnknownOne() throws Exception {
		rolledBack(() -> {
			// This global factor has no displayname, which is the condition under which
			// initSrcData is expected to refuse.
			new BaseDAO().executeUpdate("insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid)"
					+ " values ('H12F0000000000000009', 'GLOBLE00000000000000', 'H12S', 'H12E9')");
			// a system with no row of its own is named too (it gave a NullPointerException)
			new BaseDAO().executeUpdate("insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid)"
					+ " values ('H12F0000000000000008', 'GLOBLE00000000000000', 'H12X', 'H12E9')");
			BusinessException e = assertThrows(BusinessException.class, () -> NCLocator.getInstance()
					.lookup(IFipInitDataService.class).initSrcData(null, new String[] { G1 }));
			// The message lists each offending factor as its system code, a dash and the system's
			// name; the second assertTrue argument is shown only on failure.
			assertTrue(e.getMessage().matches("01017prv-0814\\(.*H12S-H12 system.*\\)"), e.getMessage());
			// System H12X has no row of its own, so its name appears as null.
			assertTrue(e.getMessage().contains("H12X-null"), e.getMessage());
			return null;
		});
	}
}
