/*
 * Result of summing source bills into one target bill: the bill object, its relation info and the
 * relation info of each source that took part. Because billVO is typed Object, the whole holder
 * serializes only if that object is itself serializable.
 */
package nc.vo.fip.external;

import java.io.Serializable;

import nc.vo.fip.service.FipRelationInfoVO;

/**
 * 汇总结果：汇总后的目标单据、它的关系信息和参与汇总的来源关系.
 */
public class FipBillSumRSVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object billVO;

	private FipRelationInfoVO messageinfo;

	/**
	 * One entry per source relation that fed the summed bill, held by reference and null until
	 * set.
	 */
	private FipRelationInfoVO[] relationvos;

	public Object getBillVO() {
		return billVO;
	}

	public void setBillVO(Object billVO) {
		this.billVO = billVO;
	}

	public FipRelationInfoVO getMessageinfo() {
		return messageinfo;
	}

	public void setMessageinfo(FipRelationInfoVO messageinfo) {
		this.messageinfo = messageinfo;
	}

	public FipRelationInfoVO[] getRelationvos() {
		return relationvos;
	}

	public void setRelationvos(FipRelationInfoVO[] relationvos) {
		this.relationvos = relationvos;
	}
}
