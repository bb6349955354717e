/*
 * Declares bill lookups keyed by relation records. The plain, source-side and target-side queries
 * return FipExtendAggVO arrays. The BySrc and ByDes variants also filter by bill type codes, and
 * several return generic maps instead of typed VOs.
 */
package nc.pubitf.fip.service;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 按关联关系查询来源、目标单据.
 */
public interface IFipBillQueryService {

	public FipExtendAggVO[] queryBill(FipRelationInfoVO[] vo) throws BusinessException;

	public FipExtendAggVO[] queryDesBill(FipRelationInfoVO[] vo) throws BusinessException;

	public FipExtendAggVO[] querySrcBill(FipRelationInfoVO[] vo) throws BusinessException;

	public FipExtendAggVO[] queryDesBillBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode)
			throws BusinessException;

	/**
	 * bookType is a plain int with no meaning fixed by this signature, and each result row is an
	 * untyped map.
	 */
	public List<Map<String, Object>> queryDesVoucherInfoBySrc(FipRelationInfoVO[] vo, String[] desbilltypecode,
			int bookType) throws BusinessException;

	public List<Map<String, Object>> queryDesBillBySrc4WFW(FipRelationInfoVO[] vo, String[] desbilltypecode)
			throws BusinessException;

	/**
	 * This is the mirror of queryDesBillBySrc: target records in, source bills out, filtered by
	 * source bill type codes.
	 */
	public FipExtendAggVO[] querySrcBillByDes(FipRelationInfoVO[] vo, String[] srcbilltypecode)
			throws BusinessException;

	public Map<String, Object> queryDesAppInfoBySrc(FipRelationInfoVO[] vo) throws BusinessException;

	/**
	 * Takes a fastjson JSONObject instead of typed VOs and returns maps nested two levels deep,
	 * ending in lists.
	 */
	public Map<String, Map<String, List<Object>>> queryDesBillBySrcParam(JSONObject param) throws BusinessException;
}
