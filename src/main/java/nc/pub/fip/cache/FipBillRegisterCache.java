/*
 * Finds the accounting platform's registration row for a bill type, querying the database on each
 * call; nothing is held in memory here. When the type has no row, its parent type is read from
 * PfDataCache for the group and the lookup repeats with that parent. It climbs until a row is
 * found or no different parent exists, which gives null.
 */
package nc.pub.fip.cache;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.jdbc.framework.SQLParameter;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 单据注册信息：按单据类型取会计平台的注册行；交易类型没有自己的注册行时取其所属单据类型的.
 */
public class FipBillRegisterCache {

	private static final FipBillRegisterCache instance = new FipBillRegisterCache();

	public static FipBillRegisterCache getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public BillRegisterVO getBillRegisterInfo(String pk_group, String billtype) throws BusinessException {
		if (billtype == null)
			return null;
		SQLParameter param = new SQLParameter();
		param.addParam(billtype);
		Collection<BillRegisterVO> c = new BaseDAO().retrieveByClause(BillRegisterVO.class, "pk_billtype=?", param);
		if (c != null && !c.isEmpty())
			return c.iterator().next();
		BilltypeVO billtypevo = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(billtype).buildPkGroup(pk_group));
		// The equality test keeps a type that names itself as parent from recursing.
		if (billtypevo != null && billtypevo.getParentbilltype() != null && !billtype.equals(billtypevo.getParentbilltype()))
			return getBillRegisterInfo(pk_group, billtypevo.getParentbilltype());
		return null;
	}
}
