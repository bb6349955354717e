/*
 * Looks up a liability book key in org_liabilitybook by organisation and set-of-book key, skipping
 * rows whose dr is neither null nor 0. The formula string and description sit beside the lookup.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getLiabilityBook(pk_org,pk_setofbook)：取组织在指定账簿类型下的责任核算账簿
 */
public class GetLiabilityBookFormula {

	public static String getFormulaString() {
		return "getLiabilityBook(pk_org,pk_setofbook)";
	}

	public static String getFormulaDesc() {
		return "取组织在指定账簿类型下的责任核算账簿";
	}

	public static Object getValue(String pk_org, String pk_setofbook) throws BusinessException {
		SQLParameter param = new SQLParameter();
		// The addParam calls follow the placeholders: pk_relorg first, then pk_setofbook.
		param.addParam(pk_org);
		param.addParam(pk_setofbook);
		return new BaseDAO().executeQuery("select pk_liabilitybook from org_liabilitybook where pk_relorg=? and pk_setofbook=? and isnull(dr,0)=0",
				param, new ColumnProcessor());
	}
}
