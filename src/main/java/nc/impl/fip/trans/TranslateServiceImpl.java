/*
 * Converts a data object by a translation template, passing the basic relation, template and data
 * to a new DefaultTranslator on each call.
 */
package nc.impl.fip.trans;

import nc.itf.fip.trans.ITranslateService;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.transtemplate.DefaultTranslator;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

public class TranslateServiceImpl implements ITranslateService {
	public Object convert_RequiresNew(FipBasicRelationVO fipBasicRelationVO, TransTemplateVO templatevo, Object datavo)
			throws BusinessException {
		return new DefaultTranslator().convert(fipBasicRelationVO, templatevo, datavo);
	}

}
