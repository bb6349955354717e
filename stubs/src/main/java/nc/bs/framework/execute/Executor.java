/* Stand-in for the host platform's worker thread. */
package nc.bs.framework.execute;

public class Executor extends Thread {
	public Executor(Runnable task) {
		super(task);
	}

	public Executor(Runnable task, String name) {
		super(task, name);
	}
}
