/* Stand-in for the host's server-side multi-language resources: answers the resource id (the texts are not here). */
package nc.bs.ml;

import nc.vo.ml.NCLangRes4VoTransl;

public class NCLangResOnserver {
	private static final NCLangResOnserver INSTANCE = new NCLangResOnserver();

	public static NCLangResOnserver getInstance() {
		return INSTANCE;
	}

	public String getStrByID(String resource, String id) {
		return NCLangRes4VoTransl.getNCLangRes().getStrByID(resource, id);
	}
}
