/*
 * Describes one document entity as listed by IDocViewListQuery.getDocVOLst. It holds the entity
 * name, display title, key and component id, plus the resource id and module that go with it. All
 * six fields are plain string properties with no defaults.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;

/**
 * 档案实体：元数据类的名称、显示名、id、组件及多语资源
 */
public class DocVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private String key;
	private String componentid;
	private String resid;
	private String resmodule;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getComponentid() {
		return componentid;
	}

	public void setComponentid(String componentid) {
		this.componentid = componentid;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getResmodule() {
		return resmodule;
	}

	public void setResmodule(String resmodule) {
		this.resmodule = resmodule;
	}
}
