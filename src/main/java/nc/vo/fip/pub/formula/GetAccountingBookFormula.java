/*
 * Looks up one accounting book key in org_accountingbook for an organisation and a set-of-book
 * key. The formula string and its description sit beside the value lookup, which is a single
 * parameterised query.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getAccountingBook(pk_org,pk_setofbook)：取财务组织在指定账簿类型下的核算账簿
 */
public class GetAccountingBookFormula {

	public static String getFormulaString() {
		return "getAccountingBook(pk_org,pk_setofbook)";
	}

	public static String getFormulaDesc() {
		return "取财务组织在指定账簿类型下的核算账簿";
	}

	public static Object getValue(String pk_org, String pk_setofbook) throws BusinessException {
		SQLParameter param = new SQLParameter();
		// The parameters follow the placeholders in order: pk_relorg first, then pk_setofbook.
		// Swapping these two lines would swap the match. Rows whose dr is neither null nor 0 are
		// left out.
		param.addParam(pk_org);
		param.addParam(pk_setofbook);
		return new BaseDAO().executeQuery("select pk_accountingbook from org_accountingbook where pk_relorg=? and pk_setofbook=? and isnull(dr,0)=0",
				param, new ColumnProcessor());
	}
}
