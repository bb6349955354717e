/* Stand-in for the host's reference helper: reads a reference's registration from bd_refinfo by name. */
package nc.ui.bd.ref;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.bd.ref.RefInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

public class RefPubUtil {

	@SuppressWarnings("unchecked")
	public static RefInfoVO getRefinfoVO(String refname) {
		SQLParameter param = new SQLParameter();
		param.addParam(refname);
		try {
			Collection<RefInfoVO> c = new BaseDAO().retrieveByClause(RefInfoVO.class, "name = ?", param);
			return c == null || c.isEmpty() ? null : c.iterator().next();
		} catch (BusinessException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}
}
