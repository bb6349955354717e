/*
 * Returns module records and bill types filtered by a condition string, and resolves an accounting
 * book from a finance org and set of books.
 */
package fendetor.pubitf.fip.fippub;

import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

/**
 * 查询模块以及单据类型服务接口
 */
public interface IWebModuleQueryService {

	SuperVO[] doQuerFipSystems() throws BusinessException;

	ExtBillTypeVO[] doQuerFipBilltypes(String con) throws BusinessException;

	String queryAccountingBookIDByFinanceOrgIDAndSetOfBookID(String pk_financeorg, String pk_setofbook)
			throws BusinessException;
}
