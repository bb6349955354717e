/*
 * Helpers for saga processing: PKLock row locks keyed by table name plus primary key, ts checks
 * against the database, an in-process flag on operating logs, and two static per-batch maps for
 * error lists and progress. The maps live only in this JVM, and deleteErrMsg is the only removal,
 * touching error lists alone.
 */
package nc.pub.fip.pubtools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.uap.lock.PKLock;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 分布式事务(非合并部署)下的公共处理：动态锁、时间戳校验、批次的处理进度与错误消息.
 * 批次进度与错误消息按批次号保存，供前台按批次号读取.
 */
public class SagasUtil {

	/** 批次号 -> 该批次的错误消息 */
	private static final Map<String, List<Map<String, Object>>> ERRMSGS = new ConcurrentHashMap<String, List<Map<String, Object>>>();

	/** 批次号 -> (列表键/计数键 -> 进度) */
	private static final Map<String, Map<String, Object>> PROGRESS = new ConcurrentHashMap<String, Map<String, Object>>();

	public static IFipInterfaceCenterService getFipInterfaceCenterService(String billtype) {
		return NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
	}

	public static String generateUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void addDynamicLock(SuperVO[] vos) throws BusinessException {
		if (vos == null || vos.length == 0) {
			return;
		}
		String[] keys = new String[vos.length];
		for (int i = 0; i < vos.length; i++) {
			// Example: table name t and key 1001 give lock key t1001; addSingleDynamicLock builds
			// keys the same way, so both methods lock the same row.
			keys[i] = vos[i].getTableName() + vos[i].getPrimaryKey();
		}
		// A false batch result throws the same message id that handleDataInProcess uses for a log
		// already in process.
		if (!PKLock.getInstance().acquireBatchLock(keys, null, null)) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0003"));
		}
	}

	public static boolean addSingleDynamicLock(SuperVO vo) {
		return PKLock.getInstance().acquireLock(vo.getTableName() + vo.getPrimaryKey(), null, null);
	}

	/**
	 * 数据已被删除或修改(ts不同)时报错.
	 */
	public static void checkBillsTs(SuperVO[] vos) throws BusinessException {
		if (vos == null) {
			return;
		}
		BaseDAO dao = new BaseDAO();
		for (SuperVO vo : vos) {
			SuperVO dbvo = (SuperVO) dao.retrieveByPK(vo.getClass(), vo.getPrimaryKey());
			Object ts = vo.getAttributeValue("ts");
			// A row missing from the database always fails; a VO whose own ts is null skips the
			// comparison, so only its existence is checked.
			if (dbvo == null || (ts != null && !ts.equals(dbvo.getAttributeValue("ts")))) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0033"));
			}
		}
	}

	/**
	 * 设为处理中(operateflag 3)；不设置时校验没有处理中的日志.
	 */
	public static void handleDataInProcess(OperatingLogVO[] vos, UFBoolean inProcess) throws BusinessException {
		if (vos == null) {
			return;
		}
		BaseDAO dao = new BaseDAO();
		for (OperatingLogVO vo : vos) {
			// With inProcess true, each log is set to 3 in the database and in the VO. Otherwise a
			// log whose in-memory flag is already 3 throws, so the VO's flag is checked, not the
			// database row.
			if (inProcess != null && inProcess.booleanValue()) {
				SQLParameter param = new SQLParameter();
				param.addParam(vo.getPk_operatinglog());
				dao.executeUpdate("update " + OperatingLogVO.getDefaultTableName() + " set operateflag=3 where pk_operatinglog=?", param);
				vo.setOperateflag(3);
			} else if (vo.getOperateflag() != null && vo.getOperateflag().intValue() == 3) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0003"));
			}
		}
	}

	public static void deleteErrMsg(String[] batchnos) {
		if (batchnos == null) {
			return;
		}
		for (String batchno : batchnos) {
			ERRMSGS.remove(batchno);
		}
	}

	public static void saveAndPushErrorMsg(Map<String, Object> errMap) {
		Object batchno = errMap.get("sagas_business_batch_no");
		if (batchno == null) {
			// Without either key, String.valueOf gives the key "null", shared by all such
			// messages.
			batchno = errMap.get("batchno");
		}
		// A synchronized list, since several threads may add errors for one batch.
		ERRMSGS.computeIfAbsent(String.valueOf(batchno), k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>())).add(errMap);
		pushErrorMsg(errMap);
	}

	public static void pushErrorMsg(Map<String, Object> map) {
		Logger.error("fip sagas error: " + map);
	}

	public static void pushSuccessMsg(Map<String, Object> map) {
		// Replaces any earlier success entry; the key comes from batchno alone, unlike
		// saveAndPushErrorMsg.
		progress(String.valueOf(map.get("batchno"))).put("success", map);
	}

	/**
	 * 记录批次的处理结果：状态加入列表键，计数键加一；全部处理完(计数达到批次数)时结束该批次.
	 */
	@SuppressWarnings("unchecked")
	public static void processMsgsResult(String batchno, int status, int batchSize, String listKey, String countKey) {
		if (batchno == null) {
			return;
		}
		Map<String, Object> progress = progress(batchno);
		// Example: batchSize 3 and three calls give counts 1, 2 and 3, and done turns true on the
		// third; later calls stay done. Locking the batch map keeps the append and the increment
		// together. listKey and countKey must not be size, done, success or data, or the casts
		// fail or values clash.
		synchronized (progress) {
			((List<Integer>) progress.computeIfAbsent(listKey, k -> new ArrayList<Integer>())).add(status);
			int count = (Integer) progress.getOrDefault(countKey, 0) + 1;
			progress.put(countKey, count);
			progress.put("size", batchSize);
			progress.put("done", UFBoolean.valueOf(count >= batchSize));
		}
	}

	public static void processMsgsResultWithPushData(String batchno, int status, int batchSize, String listKey,
			String countKey, Map<String, Object> map) {
		processMsgsResult(batchno, status, batchSize, listKey, countKey);
		if (batchno != null) {
			// Written after the count, outside the lock, replacing any earlier data for the batch.
			progress(batchno).put("data", map);
		}
	}

	private static Map<String, Object> progress(String batchno) {
		return PROGRESS.computeIfAbsent(batchno, k -> new ConcurrentHashMap<String, Object>());
	}
}
