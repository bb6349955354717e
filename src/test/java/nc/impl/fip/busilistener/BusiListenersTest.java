/*
 * Tests business event listeners by firing events through EventDispatcher inside rolledBack and
 * reading affected rows with column. The cases cover new sets of books, customer merges, and the
 * FIP001 timer parameter. The queries rely on H12-keyed rows that the tests expect to exist
 * already.
 */
package nc.impl.fip.busilistener;

import static nc.impl.fip.initdata.InitTestData.column;
import static nc.impl.fip.initdata.InitTestData.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import nc.bs.bd.businessevent.MergeBusinessEvent;
import nc.bs.businessevent.EventDispatcher;
import nc.bs.businessevent.bd.BDCommonEvent;
import nc.bs.pub.para.ParaEvent;
import nc.vo.bd.cust.CustomerVO;
import nc.vo.bd.supplier.SupplierVO;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.para.SysInitVO;

class BusiListenersTest {

	@Test
	void aNewSetOfBooksGetsEveryGroupTheClassDefinitionsAndTemplates() throws Exception {
		rolledBack(() -> {
			SetOfBookVO book = new SetOfBookVO();
			book.setPk_setofbook("H12B1000000000000000");
			// The event array mixes the string "other" with the book, and only the book is acted
			// on. Both H12 groups get a class definition for it with main property
			// H12MP000000000000001, and group H12G2's H12D1 templates then include one for the
			// book next to the "~" row.
			EventDispatcher.fireEvent(new BDCommonEvent("setofbook", "1002", new Object[] { "other", book }));
			assertEquals(List.of("H12G1000000000000000", "H12G2000000000000000"), column("select pk_group from fip_classdefine"
					+ " where pk_org='H12B1000000000000000' and pk_group like 'H12G%' and pk_classmainprop='H12MP000000000000001'"
					+ " order by pk_group"));
			assertEquals(List.of("H12B1000000000000000", "~"), column("select pk_org from fip_transtemplate where"
					+ " pk_group='H12G2000000000000000' and src_billtype='H12D1' order by pk_org"));
			return null;
		});
	}

	@Test
	void everySetOfBooksOfTheEventGetsItsClassDefinitions() throws Exception {
		rolledBack(() -> {
			SetOfBookVO book1 = new SetOfBookVO();
			book1.setPk_setofbook("H12B1000000000000000");
			SetOfBookVO book2 = new SetOfBookVO();
			book2.setPk_setofbook("H12B2000000000000000");
			// Both books in one event get a class definition in group H12G1.
			EventDispatcher.fireEvent(new BDCommonEvent("setofbook", "1002", new Object[] { book1, book2 }));
			assertEquals(List.of("H12B1000000000000000", "H12B2000000000000000"), column("select pk_org from fip_classdefine"
					+ " where pk_group='H12G1000000000000000' and pk_classmainprop='H12MP000000000000001' order by pk_org"));
			return null;
		});
	}

	@Test
	void aMergedCustomerIsReplacedInClassViewsAndFormulasButNotByASupplier() throws Exception {
		rolledBack(() -> {
			// Merging customer ...0001 with ...0002 replaces ...0001 by ...0002 in class view
			// factor columns and in the getBD formula. The second event pairs customer ...0009
			// with a supplier, and ...0009 stays in place.
			EventDispatcher.fireEvent(new MergeBusinessEvent("customer", "merge", customer("H12CUST0000000000001"),
					customer("H12CUST0000000000002")));
			SupplierVO supplier = new SupplierVO();
			supplier.setPk_supplier("H12SUPP0000000000001");
			EventDispatcher.fireEvent(new MergeBusinessEvent("customer", "merge", customer("H12CUST0000000000009"), supplier));
			assertEquals(List.of("H12CUST0000000000002", "H12CUST0000000000009"), column("select factorvalue1 from"
					+ " fip_classview_b where pk_classview='H12V0000000000000001' order by indexnumber"));
			assertEquals(List.of("H12CUST0000000000002"), column("select factorvalue3 from fip_classview_b where"
					+ " pk_classview_b='H12VB000000000000001'"));
			assertEquals(List.of("getBD(\"H12CUST0000000000002\")"), column("select cellvalue from fip_templatecell where"
					+ " pk_templatecell='H12TC000000000000001'"));
			return null;
		});
	}

	private static CustomerVO customer(String pk) {
		CustomerVO vo = new CustomerVO();
		vo.setPk_customer(pk);
		return vo;
	}

	@Test
	void theTimerParameterReschedulesTheTaskOfThisDataSourceAndMustBeATime() throws Exception {
		rolledBack(() -> {
			// Setting FIP001 to "02:30:00" changes only the first H12 task by id; the other keeps
			// "01:00:00".
			EventDispatcher.fireEvent(new ParaEvent("sysinit", "1004", para("FIP001", "02:30:00")));
			assertEquals(List.of("02:30:00", "01:00:00"), column("select exectimeinday from sm_task where taskid like 'H12%'"
					+ " order by taskid"));
			// "25:99" is refused, with the bad value placed between two message keys. The same
			// value under GL001 raises nothing.
			BusinessException e = assertThrows(BusinessException.class,
					() -> EventDispatcher.fireEvent(new ParaEvent("sysinit", "1004", para("FIP001", "25:99"))));
			assertEquals("01017prv-000125:9901017prv-0002", e.getMessage());
			EventDispatcher.fireEvent(new ParaEvent("sysinit", "1004", para("GL001", "25:99")));
			return null;
		});
	}

	private static SysInitVO para(String code, String value) {
		SysInitVO vo = new SysInitVO();
		vo.setInitcode(code);
		vo.setValue(value);
		return vo;
	}
}
