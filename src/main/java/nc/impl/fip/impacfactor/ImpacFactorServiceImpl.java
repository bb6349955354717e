/*
 * Implements the impact-factor service by forwarding each call to a new ImpacFactorBO, which holds
 * the save checks, the query and the system list, so no state is kept between calls and exceptions
 * pass straight through.
 */
package nc.impl.fip.impacfactor;

import nc.itf.fip.impacfactor.IImpacFactorService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.ModuleVO;

public class ImpacFactorServiceImpl implements IImpacFactorService {
	
	public BatchOperateVO batchSaveImpacFactor(BatchOperateVO batchOperateVO)
	throws BusinessException {
		return new ImpacFactorBO().batchSave(batchOperateVO);
	}

	@Override
	public ImpacFactorVO[] queryByVO(ImpacFactorVO qvo) throws BusinessException{
		return new ImpacFactorBO().queryByVO(qvo);
	}

	public ModuleVO[] getMenus() throws BusinessException {
        return new ImpacFactorBO().getMenus();
    }
}
