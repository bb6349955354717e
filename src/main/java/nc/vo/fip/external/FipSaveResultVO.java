/*
 * Result of saving a target bill: the saved bill, its relation info and a flag marking a zero
 * amount. DesBillSaveResultVO carries one of these when a save succeeds.
 */
package nc.vo.fip.external;

import java.io.Serializable;

import nc.vo.fip.service.FipRelationInfoVO;

/**
 * 目标单据保存结果：保存的单据、它的关系信息，及金额是否为零（零金额不生成）.
 */
public class FipSaveResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object billVO;

	private FipRelationInfoVO messageinfo;

	/**
	 * Primitive, so it reads false until setZeroOfAmt(true) is called; a fresh result is therefore
	 * treated as a non-zero amount.
	 */
	private boolean zeroOfAmt;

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

	public boolean isZeroOfAmt() {
		return zeroOfAmt;
	}

	public void setZeroOfAmt(boolean zeroOfAmt) {
		this.zeroOfAmt = zeroOfAmt;
	}
}
