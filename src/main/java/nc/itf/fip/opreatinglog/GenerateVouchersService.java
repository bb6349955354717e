/*
 * Contract for generating vouchers from operating logs under a summary rule; the microservice
 * variant takes each log as a plain map instead of a VO.
 */
package nc.itf.fip.opreatinglog;

import java.util.List;
import java.util.Map;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.pub.BusinessException;

/**
 * 按操作日志生成凭证.
 */
public interface GenerateVouchersService {

	Object generateVouchers(List<OperatingLogVO> list, String pk_sumrule) throws BusinessException;

	Object generateVouchers_microService(List<Map<String, Object>> list, String pk_sumrule) throws BusinessException;
}
