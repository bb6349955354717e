/*
 * Pairs a bill's relation info with the bill data itself so both travel as one serializable
 * message.
 */
package nc.vo.fip.service;

import java.io.Serializable;

/**
 * 平台消息：业务单据数据及其关联信息。
 */
public class FipBaseMessageVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private FipRelationInfoVO messageinfo;
	/**
	 * Typed as Object, so readers must cast it to the bill type they expect.
	 */
	private Object billVO;

	public FipRelationInfoVO getMessageinfo() {
		return messageinfo;
	}

	public void setMessageinfo(FipRelationInfoVO messageinfo) {
		this.messageinfo = messageinfo;
	}

	public Object getBillVO() {
		return billVO;
	}

	public void setBillVO(Object billVO) {
		this.billVO = billVO;
	}
}
