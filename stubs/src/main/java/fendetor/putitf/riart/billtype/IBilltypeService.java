/* Stand-in for the platform's bill type service (table bd_billtype). */
package fendetor.putitf.riart.billtype;

import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public interface IBilltypeService {
	BilltypeVO[] queryBilltypeVOsByCondition(String condition) throws BusinessException;

	BilltypeVO getBilltype(String billtype) throws BusinessException;
}
