package nc.pub.fip.pubtools;

import nc.itf.fip.cache.memcache.DetailBookCache;
import nc.itf.fip.cache.memcache.TxBillDataCache;

/**
 * 清除交易单据和明细账的缓存.
 */
public class TxBillAndDetailBookCacheCleaner {

	public static void clearAllCache() {
		TxBillDataCache.clear();
		DetailBookCache.clear();
	}
}
