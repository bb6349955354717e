/*
 * Serves voucher preview, source-bill link URLs and query SQL by forwarding to an
 * IFipInterfaceCenterService, and answers query-panel and voucher-processing-class requests from
 * FipBillRegisterCache. In a non-merged deployment, as reported by NCCEnv, SagasUtil supplies the
 * service for the bill type. In a merged deployment the service is looked up locally through
 * NCLocator, and a missing service raises a BusinessException naming the bill type and interface.
 * The static helpers only build localised error texts from resource IDs.
 */
package nc.impl.fip.operatinglog;

import com.yonyou.cloud.ncc.NCCEnv;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.opreatinglog.IFipInterfaceService;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;

/**
 *	主要接口功能定义
 *	1. 单据预览
 *	2. 单据链查，获取源单据的链查URL
 * 	3. 查询面板，根据集团和单据类型编码，返回对应的单据注册信息
 * 	4. 查询方案，根据单据类型编码，返回查询SQL
 */
public class FipInterfaceServiceImpl implements IFipInterfaceService {
	
	/**
	 * 非合并部署时调用远程服务，否则调用本地服务
	 */
	@Override
	public Map<String, Object> getPreviewVocherService(String pk_group, String billtype, Map<String, Object> dataMap)
			throws BusinessException {
		// pk_group and billtype travel in a separate params map, so dataMap is passed to the
		// target service as the caller built it.
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("pk_group", pk_group);
		params.put("billtype", billtype);
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			// Non-merged: SagasUtil resolves the target service from the bill type code.
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(billtype);
			return destService.queryBillByconditions(params,dataMap);
		} else {
			IFipInterfaceCenterService destService = (IFipInterfaceCenterService)NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
			if (destService == null) {
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "IPreviewVoucherService"));
			} else {
				return destService.queryBillByconditions(params, dataMap);
			}
		}
	}
    
	public static String getNotRegisterMessage(String billtype){
		// Concatenates two resource strings around the bill type code.
		return NCLangRes4VoTransl.getNCLangRes().getStrByID("common", "UC000-0000807") + billtype
				+ NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0024");
	}
	
	public static String getNoInterfaceImpMessage(String billtype,String iftname){
		// The interface name fills two placeholders, so the arguments are billtype, iftname,
		// iftname in that order.
		return NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0105", null, new String[]{billtype, iftname, iftname});
	}
	
	public static String getNoInstanceCreateMessage(String billtype ,String iftname){
		// Formats the resource text with the bill type and interface name as its two arguments.
		return NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-0106", null, new String[]{billtype, iftname});
	}
	
	/**
	 * 获取当前单据可以进行链查的源单据URL
	 */
	@Override
	public Map<String, String> getLinkSrcBillService(String pk_group, String billtype, Map<String, Object> dataMap)
			throws BusinessException {
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("pk_group", pk_group);
		params.put("billtype", billtype);
		boolean isMerged = NCCEnv.isMerged();
		// A bill type whose system code is FIP, in any case, always uses the local service even
		// when not merged; e.g. a non-merged call for an FIP bill type still goes through
		// NCLocator. A bill type not found in the cache follows the deployment flag.
		BilltypeVO billType = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(billtype).buildPkGroup(pk_group));
		if (billType != null && "FIP".equalsIgnoreCase(billType.getSystemcode())) {
			isMerged = true;
		}
		if (!isMerged) {
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(billtype);
			return destService.queryUrlByconditions(params,dataMap);
		} else {
			IFipInterfaceCenterService destService = (IFipInterfaceCenterService)NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
			if (destService == null) {
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(billtype, "ILinkSrcBillService"));
			} else {
				return destService.queryUrlByconditions(params, dataMap);
			}
		}
	}

	@Override
	public BillRegisterVO getQueryPanel(String pk_group, String billtype) throws BusinessException {
		// Looks up the exact group and bill type with no parent-type fallback, unlike
		// BusiTypeServiceImpl.
		return FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype);
	}

	@Override
	public Map<String, String> getQuerySQL(String queryClass, String defBilltype, String defModuleCode,QueryTreeFormatVO queryData) throws BusinessException {
		// Unlike getLinkSrcBillService, there is no FIP system-code override here; only the
		// deployment flag decides the route.
		boolean isMerged = NCCEnv.isMerged();
		if (!isMerged) {
			IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(defBilltype);
			return destService.getQuerySQL(queryClass, defBilltype, defModuleCode, queryData);
		} else {
			IFipInterfaceCenterService destService = (IFipInterfaceCenterService)NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
			if (destService == null) {
				throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(defBilltype, "IDefQueryConditionService"));
			} else {
				return destService.getQuerySQL(queryClass, defBilltype, defModuleCode, queryData);
			}
		}
	}

	@Override
	public String getVoucherProcessClass(String pk_group, String billtype) throws BusinessException {
		String classname = null;
		BillRegisterVO billregvo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billtype);
		// A missing registration, or a null or empty class name, gives null, so null means no
		// processing class.
		if(billregvo!=null&&billregvo.getVoucherdataprocessclass()!=null&&!"".equals(billregvo.getVoucherdataprocessclass())){
			classname = billregvo.getVoucherdataprocessclass();
		}
		return classname;
	}
	
}
