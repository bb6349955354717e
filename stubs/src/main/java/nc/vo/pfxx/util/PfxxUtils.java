/* Stand-in for the exchange platform's (PFXX) helper: its scheme-file service. */
package nc.vo.pfxx.util;

public class PfxxUtils {
	private static final PFxxFileService SERVICE = new PFxxFileService();

	public static PFxxFileService lookUpPFxxFileService() {
		return SERVICE;
	}
}
