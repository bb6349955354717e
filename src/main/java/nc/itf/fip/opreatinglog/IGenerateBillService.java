/*
 * Contract taking a two-dimensional array of bill ids: one call returns operating logs under a
 * link parameter, the other an app-info map.
 */
package nc.itf.fip.opreatinglog;

import java.util.List;
import java.util.Map;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.link.GenerateParameter;

/**
 * 已生成单据查询及联查应用信息.
 */
public interface IGenerateBillService {

	List<OperatingLogVO> generateBillQuery(String[][] billids, GenerateParameter para) throws BusinessException;

	Map<String,Object> getAppInfoMap(String[][] billids) throws BusinessException;
}
