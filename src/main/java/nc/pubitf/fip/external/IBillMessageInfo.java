/*
 * Lets a bill object supply its own FipRelationInfoVO.
 */
package nc.pubitf.fip.external;

import nc.vo.fip.service.FipRelationInfoVO;

/**
 * 单据提供自身的关联信息。
 */
public interface IBillMessageInfo {

	FipRelationInfoVO getFipRelationInfoVO();

}
