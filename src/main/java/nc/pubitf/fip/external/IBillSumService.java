/*
 * Declares one summarising query: relations arrive as a list of collections, one collection per
 * group, together with two field-name arrays and a UFBoolean sum flag, and results come back as
 * FipBillSumRSVO rows.
 */
package nc.pubitf.fip.external;

import java.util.ArrayList;
import java.util.Collection;

import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 来源单据汇总服务（单据注册的billsumclass）。
 */
public interface IBillSumService {

	Collection<FipBillSumRSVO> querySumBill(ArrayList<Collection<FipRelationInfoVO>> relations, String[] usingFields,
			String[] mappingFields, UFBoolean isSum) throws BusinessException;

}
