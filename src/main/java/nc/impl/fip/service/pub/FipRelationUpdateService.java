/*
 * Exposes relation updates by handing each call to a fresh FipRelationUpdateBO, with
 * add4FormalBill mapped to the temp-to-formal promotion.
 */
package nc.impl.fip.service.pub;

import nc.pubitf.fip.service.IFipRelationUpdateService;
import nc.vo.pub.BusinessException;

/**
 * 自动凭证更新
 *
 */
public class FipRelationUpdateService implements IFipRelationUpdateService {

	/**
	 * Always throws, so bills cannot be modified through this entry point.
	 */
	public void updateBill(String billtypecode, Object[] vos) throws BusinessException {
		throw new BusinessException("Error control.Bill can't modify after confirm.");
	}

	public void update4TempBill(String billtypecode, Object[] vos) throws BusinessException {
		new FipRelationUpdateBO().update4TempBill(billtypecode, vos);
	}

	@Override
	public void update4FormalBill(String billtypecode, Object[] vos) throws BusinessException {
		new FipRelationUpdateBO().update4FormalBill(billtypecode, vos);
	}

	@Override
	public void add4FormalBill(String billtypecode, Object[] vos) throws BusinessException {
		// 新增正式表数据，删除老的临时表数据
		new FipRelationUpdateBO().updateTempToFormal(billtypecode, vos);
	}

}
