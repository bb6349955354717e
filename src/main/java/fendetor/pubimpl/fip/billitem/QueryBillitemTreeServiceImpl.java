/*
 * Supplies data for the bill-item tree. getMenus returns one flat array that starts with every FIP
 * module node, followed by the FIP-only bill types of the caller's group. getBilltypevo maps a
 * source bill type code to the system code of that bill type.
 */
package fendetor.pubimpl.fip.billitem;

import java.util.ArrayList;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.pf.pub.PfDataCache;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.billitem.IQueryBillitemTreeService;

public class QueryBillitemTreeServiceImpl implements IQueryBillitemTreeService {

	@Override
	public ExtBillTypeVO[] getMenus() {
		ExtBillTypeVO[] data = null;
		ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();
		
		ModuleVO[] systems = FipBaseDataProxy.getAllFipSystems();
		if (null != systems) {
			for (int i = 0; i < systems.length; i++) {
				array.add(new ExtBillTypeVO(systems[i]));
			}
		}
		
		// The group comes from the current invocation context, so different callers can get
		// different bill-type nodes.
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
	      BilltypeVO[] billtypes = FipBaseDataProxy.getAllFipBilltypes_Only(pk_group);
	      if (billtypes != null) {
	        for (int i = 0; i < billtypes.length; i++) {
	          array.add(new ExtBillTypeVO(billtypes[i]));
	        }
		}
		
		if (array.size() > 0) {
			data = new ExtBillTypeVO[array.size()];
			array.toArray(data);
		}
		// Built from the list, so the result is an empty array, not null, when nothing is found.
		ExtBillTypeVO[] billsvo = array.toArray(new ExtBillTypeVO[array.size()]);
		return billsvo;
	}

	@Override
	public String getBilltypevo(String src_billtype) {
		// Stays null when the code is not in the bill-type cache.
		String src_system = null;
		BilltypeVO billtype = PfDataCache.getBillType(src_billtype);
		if (null != billtype) {
			src_system = billtype.getSystemcode();
		}
		return src_system;
	}

}
