/*
 * Tests bill-item registration from metadata. Bill type H5AD1 reaches md_component h5a.bill
 * through bd_billtype.component. That component's primary class "head" holds billno, pk_doc and a
 * composite link to class "body", which holds money. H5AD2 names h5a.none, which has no component
 * row. The attribute config keeps billno on the first entity of FipConstString.ENTITIES_DL and
 * money on H5AEB.
 */
package nc.impl.fip.billitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.FipConstString;
import nc.itf.fip.billitem.IFipBillItemService;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class BillItemServiceTest {
	private final IFipBillItemService service = NCLocator.getInstance().lookup(IFipBillItemService.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, component) values ('H5ABT1', 'H5AD1', 'h5a.bill')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, component) values ('H5ABT2', 'H5AD2', 'h5a.none')");
			dao.executeUpdate("insert into md_component (id, name) values ('H5AC', 'h5a.bill')");
			// isprimary Y marks the head class; the body is reached only through the composite
			// property H5AP3.
			dao.executeUpdate("insert into md_class (id, componentid, classtype, isprimary, name) values ('H5AEH', 'H5AC', 201, 'Y', 'head')");
			dao.executeUpdate("insert into md_class (id, componentid, classtype, isprimary, name) values ('H5AEB', 'H5AC', 201, 'N', 'body')");
			dao.executeUpdate("insert into md_class (id, classtype, name) values ('H5AEDOC', 201, 'doc')");
			dao.executeUpdate("insert into md_property (id, classid, name, datatype, datatypestyle, attrsequence) values ('H5AP1', 'H5AEH', 'billno', 'BS_STRING', 300, 1)");
			dao.executeUpdate("insert into md_property (id, classid, name, datatype, datatypestyle, attrsequence) values ('H5AP2', 'H5AEH', 'pk_doc', 'H5AEDOC', 305, 2)");
			// The composite property itself is not registered as an item; its target's money
			// attribute is registered with position 2 instead.
			dao.executeUpdate("insert into md_property (id, classid, name, datatype, assockind, assocmulti, attrsequence) values ('H5AP3', 'H5AEH', 'items', 'H5AEB', 'Composite', 2, 3)");
			dao.executeUpdate("insert into md_property (id, classid, name, datatype, datatypestyle, attrsequence) values ('H5AP4', 'H5AEB', 'money', 'BS_DECIMAL', 300, 1)");
			dao.executeUpdate("insert into fip_entityattcfg (pk_entityattcfg, pk_billtype, entityid, attrname) values ('H5AAC1', 'H5AD1', '"
					+ FipConstString.ENTITIES_DL[0] + "', 'billno')");
			dao.executeUpdate("insert into fip_entityattcfg (pk_entityattcfg, pk_billtype, entityid, attrname) values ('H5AAC2', 'H5AD1', 'H5AEB', 'money')");
			return null;
		});
	}

	/**
	 * Queries items by bill type alone.
	 */
	private BillItemVO[] items(String billtype) throws BusinessException {
		BillItemVO qvo = new BillItemVO();
		qvo.setPk_billtype(billtype);
		return service.queryByVO(qvo);
	}

	@Test
	void registersHeadAndBodyAttributesOfTheMetadataOnceAndFiltersThemByTheAttributeConfig() throws Exception {
		service.autoRegister("H5AD1");
		// The second call adds nothing: the count below is still 3.
		service.autoRegister("H5AD1");
		BillItemVO[] items = items("H5AD1");
		assertEquals(3, items.length);
		// Head attributes get position 1 in attrsequence order and body attributes get position 2.
		// The doctype is the property's datatype, so BS_STRING for billno and the class id H5AEDOC
		// for pk_doc.
		assertEquals("1billno BS_STRING", items[0].getPosition() + items[0].getAttrcode() + " " + items[0].getDoctype());
		assertEquals("1pk_doc H5AEDOC", items[1].getPosition() + items[1].getAttrcode() + " " + items[1].getDoctype());
		assertEquals("2money BS_DECIMAL", items[2].getPosition() + items[2].getAttrcode() + " " + items[2].getDoctype());

		// Only billno and money have fip_entityattcfg rows, so pk_doc is dropped and the order is
		// kept.
		BillItemVO[] kept = service.fiterBillItemsByAttCfg("H5AD1", items);
		assertEquals(2, kept.length);
		assertEquals("billno", kept[0].getAttrcode());
		assertEquals("money", kept[1].getAttrcode());
		assertEquals(3, service.queryByBillTypes(new String[] { "H5AD1" }).length);
		// An empty bill-type array gives null.
		assertNull(service.queryByBillTypes(new String[0]));
	}

	@Test
	void aBillTypeWithoutMetadataIsRefused() throws Exception {
		// H5AD2 has no metadata and is refused with the asserted message key. A null bill type
		// raises no exception, and H5AD2 ends up with no items.
		BusinessException e = assertThrows(BusinessException.class, () -> service.autoRegister("H5AD2"));
		assertEquals("01017prv-0101", e.getMessage());
		service.autoRegister(null);
		assertNull(items("H5AD2"));
	}
}
