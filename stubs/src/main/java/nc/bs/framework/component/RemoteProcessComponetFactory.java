/*
 * Stand-in for the host platform's registry of steps run after the current call (looked up by
 * the name "RemoteProcessComponetFactory"): steps added for this thread run when the call the
 * host dispatched ends (standin.Host), then are dropped.
 */
package nc.bs.framework.component;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteProcessComponetFactory {
	private static final ThreadLocal<Map<String, RemoteProcessComponent>> POST = ThreadLocal
			.withInitial(LinkedHashMap::new);

	public RemoteProcessComponent getThreadScopePostProcess(String name) {
		return POST.get().get(name);
	}

	public void addThreadScopePostProcess(String name, RemoteProcessComponent component) {
		POST.get().put(name, component);
	}

	/** Starts this thread's scope of steps (a worker thread of a call). */
	public void preProcess() {
		POST.get().clear();
	}

	public void postProcess() {
		endOfCall(null);
	}

	public void postErrorProcess(Throwable error) {
		endOfCall(error);
	}

	public void clearThreadScopePostProcess() {
		POST.get().clear();
	}

	/** Runs and drops this thread's steps; error is the call's failure, or null. */
	public static void endOfCall(Throwable error) {
		Map<String, RemoteProcessComponent> steps = POST.get();
		if (steps.isEmpty())
			return;
		RemoteProcessComponent[] all = steps.values().toArray(new RemoteProcessComponent[0]);
		steps.clear();
		for (RemoteProcessComponent step : all) {
			if (error == null)
				step.postProcess();
			else
				step.postErrorProcess(error);
		}
	}
}
