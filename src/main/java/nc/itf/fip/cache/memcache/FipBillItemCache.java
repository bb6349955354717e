/*
 * Looks up the bill items registered for a bill type through IFipBillItemService on every call,
 * with no caching. When none come back and the PfDataCache lookup for the group marks the type as
 * a transaction type, it retries with the parent bill type.
 */
package nc.itf.fip.cache.memcache;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.billitem.IFipBillItemService;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 单据项目：单据类型登记的单据项目，交易类型没有自己的项目时取其单据类型的.
 */
public class FipBillItemCache {

	public static BillItemVO[] getCacheData(String pk_group, String pk_billtype) throws BusinessException {
		BillItemVO qvo = new BillItemVO();
		qvo.setPk_billtype(pk_billtype);
		IFipBillItemService service = NCLocator.getInstance().lookup(IFipBillItemService.class);
		BillItemVO[] vos = service.queryByVO(qvo);
		// The fallback runs only on null, not on an empty array; a non-transaction type with no
		// items returns null.
		if (vos == null) {
			BilltypeVO billType = PfDataCache
					.getBillType(new BillTypeCacheKey().buildPkGroup(pk_group).buildBilltype(pk_billtype));
			if (billType != null && billType.getIstransaction() != null && billType.getIstransaction().booleanValue()) {
				qvo.setPk_billtype(billType.getParentbilltype());
				vos = service.queryByVO(qvo);
			}
		}
		return vos;
	}
}
