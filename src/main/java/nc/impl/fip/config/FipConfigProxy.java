/*
 * Implements IFipConfig by handing each call to a new FipConfigBO. No state carries between calls,
 * and batchSave always converts to ConfigVO.
 */
package nc.impl.fip.config;

import nc.itf.fip.config.IFipConfig;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FipConfigProxy implements IFipConfig {

	@Override
	public BatchOperateVO batchSave(BatchOperateVO batchVO)
			throws BusinessException {
		return new FipConfigBO().batchSave(batchVO, ConfigVO.class);
	}

	@Override
	public ConfigVO[] queryByVO(ConfigVO qvo,UFBoolean autoAdd) throws BusinessException {
		return new FipConfigBO().queryByVO(qvo,autoAdd);
	}

}
