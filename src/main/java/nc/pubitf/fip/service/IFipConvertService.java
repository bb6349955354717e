/*
 * Declares one conversion that takes a target relation record plus a collection of source messages
 * and returns a list of FipTranslateResultVO.
 */
package nc.pubitf.fip.service;

import java.util.Collection;
import java.util.List;

import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.pub.BusinessException;

/**
 * 只转换不保存：按模板把来源单据转换为目标单据（生单预览）。
 */
public interface IFipConvertService {

	List<FipTranslateResultVO> convertOnly(FipRelationInfoVO desinfo, Collection<FipBaseMessageVO> srcbills)
			throws BusinessException;

}
