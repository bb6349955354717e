/*
 * Stand-in for the host platform's multi-language resources. The resource texts are not
 * here: a lookup answers the resource id, followed by its arguments, if any.
 */
package nc.vo.ml;

public class NCLangRes4VoTransl {
	private static final NCLangRes4VoTransl INSTANCE = new NCLangRes4VoTransl();

	public static NCLangRes4VoTransl getNCLangRes() {
		return INSTANCE;
	}

	public String getStrByID(String resource, String id) {
		return id;
	}

	public String getStrByID(String resource, String id, String defaultText, String[] params) {
		return params == null || params.length == 0 ? id : id + "(" + String.join(", ", params) + ")";
	}
}
