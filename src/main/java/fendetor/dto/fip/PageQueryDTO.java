/*
 * Carries one page of a paged query: every matching primary key plus the head objects of the
 * current page only. Both arrays are stored and returned as given.
 */
package fendetor.dto.fip;

import java.io.Serializable;

/**
 * 分页查询结果：全部主键及当前页的表头数据
 */
public class PageQueryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] allPKs;
	private Object[] currentHeadVOs;

	public String[] getAllPKs() {
		return allPKs;
	}

	public void setAllPKs(String[] allPKs) {
		this.allPKs = allPKs;
	}

	public Object[] getCurrentHeadVOs() {
		return currentHeadVOs;
	}

	public void setCurrentHeadVOs(Object[] currentHeadVOs) {
		this.currentHeadVOs = currentHeadVOs;
	}
}
