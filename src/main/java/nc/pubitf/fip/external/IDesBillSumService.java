/*
 * Declares one call that takes a list of FipBillSumRSVO groups and a summary-rule key, and returns
 * the merged FipBillSumRSVO results.
 */
package nc.pubitf.fip.external;

import java.util.Collection;
import java.util.List;

import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.pub.BusinessException;

/**
 * 目标单据汇总服务：按汇总规则把各组关联的目标单据合并（单据注册的desbillsumclass）。
 */
public interface IDesBillSumService {

	Collection<FipBillSumRSVO> querySumBill(List<FipBillSumRSVO> sumlist, String pk_sumrule) throws BusinessException;

}
