/*
 * Reads BilltypeVO records through BaseDAO, either one by primary key or several through an IN
 * clause on pk_billtypeid or on pk_billtypecode.
 */
package nc.impl.fip.operatinglog;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.vo.fip.pub.SqlTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public class BillTypeServiceImpl  implements IBillTypeService{

	@Override
	public BilltypeVO queryByPk(String pk) throws BusinessException {
		BilltypeVO rs = null;
		BaseDAO baseDAO = new BaseDAO();
		Object c = baseDAO.retrieveByPK(BilltypeVO.class,pk);
		rs = (BilltypeVO) c;
		return rs;
	}

	@Override
	public List<BilltypeVO> queryByPks(String[] pks) throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		// The unchecked cast relies on retrieveByClause returning a List; keys with no row are
		// simply missing from it.
		return (List<BilltypeVO>) baseDAO.retrieveByClause(BilltypeVO.class, SqlTools.getInStr("pk_billtypeid", pks, true));
	}

	@Override
	public List<BilltypeVO> queryByTradeCode(String[] tradeTypes)
			throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		// Same as queryByPks, but it matches the bill type code column, so callers pass codes
		// rather than primary keys.
		return (List<BilltypeVO>) baseDAO.retrieveByClause(BilltypeVO.class, SqlTools.getInStr("pk_billtypecode", tradeTypes, true));
	}

}
