/*
 * Stand-in for the host platform's parameter query: reads a parameter's value for an org
 * (or the global group) from the host table pub_sysinit; no row means no value (null).
 */
package nc.pubitf.para;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFBoolean;

public class SysInitQueryForNcc {

	public static UFBoolean getParaBoolean(String pk_org, String initcode) {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		param.addParam(initcode);
		try {
			Object value = new BaseDAO().executeQuery("select initvalue from pub_sysinit where pk_org=? and initcode=?",
					param, new ColumnProcessor());
			return value == null ? null : UFBoolean.valueOf(value.toString());
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}
}
