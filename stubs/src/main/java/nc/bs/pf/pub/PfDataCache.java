/*
 * Stand-in for the host platform's bill-type cache: reads bill types (bd_billtype) and
 * systems (dap_dapsystem) from the host tables. A code is looked up for the given group
 * (the caller's group when none is given); the group's own row wins over a global one (group '~', empty or GLOBLE...).
 */
package nc.bs.pf.pub;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

public class PfDataCache {

	public static BilltypeVO getBillType(String billtype) {
		return getBillType(new BillTypeCacheKey().buildBilltype(billtype));
	}

	@SuppressWarnings("unchecked")
	public static BilltypeVO getBillType(BillTypeCacheKey key) {
		if (key.getBilltype() == null)
			return null;
		String group = key.getPkGroup() == null ? InvocationInfoProxy.getInstance().getGroupId() : key.getPkGroup();
		SQLParameter param = new SQLParameter();
		param.addParam(key.getBilltype());
		try {
			Collection<BilltypeVO> vos = new BaseDAO().retrieveByClause(BilltypeVO.class, "pk_billtypecode=?", param);
			BilltypeVO found = null;
			for (BilltypeVO vo : vos) {
				if (group != null && group.equals(vo.getPk_group()))
					return vo;
				if (found == null && (vo.getPk_group() == null || "~".equals(vo.getPk_group())
						|| "GLOBLE00000000000000".equalsIgnoreCase(vo.getPk_group())))
					found = vo;
			}
			return found;
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}

	public static ModuleVO getModuleVO(String systemcode) {
		try {
			return (ModuleVO) new BaseDAO().retrieveByPK(ModuleVO.class, systemcode);
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}
}
