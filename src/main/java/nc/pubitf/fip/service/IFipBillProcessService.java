/*
 * Declares one call that takes groups of source relation records and returns nothing.
 */
package nc.pubitf.fip.service;

import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 汇总单据生成：每个内层数组为一组来源单据.
 */
public interface IFipBillProcessService {

	public void generateSumBills(FipRelationInfoVO[][] srcbillinfos) throws BusinessException;
}
