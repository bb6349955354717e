/* Stand-in for the host platform's parameter accessor: a parameter's text value for an org, from pub_sysinit. */
package nc.itf.uap.busibean;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.pub.BusinessException;

public class SysinitAccessor {
	private static final SysinitAccessor INSTANCE = new SysinitAccessor();

	public static SysinitAccessor getInstance() {
		return INSTANCE;
	}

	public String getParaString(String pk_org, String initcode) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		param.addParam(initcode);
		Object value = new BaseDAO().executeQuery("select initvalue from pub_sysinit where pk_org=? and initcode=?", param,
				new ColumnProcessor());
		return value == null ? null : value.toString();
	}
}
