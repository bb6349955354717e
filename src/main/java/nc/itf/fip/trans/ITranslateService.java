/*
 * Contract for converting one source data object, given its relation and translation template,
 * into the destination data object.
 */
package nc.itf.fip.trans;

import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

/**
 * 按转换模板把一张来源单据转换为目标单据。
 */
public interface ITranslateService {

	Object convert_RequiresNew(FipBasicRelationVO fipBasicRelationVO, TransTemplateVO templatevo, Object datavo)
			throws BusinessException;

}
