/*
 * Declares query-by-example and batch save for entity attribute configuration rows.
 */
package nc.itf.fip.attconfig;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.pub.BusinessException;

/**
 * 实体属性配置服务.
 */
public interface IFipEntityAttConfig {

	EntityAttributeConfigVO[] queryByVO(EntityAttributeConfigVO qvo) throws BusinessException;

	BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;
}
