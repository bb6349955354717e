/*
 * Translates source bills into target bills without saving them, one result per source message in
 * input order. Each message gets a relation whose target is a clone of desinfo, completed with the
 * source group and, when absent, the organisation from FipMessageBO.getDesOrg, before
 * BOTranslateCenter runs.
 */
package nc.impl.fip.trans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.impl.fip.service.pub.FipMessageBO;
import nc.itf.fip.trans.BOTranslateCenter;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pubitf.fip.service.IFipConvertService;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.fip.trans.FipTranslateResultVO;
import nc.vo.pub.BusinessException;

/**
 * 只转换不保存：每条来源消息按组织规则定出目标组织，按适用的模板转换，结果不保存。
 */
public class FipConvertServiceImpl implements IFipConvertService {

	@Override
	public List<FipTranslateResultVO> convertOnly(FipRelationInfoVO desinfo, Collection<FipBaseMessageVO> srcbills)
			throws BusinessException {
		List<FipTranslateResultVO> rs = new ArrayList<FipTranslateResultVO>();
		// Null input gives an empty list, not null.
		if (srcbills == null) {
			return rs;
		}
		// Caches are cleared once per call, before any message is processed.
		FipBSCacheCleaner.clearAllCache();
		FipMessageBO messagebo = new FipMessageBO();
		for (FipBaseMessageVO message : srcbills) {
			FipBasicRelationVO relation = new FipBasicRelationVO();
			FipRelationInfoVO src = message.getMessageinfo();
			relation.setSrcRelation(src);
			FipRelationInfoVO des = (FipRelationInfoVO) desinfo.clone();
			// Fields already set in desinfo take precedence; only a null group or org is filled in
			// per message.
			if (des.getPk_group() == null) {
				des.setPk_group(src.getPk_group());
			}
			if (des.getPk_org() == null) {
				des.setPk_org(messagebo.getDesOrg(relation, message.getBillVO(), des.getPk_billtype()));
			}
			relation.setDesRelation(des);
			FipTransVO transvo = new FipTransVO();
			transvo.setMessagevo(relation);
			transvo.setDatavo(message.getBillVO());
			FipTranslateResultVO vo = new FipTranslateResultVO();
			vo.setDesBills(BOTranslateCenter.translate(transvo));
			rs.add(vo);
		}
		return rs;
	}
}
