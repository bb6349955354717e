/*
 * Lookups for detail books by primary key or by source relation ids. DetailBookTransUtil uses the
 * type-and-org form of queryDelBillByRelationId to find bills to purge. The String... des_org
 * overloads accept zero or more orgs.
 */
package fendetor.itf.fip.detailbook;

import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.pub.BusinessException;

/**
 * 明细账单据查询(按主键、按来源单据号).
 */
public interface IDetailBookBillQueryService {

	AggDetailBookVO[] queryByPks(String[] pks) throws BusinessException;

	AggDetailBookVO[] queryByRelationId(String[] relationIds, String des_billtype, String... des_org) throws BusinessException;

	AggDetailBookVO[] queryByRelationId(String[] relationIds) throws BusinessException;

	AggDetailBookVO[] queryDelBillByRelationId(String[] relationIds) throws BusinessException;

	AggDetailBookVO[] queryDelBillByRelationId(String[] relationIds, String des_billtype, String des_org) throws BusinessException;

	AggDetailBookVO[] queryByRelationIdForDelete(String[] relationIds, String des_billtype, String... des_org) throws BusinessException;
}
