/*
 * Clears the template cache and the platform configuration cache together, so the next lookups
 * read current settings.
 */
package nc.pub.fip.pubtools;

import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.cache.memcache.TemplateCache;

/**
 * 业务层缓存清理：生成、重算前清掉模板与平台设置缓存，按最新设置处理。
 */
public class FipBSCacheCleaner {

	public static void clearAllCache() {
		TemplateCache.clear();
		FipConfigCache.clear();
	}
}
