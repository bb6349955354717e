/*
 * Tests queries of registered bill types by where clause and by example VO, using two rows
 * inserted in the test through BaseDAO.insertVOArray.
 */
package nc.impl.fip.billreg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billreg.IFipBillRegisterService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.SuperVO;
import standin.Host;

class FipBillRegisterTest {
	private final IFipBillRegisterService service = NCLocator.getInstance().lookup(IFipBillRegisterService.class);

	private static BillRegisterVO register(String billtype, String sumclass) {
		BillRegisterVO vo = new BillRegisterVO();
		vo.setPk_billtype(billtype);
		vo.setBillsumclass(sumclass);
		return vo;
	}

	@Test
	void queriesRegisteredBillTypesByClauseAndByExample() throws Exception {
		Host.inTransaction(() -> new BaseDAO()
				.insertVOArray(new SuperVO[] { register("B1", "x.Sum"), register("B2", null) }));

		// The clause may end with an order by; here it sorts B1 ahead of B2.
		BillRegisterVO[] byWhere = service.queryByWhere("pk_billtype in ('B1','B2') order by pk_billtype");
		assertEquals(2, byWhere.length);
		assertEquals("x.Sum", byWhere[0].getBillsumclass());
		assertEquals("B2", service.queryByVO(register("B2", null))[0].getPk_billtype());

		// No matching rows and a null clause both give null. An unknown column surfaces as a
		// DAOException from the DAO layer.
		assertNull(service.queryByWhere("pk_billtype='none'"));
		assertNull(service.queryByWhere(null));
		assertThrows(DAOException.class, () -> service.queryByWhere("nosuchcolumn='B1'"));
	}
}
