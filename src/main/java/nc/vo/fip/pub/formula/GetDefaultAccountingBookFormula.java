/*
 * Picks a default accounting book for an organisation. It first asks GetMainAccountingBookFormula
 * for the main book and queries all of the organisation's books only when that returns null.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getDefaultAccountingBook(pk_org)：取财务组织的默认核算账簿：主账簿，没有主账簿时按编码取第一个账簿
 */
public class GetDefaultAccountingBookFormula {

	public static String getFormulaString() {
		return "getDefaultAccountingBook(pk_org)";
	}

	public static String getFormulaDesc() {
		return "取财务组织的默认核算账簿：主账簿，没有主账簿时按编码取第一个账簿";
	}

	public static Object getValue(String pk_org) throws BusinessException {
		Object book = GetMainAccountingBookFormula.getValue(pk_org);
		if (book != null) {
			return book;
		}
		// In the fallback query, rows are ordered by code, so the book with the lowest code comes
		// first. That row is the one ColumnProcessor's single value is taken from.
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		return new BaseDAO().executeQuery("select pk_accountingbook from org_accountingbook where pk_relorg=? and isnull(dr,0)=0 order by code",
				param, new ColumnProcessor());
	}
}
