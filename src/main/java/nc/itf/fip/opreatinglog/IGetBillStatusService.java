/*
 * Contract mapping each given source bill number to a status string.
 */
package nc.itf.fip.opreatinglog;

import java.util.List;
import java.util.Map;
import nc.vo.pub.BusinessException;

/**
 * 按来源单据号查询生成状态.
 */
public interface IGetBillStatusService {

	Map<String, String> getBillStatus(List<String> list) throws BusinessException;
}
