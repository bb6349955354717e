/* Stand-in for the host platform's answer of a batch enable/disable: the rows it changed. */
package nc.bs.bd.service;

import nc.vo.pub.SuperVO;

public class ValueObjWithErrLog implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final SuperVO[] vos;

	public ValueObjWithErrLog(SuperVO[] vos) {
		this.vos = vos;
	}

	public SuperVO[] getVos() {
		return vos;
	}
}
