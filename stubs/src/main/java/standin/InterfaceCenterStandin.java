/*
 * Stand-in for the other modules' interface centre (IFipInterfaceCenterService): one process
 * holds every module, so each call goes to the bill type's local plug-in (FipInterfaceCenter);
 * link pages come from pub_billrelatedapp, acknowledgement errors from pub_ackerrorlog, and a
 * query's where part from the query panel's fields and values.
 */
package standin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;
import fendetor.putitf.riart.billtype.IBillRelatedAppService;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.pubitf.fip.external.IBillDrawService;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.ackerrorlog.AckErrorLogVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class InterfaceCenterStandin implements IFipInterfaceCenterService {
	private static String group(Map<String, Serializable> params) {
		return (String) params.get("pk_group");
	}

	private static String billtype(Map<String, Serializable> params) {
		return (String) params.get("billtype");
	}

	@Override
	public Collection<FipExtendAggVO> queryBillByRelations(Map<String, Serializable> params, Collection<FipRelationInfoVO> relations)
			throws BusinessException {
		return FipInterfaceCenter.getBillReflectorService(group(params), billtype(params)).queryBillByRelations(relations);
	}

	@Override
	public Collection<FipExtendAggVO> queryTempBillByRelations(Map<String, Serializable> params,
			Collection<FipRelationInfoVO> relations) throws BusinessException {
		return ((IBillReflectorExService) FipInterfaceCenter.getBillReflectorService(group(params), billtype(params)))
				.queryTempBillByRelations(relations);
	}

	@Override
	public Collection<FipBillSumRSVO> querySumBill(Map<String, Serializable> params, List<FipBillSumRSVO> sumlist, String pk_sumrule)
			throws BusinessException {
		return FipInterfaceCenter.getDesBillSumService(group(params), billtype(params)).querySumBill(sumlist, pk_sumrule);
	}

	@Override
	public Collection<FipBillSumRSVO> querySumBill(Map<String, Serializable> params, ArrayList<Collection<FipRelationInfoVO>> relations,
			String[] usingFields, String[] mappingFields, UFBoolean isSum) throws BusinessException {
		return FipInterfaceCenter.getBillSumService(group(params), billtype(params)).querySumBill(relations, usingFields, mappingFields, isSum);
	}

	@Override
	public Collection<FipBaseMessageVO> loadSrcBill(Map<String, Serializable> params, Object condition) throws BusinessException {
		IBillDrawService draw = FipInterfaceCenter.getBillDrawService(group(params), billtype(params));
		draw.setQueryCondition(condition);
		List<FipBaseMessageVO> bills = new ArrayList<>();
		while (draw.hasNext())
			bills.addAll(draw.next());
		return bills;
	}

	@Override
	public UFBoolean needConfirm(Map<String, Serializable> params) throws BusinessException {
		return FipInterfaceCenter.getDesBillService(group(params), billtype(params)).needConfirm();
	}

	@Override
	public void saveBill(DestWFWParamsVO paramVO, List<FipSaveResultVO> savelist) throws BusinessException {
		FipInterfaceCenter.getDesBillService(paramVO.getPk_group(), paramVO.getPk_billTypeCode()).saveBill(savelist);
	}

	@Override
	public void confirmBill(DestWFWParamsVO paramVO, List<FipSaveResultVO> confirmlist) throws BusinessException {
		FipInterfaceCenter.getDesBillService(paramVO.getPk_group(), paramVO.getPk_billTypeCode()).confirmBill(confirmlist);
	}

	@Override
	public void deleteBill(Map<String, Serializable> params, List<FipRelationInfoVO> relations) throws BusinessException {
		FipInterfaceCenter.getDesBillService(group(params), billtype(params)).deleteBill(relations);
	}

	@Override
	public TeplateIsleachFlags getTeplateIsleachByPkGroupAndDesBilltye(String pk_group, String des_billtype) throws BusinessException {
		return FipInterfaceCenter.getDesBillService(pk_group, des_billtype).getTeplateIsleach();
	}

	@Override
	public String getControlOrgPKByOrg(Map<String, Serializable> params, String pk_org) throws BusinessException {
		return FipInterfaceCenter.getControlOrgFinder(group(params), billtype(params)).getControlOrgPKByOrg(pk_org);
	}

	/** Preview: the source bills of the messages asked for, and the destination types set up for their bill type. */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> queryBillByconditions(Map<String, Serializable> params, Map<String, Object> dataMap)
			throws BusinessException {
		Map<String, FipRelationInfoVO> infos = new LinkedHashMap<>();
		for (Object info : (List<Object>) dataMap.get("messagevo")) {
			FipRelationInfoVO relation = JSON.parseObject(JSON.toJSONString(info), FipRelationInfoVO.class);
			if (relation.getPk_billtype() == null)
				relation.setPk_billtype(billtype(params));
			infos.put(relation.getRelationID(), relation);
		}
		List<FipMessageVO> messages = new ArrayList<>();
		for (FipExtendAggVO bill : queryBillByRelations(params, infos.values())) {
			FipMessageVO message = new FipMessageVO();
			message.setMessageinfo(infos.get(bill.getRelationID()));
			message.setBillVO(bill.getBillVO());
			messages.add(message);
		}
		List<String> desbilltypes = new ArrayList<>();
		for (ConfigVO config : FipConfigCache.getCacheData(group(params), billtype(params), false))
			desbilltypes.add(config.getDes_billtype());
		Map<String, Object> result = new HashMap<>();
		result.put("desbilltype", desbilltypes);
		result.put("messagevo", new FipMessageVO[][] { messages.toArray(new FipMessageVO[0]) });
		return result;
	}

	/** The bill type's link page (list page for several bills, else card page), in the form the link pages use. */
	@Override
	public Map<String, String> queryUrlByconditions(Map<String, Serializable> params, Map<String, Object> dataMap)
			throws BusinessException {
		Object ids = dataMap == null ? null : dataMap.get("relationIds");
		boolean list = ids instanceof Collection && ((Collection<?>) ids).size() > 1;
		Map<String, String> app = NCLocator.getInstance().lookup(IBillRelatedAppService.class).queryRelatedAppInfo(billtype(params), 11, list);
		Map<String, String> result = new HashMap<>();
		if (!app.isEmpty()) {
			result.put("toPage", list ? "list" : "card");
			result.put("url", app.get("pageurl"));
			result.put("appcode", app.get("appcode"));
			result.put("pagecode", app.get("pagecode"));
		}
		return result;
	}

	/** The where part of the bill type's query: each field of the query panel in the values chosen for it. */
	@Override
	public Map<String, String> getQuerySQL(String queryClass, String defBilltype, String defModuleCode, QueryTreeFormatVO queryData)
			throws BusinessException {
		StringBuilder where = new StringBuilder("1=1");
		if (queryData != null && queryData.getConditions() != null)
			for (Map.Entry<String, String[]> condition : queryData.getConditions().entrySet())
				where.append(" and ").append(SqlTools.getInStr(condition.getKey(), condition.getValue(), false));
		Map<String, String> result = new HashMap<>();
		result.put("wheresql", where.toString());
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AckErrorLogVO> findAckErrorLog(Object condition) throws BusinessException {
		List<Map<String, Object>> rows = (List<Map<String, Object>>) new BaseDAO().executeQuery(
				"select pk_ackerrorlog, src_relationid, opmessage from pub_ackerrorlog", new MapListProcessor());
		List<AckErrorLogVO> logs = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			AckErrorLogVO vo = new AckErrorLogVO();
			vo.setPk_ackerrorlog((String) row.get("pk_ackerrorlog"));
			vo.setSrc_relationid((String) row.get("src_relationid"));
			vo.setOpmessage((String) row.get("opmessage"));
			logs.add(vo);
		}
		return logs;
	}

	@Override
	public void deleteAckErrorLog(List<String> pks) throws BusinessException {
		for (String pk : pks) {
			SQLParameter param = new SQLParameter();
			param.addParam(pk);
			new BaseDAO().executeUpdate("delete from pub_ackerrorlog where pk_ackerrorlog=?", param);
		}
	}
}
