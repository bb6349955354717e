/* Stand-in for the exchange platform's (PFXX) scheme field: its tag, description and base-document entity. */
package nc.vo.pfxx.scheme;

import java.io.Serializable;

public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String matchTag;
	private final String desc;
	private final String baseDocMetaDataID;

	public Field(String matchTag, String desc, String baseDocMetaDataID) {
		this.matchTag = matchTag;
		this.desc = desc;
		this.baseDocMetaDataID = baseDocMetaDataID;
	}

	public String getMatchTag() {
		return matchTag;
	}

	public String getDesc() {
		return desc;
	}

	public String getBaseDocMetaDataID() {
		return baseDocMetaDataID;
	}
}
