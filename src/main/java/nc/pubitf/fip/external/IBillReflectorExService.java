/*
 * Extends IBillReflectorService with a query that takes relation infos and returns FipExtendAggVO
 * results for temporary bills.
 */
package nc.pubitf.fip.external;

import java.util.Collection;

import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 单据反查扩展接口：另可查询临时（未确认）单据。
 */
public interface IBillReflectorExService extends IBillReflectorService {

	Collection<FipExtendAggVO> queryTempBillByRelations(Collection<FipRelationInfoVO> relationvos) throws BusinessException;

}
