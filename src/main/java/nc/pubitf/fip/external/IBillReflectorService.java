/*
 * Declares one lookup that takes a collection of FipRelationInfoVO relation records and returns
 * the matching bills as FipExtendAggVO, or throws BusinessException.
 */
package nc.pubitf.fip.external;

import java.util.Collection;

import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 单据反查接口：按关联信息查询业务单据（来源系统或目标系统实现，在单据注册中登记）。
 */
public interface IBillReflectorService {

	Collection<FipExtendAggVO> queryBillByRelations(Collection<FipRelationInfoVO> relationvos) throws BusinessException;

}
