/*
 * Implements IFipBillMappingService by handing each call to a fresh FipBillMappingBO instance, so
 * no state is kept between calls.
 */
package nc.impl.fip.billmapping;

import java.util.List;

import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.pub.BusinessException;

/**
 * 单据映射定义Service接口的实现类
 */
public class FipBillMappingServiceImpl implements IFipBillMappingService {

    /**
     * 单据映射查询
     */
    @Override
    public BillMappingVO[] queryByVO(BillMappingVO qvo) throws BusinessException {
        return new FipBillMappingBO().queryByVO(qvo);
    }

    /**
     * 单据映射保存
     */
    @Override
    public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException {
        return new FipBillMappingBO().batchSave(vo);
    }

    public void copyToGroup(String pk_group, List<String> pkList, List<String> groupList) throws BusinessException {
        // Goes to FipBillMappingBO.copyToGroup, which saves copies to every listed group except
        // pk_group and raises a BusinessException naming the groups where the duplicate-key check
        // finds rows.
        new FipBillMappingBO().copyToGroup(pk_group, pkList, groupList);
    }


    @Override
    public void importBillItem(BillItemVO[] itemVOs, BillMappingVO[] mappingVOs) throws BusinessException {
        new FipBillMappingBO().importBillItem(itemVOs, mappingVOs);
    }



    @Override
    public BillMappingVO[] queryBillMappingByVO(BillMappingVO vo) throws BusinessException {
        return new FipBillMappingBO().queryBillMappingByVO(vo);
    }
}
