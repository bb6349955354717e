/* Stand-in for the host's template assignment service: rows of pub_systemplate. */
package nc.itf.uap.pf;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;

public class PFTemplateStandin implements IPFTemplate {

	@Override
	public void resetSystemplateID(String funnode, String oldTemplateID, String newTemplateID) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(newTemplateID);
		param.addParam(funnode);
		param.addParam(oldTemplateID);
		new BaseDAO().executeUpdate("update pub_systemplate set templateid=? where funnode=? and templateid=?", param);
	}
}
