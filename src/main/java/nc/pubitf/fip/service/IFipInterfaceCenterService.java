/*
 * Declares one facade in front of the per-system bill services. Most calls take a Map of
 * Serializable parameters ahead of the same arguments as IBillReflectorService, IBillSumService,
 * IDesBillSumService, IDesBillService and IControlOrgFinder. saveBill and confirmBill take a
 * DestWFWParamsVO and return nothing. The facade also exposes condition-based bill and URL
 * queries, SQL built from a query tree, and ack error log lookup and deletion.
 */
package nc.pubitf.fip.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nc.vo.fip.ackerrorlog.AckErrorLogVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;

/**
 * 服务中心：非合并部署时，来源/目标系统的外部接口经此按单据类型调用。
 * params 携带 pk_group、billtype 等。
 */
public interface IFipInterfaceCenterService {

	Collection<FipExtendAggVO> queryBillByRelations(Map<String, Serializable> params, Collection<FipRelationInfoVO> relations)
			throws BusinessException;

	/**
	 * Same shape as queryBillByRelations; the two differ only by name.
	 */
	Collection<FipExtendAggVO> queryTempBillByRelations(Map<String, Serializable> params, Collection<FipRelationInfoVO> relations)
			throws BusinessException;

	/**
	 * This overload matches IDesBillSumService.querySumBill with a params map in front; the next
	 * one matches IBillSumService.querySumBill.
	 */
	Collection<FipBillSumRSVO> querySumBill(Map<String, Serializable> params, List<FipBillSumRSVO> sumlist, String pk_sumrule)
			throws BusinessException;

	Collection<FipBillSumRSVO> querySumBill(Map<String, Serializable> params, ArrayList<Collection<FipRelationInfoVO>> relations,
			String[] usingFields, String[] mappingFields, UFBoolean isSum) throws BusinessException;

	/**
	 * condition is an untyped Object, so its accepted form is set by the implementation, not by
	 * this signature.
	 */
	Collection<FipBaseMessageVO> loadSrcBill(Map<String, Serializable> params, Object condition) throws BusinessException;

	UFBoolean needConfirm(Map<String, Serializable> params) throws BusinessException;

	/**
	 * Unlike IDesBillService.saveBill, nothing is returned; inputs travel in DestWFWParamsVO
	 * instead of a params map, and confirmBill follows the same pattern.
	 */
	void saveBill(DestWFWParamsVO paramVO, List<FipSaveResultVO> savelist) throws BusinessException;

	void confirmBill(DestWFWParamsVO paramVO, List<FipSaveResultVO> confirmlist) throws BusinessException;

	void deleteBill(Map<String, Serializable> params, List<FipRelationInfoVO> relations) throws BusinessException;

	/**
	 * Keyed directly by group and target bill type instead of a params map.
	 */
	TeplateIsleachFlags getTeplateIsleachByPkGroupAndDesBilltye(String pk_group, String des_billtype) throws BusinessException;

	String getControlOrgPKByOrg(Map<String, Serializable> params, String pk_org) throws BusinessException;

	/**
	 * Both condition queries take a free-form data map; this one returns an Object-valued map, and
	 * queryUrlByconditions returns a String-valued map.
	 */
	Map<String, Object> queryBillByconditions(Map<String, Serializable> params, Map<String, Object> dataMap)
			throws BusinessException;

	Map<String, String> queryUrlByconditions(Map<String, Serializable> params, Map<String, Object> dataMap)
			throws BusinessException;

	/**
	 * Takes a query class name, a bill type, a module code and a QueryTreeFormatVO, and returns
	 * named SQL strings.
	 */
	Map<String, String> getQuerySQL(String queryClass, String defBilltype, String defModuleCode, QueryTreeFormatVO queryData)
			throws BusinessException;

	List<AckErrorLogVO> findAckErrorLog(Object condition) throws BusinessException;

	/**
	 * Deletes ack error log rows by their primary keys.
	 */
	void deleteAckErrorLog(List<String> pks) throws BusinessException;

}
