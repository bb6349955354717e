/*
 * Tests batch save of bill factors for bill type H5AD1 in group H5AG1. Two fip_factor rows are set
 * up so that a refused duplicate can be reported by the factor's display name.
 */
package nc.impl.fip.billfactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billfactor.IFipBillFactorService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.pub.BusinessException;
import standin.Host;

class BillFactorServiceTest {
	private final IFipBillFactorService service = NCLocator.getInstance().lookup(IFipBillFactorService.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into fip_factor (pk_factor, pk_group, displayname) values ('H5AF1', 'H5AG1', 'H5A Dept')");
			dao.executeUpdate("insert into fip_factor (pk_factor, pk_group, displayname) values ('H5AF2', 'H5AG1', 'H5A Cust')");
			return null;
		});
	}

	/**
	 * Group and bill type are fixed, so factors differ only in pk_factor.
	 */
	private static BillFactorVO factor(String pk_factor) {
		BillFactorVO vo = new BillFactorVO();
		vo.setPk_group("H5AG1");
		vo.setPk_billtype("H5AD1");
		vo.setPk_factor(pk_factor);
		return vo;
	}

	/**
	 * The given VOs go in as added objects, and the service's returned batch is passed back.
	 */
	private BatchOperateVO add(BillFactorVO... vos) throws BusinessException {
		BatchOperateVO batch = new BatchOperateVO();
		batch.setAddObjs(vos);
		return service.batchSave(batch);
	}

	@Test
	void savesFactorsAndRefusesAFactorSetTwiceForOneBillTypeByItsName() throws Exception {
		add(factor("H5AF1"), factor("H5AF2"));
		BillFactorVO qvo = new BillFactorVO();
		qvo.setPk_billtype("H5AD1");
		// Querying by bill type alone finds both saved factors.
		assertEquals(2, service.queryByVO(qvo).length);

		// Adding H5AF1 a second time is refused, with its display name "H5A Dept" in brackets
		// after the message key. The count stays 2, so nothing from the refused batch is saved.
		BusinessException e = assertThrows(BusinessException.class, () -> add(factor("H5AF1")));
		assertEquals("01017prv-0000[H5A Dept]", e.getMessage());
		assertEquals(2, service.queryByVO(qvo).length);
	}
}
