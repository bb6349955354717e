/*
 * Finds the liability book that shares its set-of-book with the organisation's main accounting
 * book. It joins org_liabilitybook to org_accountingbook on pk_setofbook and keeps only the
 * accounting book with accounttype=1. Rows of either table whose dr is neither null nor 0 are
 * excluded.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getMainLiabilityBook(pk_org)：取组织的主责任核算账簿：与其主账簿同一账簿类型的责任账簿
 */
public class GetMainLiabilityBookFormula {

	public static String getFormulaString() {
		return "getMainLiabilityBook(pk_org)";
	}

	public static String getFormulaDesc() {
		return "取组织的主责任核算账簿：与其主账簿同一账簿类型的责任账簿";
	}

	public static Object getValue(String pk_org) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		// The same key is added twice because each table's pk_relorg has its own placeholder.
		// Dropping one call would leave the second placeholder unbound.
		param.addParam(pk_org);
		return new BaseDAO().executeQuery("select l.pk_liabilitybook from org_liabilitybook l, org_accountingbook a where l.pk_relorg=? and a.pk_relorg=? "
				+ "and a.accounttype=1 and l.pk_setofbook=a.pk_setofbook and isnull(l.dr,0)=0 and isnull(a.dr,0)=0", param, new ColumnProcessor());
	}
}
