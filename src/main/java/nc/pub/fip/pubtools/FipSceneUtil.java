/*
 * Infers the current scene by walking the current thread's stack on every call and matching method
 * names only, so a method of that name in any class counts.
 */
package nc.pub.fip.pubtools;

/**
 * 当前处理场景，按调用栈上的方法判断（与日志删除、抽取时的场景判断同一方式）。
 */
public class FipSceneUtil {

	/** 随消息即时生成或后台定时处理 */
	public static boolean isGenerateSoonOrTime() {
		return onStack("sendMessages") || onStack("processByPK");
	}

	/** 交易记录场景：1 重算（先删已有记录），2 随消息生成或抽取生成，0 其他 */
	public static Integer isRecomputeOfScene1() {
		// Recompute is tested first: a stack holding both recomputeByPKs_atomic and sendMessages
		// gives 1.
		if (onStack("recomputeByPKs_atomic")) {
			return 1;
		}
		if (onStack("sendMessages") || onStack("drawSrcBillByBill")) {
			return 2;
		}
		return 0;
	}

	/** 汇总重算 */
	public static boolean isSumScene() {
		return onStack("recomputeSum");
	}

	private static boolean onStack(String method) {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (method.equals(e.getMethodName())) {
				return true;
			}
		}
		return false;
	}
}
