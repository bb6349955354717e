/*
 * Converts one transfer unit into its destination unit using the template that TemplateCache holds
 * for the unit's relation. A missing template throws, and a template whose effect flag is FALSE
 * yields null. Otherwise the input is cloned and its data replaced by DefaultTranslator's
 * conversion.
 */
package nc.itf.fip.trans;

import java.util.ArrayList;
import java.util.List;

import nc.itf.fip.cache.memcache.TemplateCache;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.transtemplate.DefaultTranslator;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 转换中心：按关联关系找到适用的转换模板，把来源单据转换为目标单据。
 */
public class BOTranslateCenter {

	/**
	 * @return 目标单据的转换单元（与传入的共用关联关系）；模板未生效时为null
	 */
	public static List<FipTransVO> translate(FipTransVO transvo) throws BusinessException {
		FipBasicRelationVO relation = transvo.getMessagevo();
		TransTemplateVO template = TemplateCache.getCacheData(relation);
		if (template == null) {
			FipRelationInfoVO src = relation.getSrcRelation();
			FipRelationInfoVO des = relation.getDesRelation();
			throw new BusinessException("no translation template: " + src.getPk_billtype() + "->" + des.getPk_billtype()
					+ ", org " + des.getPk_org());
		}
		// Only an explicit FALSE skips; a null effect flag still converts.
		if (UFBoolean.FALSE.equals(template.getEffectflag())) {
			return null;
		}
		// The clone carries the relation and other fields of the input, and only its data is
		// replaced; the list always holds exactly this one unit.
		FipTransVO vo = (FipTransVO) transvo.clone();
		vo.setDatavo(new DefaultTranslator().convert(relation, template, transvo.getDatavo()));
		List<FipTransVO> rs = new ArrayList<FipTransVO>();
		rs.add(vo);
		return rs;
	}
}
