/*
 * Contract for reading bill types by one key, by several keys, or by transaction-type codes.
 */
package nc.itf.fip.opreatinglog;

import java.util.List;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 单据类型查询.
 */
public interface IBillTypeService {

	BilltypeVO queryByPk(String pk) throws BusinessException;

	List<BilltypeVO> queryByPks(String[] pks) throws BusinessException;

	List<BilltypeVO> queryByTradeCode(String[] tradeTypes) throws BusinessException;
}
