/*
 * Contract for org rules: batch save, and query by example with an isIncludeGroup flag.
 */
package nc.itf.fip.orgrule;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;

/**
 * 组织规则服务.
 */
public interface IOrgRuleService {

	BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;

	OrgRuleVO[] queryByVO(OrgRuleVO qvo, Boolean isIncludeGroup) throws BusinessException;
}
