/* Stand-in for the host platform's step run before and after a remote call. */
package nc.bs.framework.component;

public interface RemoteProcessComponent {
	void preProcess();

	void postProcess();

	void postErrorProcess(Throwable ex);
}
