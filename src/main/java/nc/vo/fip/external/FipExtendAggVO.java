/*
 * A bill fetched by relation info, holding its relation id, the bill object and the
 * FipRelationInfoVO that describes it. billVO is untyped, so callers cast it, and it must be
 * serializable for this holder to serialize.
 */
package nc.vo.fip.external;

import java.io.Serializable;

import nc.vo.fip.service.FipRelationInfoVO;

/**
 * 按关联信息查回的单据：单据VO、单据号及其关联信息.
 */
public class FipExtendAggVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept separately from messageinfo; nothing here checks that the two carry the same relation
	 * id.
	 */
	private String relationID;
	private Object billVO;
	private FipRelationInfoVO messageinfo;

	public String getRelationID() {
		return relationID;
	}

	public void setRelationID(String relationID) {
		this.relationID = relationID;
	}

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
}
