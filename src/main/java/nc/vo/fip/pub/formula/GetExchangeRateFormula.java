/*
 * Finds the rate in bd_currrate between two currency keys on or before a given date. Rows are
 * sorted newest first, so the value comes from the latest rate date that is not after the
 * requested one.
 */
package nc.vo.fip.pub.formula;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

/**
 * 平台公式 getExchangeRate(pk_currtype,pk_currtypeto,date)：取两币种在日期当天或之前最近的汇率
 */
public class GetExchangeRateFormula {

	public static String getFormulaString() {
		return "getExchangeRate(pk_currtype,pk_currtypeto,date)";
	}

	public static String getFormulaDesc() {
		return "取两币种在日期当天或之前最近的汇率";
	}

	public static Object getValue(String pk_currtype, String pk_currtypeto, String date) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_currtype);
		param.addParam(pk_currtypeto);
		// The date goes in as a String and the database compares it with ratedate. For rates on
		// day 1, day 5 and day 9 and a date of day 7, the day 5 and day 1 rows match, and day 5 is
		// ordered first.
		param.addParam(date);
		return new BaseDAO().executeQuery("select rate from bd_currrate where pk_currtype=? and pk_currtypeto=? and ratedate<=? and isnull(dr,0)=0 "
				+ "order by ratedate desc", param, new ColumnProcessor());
	}
}
