/*
 * One translation request: an entity id plus the primary keys to turn into codes or names. Because
 * the keys are a Set, duplicates collapse before the call.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;
import java.util.Set;

/**
 * 档案翻译参数：档案实体id及要翻译的主键
 */
public class DocTranslateDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Set<String> pks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Set<String> getPks() {
		return pks;
	}

	public void setPks(Set<String> pks) {
		this.pks = pks;
	}
}
