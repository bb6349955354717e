/*
 * Declares maintenance of mappings between bill items and TX bill fields: query, batch save,
 * importing items together with their mappings, and copyToGroup, which takes a group, a list of
 * keys and a list of groups.
 */
package nc.itf.fip.billmapping;

import java.util.List;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.pub.BusinessException;

/**
 * 单据项目与交易单据（中间表）字段的映射服务
 */
public interface IFipBillMappingService {

	public BillMappingVO[] queryByVO(BillMappingVO qvo) throws BusinessException;

	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;

	public void importBillItem(BillItemVO[] itemVOs, BillMappingVO[] mappingVOs) throws BusinessException;

	public BillMappingVO[] queryBillMappingByVO(BillMappingVO vo) throws BusinessException;

	public void copyToGroup(String pk_group, List<String> pkList, List<String> groupList) throws BusinessException;
}
