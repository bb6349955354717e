/*
 * Returned by IDocViewListQuery.getRelRefBean and ITransTemplateCopyService.getRefInfo. It groups
 * an entity's id and name with its references.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;

/**
 * 档案实体及其参照：类型201为实体，203为枚举
 */
public class RelRefBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * A primitive int, so an unset bean reports 0, which is neither 201 nor 203.
	 */
	private int type;
	/**
	 * Null until set, so check it before iterating.
	 */
	private RefInfo[] refs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RefInfo[] getRefs() {
		return refs;
	}

	public void setRefs(RefInfo[] refs) {
		this.refs = refs;
	}
}
