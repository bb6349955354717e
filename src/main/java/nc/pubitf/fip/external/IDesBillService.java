/*
 * Declares the target-bill lifecycle. needConfirm reports whether confirmation applies, saveBill
 * and confirmBill each take a list of FipSaveResultVO and return a collection of the same type,
 * deleteBill removes bills named by relation records, and getTeplateIsleach returns template
 * flags.
 */
package nc.pubitf.fip.external;

import java.util.Collection;
import java.util.List;

import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 目标单据服务：保存、确认、删除平台生成的目标单据（目标系统实现，单据注册的desbillservclass）。
 */
public interface IDesBillService {

	UFBoolean needConfirm() throws BusinessException;

	Collection<FipSaveResultVO> saveBill(List<FipSaveResultVO> savelist) throws BusinessException;

	Collection<FipSaveResultVO> confirmBill(List<FipSaveResultVO> confirmlist) throws BusinessException;

	void deleteBill(List<FipRelationInfoVO> relations) throws BusinessException;

	TeplateIsleachFlags getTeplateIsleach() throws BusinessException;

}
