/*
 * Declares the service for TX bills: insert, update and delete take the client's full bills
 * together with the original bills. Queries run by query scheme, primary keys or source relation
 * ids, and further methods delete, restore, really delete or look up deleted bills by source
 * relation id.
 */
package nc.itf.fip;

import java.util.Map;
import java.util.Set;

import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.pub.BusinessException;

/**
 * 交易单据（中间表）服务：按来源单据关系保存、查询、删除、恢复交易单据.
 */
public interface ITXMessageDataService {

	public AggTXBillVO[] insert(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills) throws BusinessException;

	public AggTXBillVO[] update(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills) throws BusinessException;

	public void delete(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills) throws BusinessException;

	public AggTXBillVO[] query(IQueryScheme queryScheme) throws BusinessException;

	public AggTXBillVO[] queryBillsByPKs(String[] pk_bills) throws BusinessException;

	public AggTXBillVO[] queryBillsBySrcRelationIDs(String[] relationIDs) throws BusinessException;

	public Map<String, Set<String>> requireTXDataShowColumn(String src_billtype) throws BusinessException;

	public void deleteByRelationIDs(String[] ids) throws BusinessException;

	public void restoreBillByDr(String[] relationIds) throws BusinessException;

	public void realDeleteByRelationIDs(String[] relationIds, String[] exTableDimensions) throws BusinessException;

	public AggTXBillVO[] queryDelBillByRelationId(String[] relationIds) throws BusinessException;

	public void realDelete(AggTXBillVO[] bills) throws BusinessException;

	public Set<String> fiterRelationIds(String[] ids) throws BusinessException;
}
