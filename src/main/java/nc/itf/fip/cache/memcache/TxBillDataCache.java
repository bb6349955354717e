/*
 * Holds, per thread, unsaved transaction bills keyed by header relation id. A repeated id replaces
 * the earlier bill, and clear empties only the calling thread's map.
 */
package nc.itf.fip.cache.memcache;

import java.util.HashMap;
import java.util.Map;

import nc.vo.fip.txbill.AggTXBillVO;

/**
 * 本次调用中生成、尚未保存的交易单据，按来源单据号缓存(线程内).
 */
public class TxBillDataCache {

	private static final ThreadLocal<Map<String, AggTXBillVO>> CACHE = ThreadLocal.withInitial(HashMap::new);

	public static void setCacheData(AggTXBillVO[] bills) {
		for (AggTXBillVO bill : bills) {
			CACHE.get().put(bill.getParentVO().getRelationid(), bill);
		}
	}

	public static void clear() {
		CACHE.get().clear();
	}
}
