/*
 * RelRefBean holds an array of these. Both fields are plain strings that read null until set.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;

/**
 * 参照信息：参照名称及地址（枚举时为枚举值）
 */
public class RefInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
