/*
 * Runs queued Runnable tasks with a cap on how many count as running at once. Tasks are queued
 * with addTask, setLimitCount optionally sets the cap, and run then dispatches them first-in
 * first-out, either on new Executor threads or inline. run returns only after runningcount drops
 * back to zero. The count falls only through poolpop, so each dispatched task must call poolpop
 * exactly once when it finishes.
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import nc.bs.framework.execute.Executor;
import nc.bs.logging.Logger;
import nc.pubitf.fip.task.ServerDistributeCenter;
import nc.vo.fip.relation.FipRelationVO;

/**
 * 非业务组件使用的线程池
 * 
 *
 */
public class RecomputeThreadPool implements Runnable {


	String wherepart = null;

	public String getWherepart() {
		return wherepart;
	}

	public void setWherepart(String wherepart) {
		this.wherepart = wherepart;
	}

	FipRelationVO[] partvos = null;

	ConcurrentLinkedQueue<FipRelationVO> q = new ConcurrentLinkedQueue();

	boolean isRunThread = false;

	int querypagesize = 2000;
	int maxsize = 10000;
	int computepagesize = 500;

	ArrayList<Runnable> tasklist = new ArrayList();

	int runningcount = 0;
	int tasklimitcount = 0;

	@Override
	public void run() {

		if (ServerDistributeCenter.getServerCount() > 1) {
			// 多服务器并发
		} else {
			// 单服务器并发

		}

		// A limit of 0 becomes 10 and a negative limit becomes Integer.MAX_VALUE / 2, which in
		// effect removes the cap.
		if (tasklimitcount == 0)
			tasklimitcount = 10;
		if (tasklimitcount < 0)
			tasklimitcount = Integer.MAX_VALUE / 2;
		if (tasklimitcount > Integer.MAX_VALUE) {
			tasklimitcount = Integer.MAX_VALUE;
		}
		while (true) {
			if (!(runningcount <= tasklimitcount && tasklist.size() > 0))
				break;

			// At the cap the loop polls every 100 ms until a finished task calls poolpop and frees
			// a slot.
			if (runningcount == tasklimitcount) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Logger.error("", e);
				}
			} else {
				Runnable task = tasklist.get(0);
				tasklist.remove(0);
				// The count is raised before the task starts, so a fast task's poolpop cannot run
				// before its own increment.
				updaterunningcount(true);
				if (isRunThread) {
					Executor ex = new Executor(task);
					ex.start();
				} else
					task.run();
			}
		}

		// This waits for all dispatched tasks, including inline ones, to report completion through
		// poolpop.
		while (runningcount > 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Logger.error("", e);
			}
		}

	}

	public void addTask(Runnable atask) {
		this.tasklist.add(atask);
	}

	public void setLimitCount(int tasklimitcount) {
		this.tasklimitcount = tasklimitcount;
	}

	void updaterunningcount(boolean b) {
		// Increments and decrements synchronize on this pool, because task threads call poolpop
		// while run is reading the count.
		synchronized (this) {
			if (b) {
				this.runningcount++;
			} else {
				this.runningcount--;
			}
		}
	}

	public void poolpop() {
		updaterunningcount(false);
	}

}
