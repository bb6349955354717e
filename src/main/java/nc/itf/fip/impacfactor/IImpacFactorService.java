/*
 * Contract for impact factors: batch save through a BatchOperateVO, query by example, and list
 * module menus as ModuleVO entries.
 */
package nc.itf.fip.impacfactor;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.ModuleVO;

/**
 * 影响因素服务.
 */
public interface IImpacFactorService {

	BatchOperateVO batchSaveImpacFactor(BatchOperateVO batchOperateVO) throws BusinessException;

	ImpacFactorVO[] queryByVO(ImpacFactorVO qvo) throws BusinessException;

	ModuleVO[] getMenus() throws BusinessException;
}
