/*
 * Builds the menu list for the template tree: the FIP systems first, then the FIP bill types for
 * the session's group, each wrapped as ExtBillTypeVO. The two methods differ only in how bill
 * types are fetched; getMenusByType switches to getAllFipBilltypes_Only when the type equals the
 * group key literal.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.ArrayList;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.transtemplate.IQueryTranstemplateTreeService;

public class QueryTranstemplateTreeServiceImpl implements IQueryTranstemplateTreeService {

	@SuppressWarnings("unchecked")
	public ExtBillTypeVO[] getMenus() {
		ExtBillTypeVO[] data = null;
		
		ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();
		
		ModuleVO [] systems = FipBaseDataProxy.getAllFipSystems();
		
		if(systems!=null){
			for(int i=0;i<systems.length;i++){
				array.add(new ExtBillTypeVO(systems[i]));
			}
		}
		
		// The group comes from the invocation context, so results depend on the caller's session
		// rather than on any argument.
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
		
		BilltypeVO [] billtypes = FipBaseDataProxy.getAllFipBilltypes(pk_group);
		
		if(billtypes!=null){
			for(int i=0;i<billtypes.length;i++){
				array.add(new ExtBillTypeVO(billtypes[i]));
			}
		}
		
		if (array != null && array.size() > 0) {
			data = new ExtBillTypeVO[array.size()];
			array.toArray(data);
		}
		
		// Always returns an array, empty when nothing is found, unlike doQuerFipBilltypes in the
		// module query service, which returns null.
		ExtBillTypeVO[] billsvo = (ExtBillTypeVO[]) array.toArray(new ExtBillTypeVO[array
				.size()]);
		
		
		return billsvo;
	}

	@SuppressWarnings("unchecked")
	public ExtBillTypeVO[] getMenusByType(String type) {
		ExtBillTypeVO[] data = null;
		
		ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();
		
		ModuleVO [] systems = FipBaseDataProxy.getAllFipSystems();
		
		if(systems!=null){
			for(int i=0;i<systems.length;i++){
				array.add(new ExtBillTypeVO(systems[i]));
			}
		}
		
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
		
		BilltypeVO [] billtypes;
		
		// Any other type value, including null, falls back to the ordinary bill type query.
		if("GLOBLE00000000000000".equals(type))
			billtypes = FipBaseDataProxy.getAllFipBilltypes_Only(pk_group);
		else
			billtypes = FipBaseDataProxy.getAllFipBilltypes(pk_group);
		
		if(billtypes!=null){
			for(int i=0;i<billtypes.length;i++){
				array.add(new ExtBillTypeVO(billtypes[i]));
			}
		}
		
		if (array != null && array.size() > 0) {
			data = new ExtBillTypeVO[array.size()];
			array.toArray(data);
		}
		
		// As in getMenus, the result is never null.
		ExtBillTypeVO[] billsvo = (ExtBillTypeVO[]) array.toArray(new ExtBillTypeVO[array
				.size()]);
		
		
		return billsvo;
	}

}
