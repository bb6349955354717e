/*
 * Exercises two bill-item services against a seeded database. The import service rebuilds the bill
 * items of a bill type from its scheme fields, and the registration service adds an external bill
 * type. Before any test runs, the data method stores two scheme fields and one existing bill item
 * for PGI0. The items helper reads items back through the platform bill-item service, so the
 * assertions see what the import actually stored.
 */
package fendetor.pubimpl.fip.billitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billitem.IFipBillItemService;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pub.BusinessException;
import standin.Host;

import fendetor.pubitf.fip.billitem.IBillitemImportService;
import fendetor.pubitf.fip.billitem.IBillitemXmlRegistService;
import fendetor.pubitf.fip.billitem.IQueryBillitemTreeService;

class BillitemServicesTest {

	/**
	 * Runs once for the class, inside one transaction. The PGBI1 row sits at position 1 with code
	 * "code", which matches the head scheme field, so the import test can check that its entity
	 * PGE1 survives the rebuild.
	 */
	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype, seq, matchtag, fielddesc) values ('PGSF1', 'PGI0', 'fip', 'head', 1, 'code', 'Code')");
			dao.executeUpdate("insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype, seq, matchtag, fielddesc) values ('PGSF2', 'PGI0', 'fip', 'item', 2, 'code', 'Item code')");
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, entity_attr) values ('PGBI1', 'PGI0', 1, 'code', 'Old', 'PGE1')");
			return null;
		});
	}

	/**
	 * Queries with a VO that carries only the bill type. A null result becomes an empty array, so
	 * callers can read length without a null check.
	 */
	private static BillItemVO[] items(String billtype) throws BusinessException {
		BillItemVO q = new BillItemVO();
		q.setPk_billtype(billtype);
		BillItemVO[] items = NCLocator.getInstance().lookup(IFipBillItemService.class).queryByVO(q);
		return items == null ? new BillItemVO[0] : items;
	}

	@Test
	void importReplacesTheItemsAndKeepsTheEntityOfTheSamePositionAndCode() throws Exception {
		IBillitemImportService service = NCLocator.getInstance().lookup(IBillitemImportService.class);
		service.importPFXX("PGI0");
		// PGNOSCHEME has no scheme rows, so importing it must leave no items for it, as the last
		// assertion checks.
		service.importPFXX("PGNOSCHEME");
		BillItemVO[] items = items("PGI0");
		assertEquals(2, items.length);
		BillItemVO head = Arrays.stream(items).filter(i -> i.getPosition() == 1).findFirst().get();
		BillItemVO body = Arrays.stream(items).filter(i -> i.getPosition() == 2).findFirst().get();
		// Position 1 matches the old item's position and code, so its entity is carried over.
		// Position 2 had no old item, so its entity stays null.
		assertEquals("PGE1", head.getEntity_attr());
		assertNull(body.getEntity_attr());
		assertEquals(0, items("PGNOSCHEME").length);
	}

	@Test
	void registersANewExternalBillTypeOnce() throws Exception {
		BillItemVO vo = new BillItemVO();
		vo.setPk_billtype("PGZ1");
		vo.setAttrname("PG external");
		IBillitemXmlRegistService service = NCLocator.getInstance().lookup(IBillitemXmlRegistService.class);
		service.xmlAutoregis(vo);
		assertEquals("FIP", NCLocator.getInstance().lookup(IQueryBillitemTreeService.class).getBilltypevo("PGZ1"));
		// Registering the same VO a second time must throw, and the message carries the bill type
		// in parentheses.
		BusinessException e = assertThrows(BusinessException.class, () -> service.xmlAutoregis(vo));
		assertEquals("01017prv-0050(PGZ1)", e.getMessage());
	}
}
