/*
 * Finds a class definition by querying the class definition service with group, organisation and
 * target bill type, then taking the first result whose main property key equals the one given. No
 * match, a null key or a service error all give null.
 */
package nc.itf.fip.cache.memcache;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.classdef.IClassDefService;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.pub.BusinessException;

/**
 * 分类定义：按集团、组织（含账簿类型及全局的）、目标单据类型取主属性为给定主键的分类定义.
 */
public class ClassDefineCache {

	public static ClassDefineVO getCacheData(String pk_group, String pk_org, String des_billtype, String pk_classmainprop) {
		ClassDefineVO qvo = new ClassDefineVO();
		qvo.setPk_group(pk_group);
		qvo.setPk_org(pk_org);
		qvo.setDes_billtype(des_billtype);
		try {
			ClassDefineVO[] vos = NCLocator.getInstance().lookup(IClassDefService.class).queryByVO(qvo);
			if (vos != null) {
				for (ClassDefineVO vo : vos) {
					if (pk_classmainprop != null && pk_classmainprop.equals(vo.getPk_classmainprop())) {
						return vo;
					}
				}
			}
		} catch (BusinessException e) {
			// The error is logged and not rethrown, so callers see the same null as for no match.
			Logger.error("", e);
		}
		return null;
	}
}
