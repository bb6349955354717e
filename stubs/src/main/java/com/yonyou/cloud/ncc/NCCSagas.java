/*
 * Stand-in for the cloud platform's saga (long transaction) API. A saga is a global id and a
 * branch id on this thread. A compensation registered with compensate(...) is kept under the
 * saga's global id; it is not run: the host runs each call in one transaction, which a failing
 * call rolls back whole.
 */
package com.yonyou.cloud.ncc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Host;

public class NCCSagas {
	private static final ThreadLocal<String[]> SAGA = new ThreadLocal<>();

	private static final Map<String, List<Object[]>> COMPENSATIONS = new ConcurrentHashMap<>();

	public static void startNewSaga() {
		SAGA.set(new String[] { Host.newKey(), Host.newKey() });
	}

	public static void startAddSaga() {
		if (SAGA.get() == null)
			startNewSaga();
		else
			SAGA.get()[1] = Host.newKey();
	}

	public static String getGtxid() {
		return SAGA.get() == null ? null : SAGA.get()[0];
	}

	public static String getTxid() {
		return SAGA.get() == null ? null : SAGA.get()[1];
	}

	public static void compensate(Class<?> service, Map<String, Serializable> paramMap) {
		if (SAGA.get() == null)
			startNewSaga();
		COMPENSATIONS.computeIfAbsent(getGtxid(), k -> new ArrayList<>()).add(new Object[] { service, paramMap });
	}
}
