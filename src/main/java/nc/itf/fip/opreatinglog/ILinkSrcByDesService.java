/*
 * Contract taking a target bill's relation info and returning source-bill link data as a map.
 */
package nc.itf.fip.opreatinglog;

import java.util.Map;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 由目标单据联查来源单据.
 */
public interface ILinkSrcByDesService {

	Map<String,Object> linkSrcByDes(FipRelationInfoVO desinfovo) throws BusinessException;
}
