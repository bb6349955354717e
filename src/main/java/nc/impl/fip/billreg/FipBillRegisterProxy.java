/*
 * Looks up bill-register records through BaseDAO, either with a caller-supplied SQL where clause
 * or with a sample VO. Each query returns its rows as a BillRegisterVO array. When nothing
 * matches, it returns null, not an empty array.
 */
package nc.impl.fip.billreg;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.billreg.IFipBillRegisterService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;

public class FipBillRegisterProxy implements IFipBillRegisterService {

	public BillRegisterVO[] queryByWhere(String wherepart)
			throws BusinessException {
		// A null clause short-circuits to null without touching the database.
		if (wherepart == null) {
			return null;
		} else {
			BillRegisterVO[] rs = null;
			java.util.Collection c;
			BaseDAO dao = new BaseDAO();
			c = dao.retrieveByClause(BillRegisterVO.class, wherepart);
			if (c != null && c.size() > 0) {
				rs = new BillRegisterVO[c.size()];
				c.toArray(rs);
			}
			return rs;
		}
	}
	
	
	@SuppressWarnings("rawtypes")
	public BillRegisterVO[] queryByVO(BillRegisterVO qvo) throws BusinessException{
		BillRegisterVO[] rs=null;
		BaseDAO dao=new BaseDAO();
		Collection c=dao.retrieve(qvo, true);
		// A null or empty result leaves rs null, so callers must null-check.
		if(c!=null&&!c.isEmpty()){
			rs=new BillRegisterVO[c.size()];
			c.toArray(rs);
		}
		return rs;
	}

}
