/*
 * Caches platform settings per group and source bill type in a shared concurrent map keyed
 * "group@srctype". The single-target overload filters the cached array by destination bill type,
 * and clear drops every entry.
 */
package nc.itf.fip.cache.memcache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.config.IFipConfig;
import nc.vo.fip.config.ConfigVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 平台设置缓存：按集团和来源单据类型缓存其平台设置.
 */
public class FipConfigCache {

	private static final Map<String, ConfigVO[]> CACHE = new ConcurrentHashMap<String, ConfigVO[]>();

	/**
	 * 集团下来源单据类型的平台设置，autoAdd为真时补齐未定义的设置.
	 */
	public static ConfigVO[] getCacheData(String pk_group, String src_billtype, boolean autoAdd)
			throws BusinessException {
		String key = pk_group + "@" + src_billtype;
		// autoAdd always bypasses the cache and queries with auto-fill, and its result then
		// replaces the cached entry, so later non-autoAdd reads see the filled set.
		ConfigVO[] vos = autoAdd ? null : CACHE.get(key);
		if (vos == null) {
			ConfigVO qvo = new ConfigVO();
			qvo.setPk_group(pk_group);
			qvo.setSrc_billtype(src_billtype);
			vos = NCLocator.getInstance().lookup(IFipConfig.class).queryByVO(qvo, UFBoolean.valueOf(autoAdd));
			// An empty array is stored, so a type with no settings is not queried again.
			if (vos == null)
				vos = new ConfigVO[0];
			CACHE.put(key, vos);
		}
		return vos;
	}

	/**
	 * 集团下来源单据到目标单据的平台设置，没有时为null.
	 */
	public static ConfigVO getCacheData(String pk_group, String src_billtype, String des_billtype, boolean autoAdd)
			throws BusinessException {
		for (ConfigVO vo : getCacheData(pk_group, src_billtype, autoAdd)) {
			// A null des_billtype never matches, so the result is null.
			if (des_billtype != null && des_billtype.equals(vo.getDes_billtype()))
				return vo;
		}
		return null;
	}

	public static void clear() {
		CACHE.clear();
	}
}
