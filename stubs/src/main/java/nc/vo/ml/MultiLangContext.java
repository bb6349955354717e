/* Stand-in for the host platform's language context: the caller's language is the first (seq 1). */
package nc.vo.ml;

public class MultiLangContext {
	private static final MultiLangContext INSTANCE = new MultiLangContext();

	public static MultiLangContext getInstance() {
		return INSTANCE;
	}

	public int getCurrentLangSeq() {
		return 1;
	}
}
