/*
 * Resolves the transfer template for a group, target org, source and target bill types and three
 * factors by querying ITransTemplateQryService. The first result is cached in a shared map, with
 * access guarded by synchronizing on the map. The relation overload derives the seven key parts
 * from target and source relation info. Entries persist until clear.
 */
package nc.itf.fip.cache.memcache;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

import fendetor.pubitf.fip.transtemplate.ITransTemplateQryService;

/**
 * 转换模板缓存：按集团、目标组织、来源及目标单据类型、三个模板要素缓存适用的转换模板，请求结束时清理.
 */
public class TemplateCache {

	private static final Map<String, TransTemplateVO> CACHE = new HashMap<String, TransTemplateVO>();

	public static TransTemplateVO getCacheData(String pk_group, String des_org, String src_billtype,
			String des_billtype, String factor1, String factor2, String factor3) {
		// Parts are joined with "|" after String.valueOf, so a null part appears as the text
		// "null".
		String key = String.join("|", String.valueOf(pk_group), String.valueOf(des_org), String.valueOf(src_billtype),
				String.valueOf(des_billtype), String.valueOf(factor1), String.valueOf(factor2), String.valueOf(factor3));
		synchronized (CACHE) {
			// Uses containsKey rather than get, so a cached null (no template) is also a hit and
			// is not queried again.
			if (CACHE.containsKey(key)) {
				return CACHE.get(key);
			}
		}
		// The lock is not held during the query, so two threads that miss on one key each query
		// and each store their result.
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("pk_group", pk_group);
		condition.put("des_org", des_org);
		condition.put("src_billtype", src_billtype);
		condition.put("des_billtype", des_billtype);
		condition.put("factor1", factor1);
		condition.put("factor2", factor2);
		condition.put("factor3", factor3);
		TransTemplateVO[] vos;
		try {
			vos = NCLocator.getInstance().lookup(ITransTemplateQryService.class).queryTransTemplateByCond(condition);
		} catch (BusinessException e) {
			// The checked exception is wrapped as unchecked because this method declares none.
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
		// With several matches only the first is kept; with none, null is cached.
		TransTemplateVO vo = vos == null || vos.length == 0 ? null : vos[0];
		synchronized (CACHE) {
			CACHE.put(key, vo);
		}
		return vo;
	}

	/** 关联关系适用的模板：目标集团与组织、来源与目标单据类型，来源的三个自定义档案为模板要素 */
	public static TransTemplateVO getCacheData(FipBasicRelationVO relation) {
		// Group and org come from the destination side, bill types from both sides, and the three
		// factors from source defdoc1 to defdoc3.
		FipRelationInfoVO src = relation.getSrcRelation();
		FipRelationInfoVO des = relation.getDesRelation();
		return getCacheData(des.getPk_group(), des.getPk_org(), src.getPk_billtype(), des.getPk_billtype(),
				src.getDefdoc1(), src.getDefdoc2(), src.getDefdoc3());
	}

	public static void clear() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}
}
