/*
 * Stand-in for the host platform's primary-key lock: a lock is held by the thread that took it
 * until it releases it (or until the call the host dispatched ends on that thread).
 */
package nc.bs.uap.lock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PKLock {
	private static final PKLock INSTANCE = new PKLock();

	private final Map<String, Thread> locks = new ConcurrentHashMap<>();

	public static PKLock getInstance() {
		return INSTANCE;
	}

	public boolean acquireLock(String key, String user, String ds) {
		Thread owner = locks.putIfAbsent(key, Thread.currentThread());
		return owner == null || owner == Thread.currentThread() || !owner.isAlive();
	}

	public boolean addDynamicLock(String key) {
		return acquireLock(key, null, null);
	}

	public synchronized boolean acquireBatchLock(String[] keys, String user, String ds) {
		for (String key : keys) {
			Thread owner = locks.get(key);
			if (owner != null && owner != Thread.currentThread() && owner.isAlive())
				return false;
		}
		for (String key : keys)
			locks.put(key, Thread.currentThread());
		return true;
	}

	public void releaseBatchLock(String[] keys, String user, String ds) {
		for (String key : keys)
			locks.remove(key, Thread.currentThread());
	}
}
