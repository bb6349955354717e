/*
 * Fetches an organisation's main accounting book: the org_accountingbook row for that organisation
 * with accounttype=1 and dr null or 0. GetDefaultAccountingBookFormula calls this first and treats
 * a null result as meaning there is no main book.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getMainAccountingBook(pk_org)：取财务组织的主账簿
 */
public class GetMainAccountingBookFormula {

	public static String getFormulaString() {
		return "getMainAccountingBook(pk_org)";
	}

	public static String getFormulaDesc() {
		return "取财务组织的主账簿";
	}

	public static Object getValue(String pk_org) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		return new BaseDAO().executeQuery("select pk_accountingbook from org_accountingbook where pk_relorg=? and accounttype=1 and isnull(dr,0)=0",
				param, new ColumnProcessor());
	}
}
