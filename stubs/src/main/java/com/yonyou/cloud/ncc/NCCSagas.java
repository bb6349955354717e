/*
 * Stand-in for the cloud platform's saga (long transaction) API. A saga is a global id and a
 * branch id on this thread; a compensation registered with compensate(...) is run, through the
 * service registered for its interface, when the call the host dispatched fails.
 */
package com.yonyou.cloud.ncc;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.component.RemoteProcessComponent;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import standin.Host;

public class NCCSagas {
	private static final ThreadLocal<String[]> SAGA = new ThreadLocal<>();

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
		RemoteProcessComponetFactory factory = new RemoteProcessComponetFactory();
		factory.addThreadScopePostProcess("NCCSagas.compensate." + Host.newKey(), new RemoteProcessComponent() {
			public void preProcess() {
			}

			public void postProcess() {
			}

			public void postErrorProcess(Throwable ex) {
				try {
					Object impl = NCLocator.getInstance().lookup(service);
					Method m = service.getMethod("doSagasCompensate", Map.class);
					m.invoke(impl, paramMap);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
