/*
 * Serves the FIP configuration tree: getMenus lists the FIP systems followed by the FIP bill types
 * of the caller's group, and issumboolean reports whether a bill type's registration in a given
 * group names a bill-summary class.
 */
package fendetor.pubimpl.fip.fipconfig;

import java.util.ArrayList;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.logging.Logger;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.fipconfig.IQueryFipConfigTreeService;

public class QueryFipConfigTreeServiceImpl implements IQueryFipConfigTreeService {

	@Override
	public ExtBillTypeVO[] getMenus() {
		ExtBillTypeVO[] data = null;
		ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();
		ModuleVO[] systems = FipBaseDataProxy.getAllFipSystems();
		if (systems != null) {
			for (int i = 0; i < systems.length; i++) {
				array.add(new ExtBillTypeVO(systems[i]));
			}
		}
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();

		BilltypeVO[] billtypes = FipBaseDataProxy.getAllFipBilltypes(pk_group);
		if (billtypes != null) {
			for (int i = 0; i < billtypes.length; i++) {
				array.add(new ExtBillTypeVO(billtypes[i]));
			}
		}
		if (array.size() > 0) {
			data = new ExtBillTypeVO[array.size()];
			array.toArray(data);
		}
		// The list is copied into a new array of exact size; with no systems and no bill types the
		// result is an empty array, not null.
		ExtBillTypeVO[] billsvo = array.toArray(new ExtBillTypeVO[array.size()]);
		return billsvo;
	}

	@Override
	public boolean issumboolean(String pk_group, String src_billtype) {
		boolean rs = false;
		BillRegisterVO billregvo = null;
		try {
			billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, src_billtype);
			// False when the registration is absent or has no summary class set.
			rs = (billregvo != null && billregvo.getBillsumclass() != null);
		} catch (BusinessException e) {
			Logger.error("", e);
			// The exception is handed to ExceptionUtils.wrappException; if that call returns, the
			// method reports false.
			ExceptionUtils.wrappException(e);
		}
		return rs;
	}

}
