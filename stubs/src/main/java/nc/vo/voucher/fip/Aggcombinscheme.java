/* Stand-in for the general ledger's voucher sum rule bill (head CombinschemeVO). */
package nc.vo.voucher.fip;

import java.io.Serializable;

public class Aggcombinscheme implements Serializable {
	private static final long serialVersionUID = 1L;

	private CombinschemeVO parentVO;

	public CombinschemeVO getParentVO() {
		return parentVO;
	}

	public void setParentVO(CombinschemeVO parentVO) {
		this.parentVO = parentVO;
	}
}
