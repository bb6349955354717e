/*
 * Contract for voucher attribute settings: two queries by an example VO, batch save through
 * BatchOperateVO, copying a key list from one group to other groups, and import of entity
 * attribute configs together with attribute VOs.
 */
package nc.itf.fip.voucherattrcfg;

import java.util.List;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.fip.voucherattrcfg.VoucherAttrVO;
import nc.vo.pub.BusinessException;

/**
 * 凭证属性配置服务.
 */
public interface IVoucherAttrCfgService {

	VoucherAttrVO[] queryByVO(VoucherAttrVO qrvo) throws BusinessException;

	BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException;

	void copyToGroup(String pk_group, List<String> pkList, List<String> groupList) throws BusinessException;

	void importAttrCfg(EntityAttributeConfigVO[] entityVOs, VoucherAttrVO[] attrVOs) throws BusinessException;

	VoucherAttrVO[] queryVoucherAttrByVO(VoucherAttrVO qrvo) throws BusinessException;
}
