/*
 * Gives lookup services for module and bill type pickers: the full module list from the module
 * query service, a combined list with the FIP systems from FipBaseDataProxy placed ahead of the
 * bill types matching a condition, and the accounting book key resolved from a finance org and a
 * set of books. Each method looks up its service through NCLocator on every call, so the class
 * keeps no state between calls.
 */
package fendetor.pubimpl.fip.pubimpl;

import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.bbd.func.IModuleQueryService;
import nc.pubitf.org.IAccountingBookPubService;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.fippub.IWebModuleQueryService;

/**
 * 查询模块以及单据类型服务接口
 * 
 */
public class WebModuleQueryServiceImpl implements IWebModuleQueryService {
	public SuperVO[] doQuerFipSystems() throws BusinessException {
		IModuleQueryService moduleQueryService = (IModuleQueryService) NCLocator
				.getInstance().lookup(IModuleQueryService.class);

		// The modules are returned as they come, unfiltered, typed as SuperVO[] to fit the
		// interface.
		ModuleVO[] vo = moduleQueryService.getAllModules();
		return vo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ExtBillTypeVO[] doQuerFipBilltypes(String con) throws BusinessException {
		ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();
		
		ModuleVO [] systems = FipBaseDataProxy.getAllFipSystems();

		if(systems!=null){
			for(int i=0;i<systems.length;i++){
				array.add(new ExtBillTypeVO(systems[i]));
			}
		}

		BilltypeVO [] billtypes = FipBaseDataProxy.getAllFipBilltypes(con);

		if(billtypes!=null){
			for(int i=0;i<billtypes.length;i++){
				array.add(new ExtBillTypeVO(billtypes[i]));
			}
		}
		
		// Stays null when neither lookup yields anything, so callers get null rather than an empty
		// array.
		ExtBillTypeVO[] rs = null;
		if (array != null && array.size() > 0) {
			rs = new ExtBillTypeVO[array.size()];
			array.toArray(rs);
		}
		
		return rs;
	}
	
	public String queryAccountingBookIDByFinanceOrgIDAndSetOfBookID(String pk_financeorg,String pk_setofbook) throws BusinessException{
		 String pk_accountingbook = null;
	        IAccountingBookPubService ip = (IAccountingBookPubService) NCLocator.getInstance().lookup(IAccountingBookPubService.class);
	        try {
				pk_accountingbook = ip.queryAccountingBookIDByFinanceOrgIDAndSetOfBookID(pk_financeorg,pk_setofbook);
			} catch (BusinessException e) {
				// The failure is logged and then rethrown unchanged, so callers still see the
				// original exception.
				Logger.error("",e);
				throw e;
	        }
	        
	        return pk_accountingbook;
	}

}
