/*
 * Contract for platform settings: batch save, and query by example where the autoAdd flag asks for
 * missing settings to be filled in.
 */
package nc.itf.fip.config;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 平台设置服务.
 */
public interface IFipConfig {

	BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException;

	ConfigVO[] queryByVO(ConfigVO qvo, UFBoolean autoAdd) throws BusinessException;
}
