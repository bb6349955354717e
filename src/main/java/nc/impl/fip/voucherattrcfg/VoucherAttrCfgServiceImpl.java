/*
 * Implements IVoucherAttrCfgService by handing each call to a new VoucherAttrCfgBO, so no state is
 * kept between calls and null results and BusinessExceptions come straight from the BO.
 */
package nc.impl.fip.voucherattrcfg;

import java.util.List;

import nc.itf.fip.voucherattrcfg.IVoucherAttrCfgService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.fip.voucherattrcfg.VoucherAttrVO;
import nc.vo.pub.BusinessException;

public class VoucherAttrCfgServiceImpl implements IVoucherAttrCfgService {
	public VoucherAttrVO[] queryByVO(VoucherAttrVO qrvo) throws BusinessException {
		return new VoucherAttrCfgBO().queryByVO(qrvo);
	}

   public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException{
	   return new VoucherAttrCfgBO().batchSave(vo);
   }
   /**
    * Duplicates found after the copy reach the caller as a BusinessException naming the groups.
    */
   public void copyToGroup(String pk_group,List<String> pkList,
			List<String> groupList) throws BusinessException{
	   new VoucherAttrCfgBO().copyToGroup(pk_group, pkList, groupList);
   }
   /**
    * With empty attrVOs, rows are built fresh from the entities; otherwise the given rows are
    * replaced.
    */
   public void importAttrCfg(EntityAttributeConfigVO[] entityVOs,VoucherAttrVO[] attrVOs) throws BusinessException{
	   new VoucherAttrCfgBO().importAttrCfg(entityVOs, attrVOs);
}
@Override
public VoucherAttrVO[] queryVoucherAttrByVO(VoucherAttrVO qrvo)
		throws BusinessException {
	return new VoucherAttrCfgBO().queryVoucherAttrByVO(qrvo);
}
}
