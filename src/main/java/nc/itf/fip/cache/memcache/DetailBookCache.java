/*
 * Holds, per thread, aggregated detail-book VOs keyed by their header relation id; clear empties
 * only the calling thread's map.
 */
package nc.itf.fip.cache.memcache;

import java.util.HashMap;
import java.util.Map;

import nc.vo.fip.detailbook.AggDetailBookVO;

/**
 * 本次调用中生成、随目标单据保存的明细账，按来源单据号缓存(线程内).
 */
public class DetailBookCache {

	private static final ThreadLocal<Map<String, AggDetailBookVO>> CACHE = ThreadLocal.withInitial(HashMap::new);

	public static void setCacheData(AggDetailBookVO[] bills) {
		for (AggDetailBookVO bill : bills) {
			// A later bill with the same relation id replaces the earlier one.
			CACHE.get().put(bill.getParentVO().getRelationid(), bill);
		}
	}

	public static void clear() {
		CACHE.get().clear();
	}
}
