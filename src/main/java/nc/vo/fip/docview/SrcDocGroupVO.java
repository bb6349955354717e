/*
 * One source document entry in a document view's source group, stored in fip_srcdocgroup keyed by
 * pk_srcdocgroup and tied to DocViewListVO through pk_classview. The docindex field numbers the
 * entries within a group. toString yields the source document id, which is what the header's
 * srcdocobj list prints.
 */
package nc.vo.fip.docview;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 档案视图的来源档案组：按序号排列的来源档案实体.
 */
public class SrcDocGroupVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_srcdocgroup;
	private String pk_classview;
	private String pk_srcdocid;
	/**
	 * Boxed, so an unset index is null. Nothing here checks that indexes within one view are
	 * unique or contiguous.
	 */
	private Integer docindex;
	private Integer dr;
	private UFDateTime ts;

	public static String getDefaultTableName() {
		return "fip_srcdocgroup";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_srcdocgroup";
	}

	@Override
	public String getParentPKFieldName() {
		return "pk_classview";
	}

	public String getPk_srcdocgroup() {
		return pk_srcdocgroup;
	}

	public void setPk_srcdocgroup(String pk_srcdocgroup) {
		this.pk_srcdocgroup = pk_srcdocgroup;
	}

	public String getPk_classview() {
		return pk_classview;
	}

	public void setPk_classview(String pk_classview) {
		this.pk_classview = pk_classview;
	}

	public String getPk_srcdocid() {
		return pk_srcdocid;
	}

	public void setPk_srcdocid(String pk_srcdocid) {
		this.pk_srcdocid = pk_srcdocid;
	}

	public Integer getDocindex() {
		return docindex;
	}

	public void setDocindex(Integer docindex) {
		this.docindex = docindex;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public UFDateTime getTs() {
		return ts;
	}

	public void setTs(UFDateTime ts) {
		this.ts = ts;
	}

	/**
	 * Returns pk_srcdocid, so a list of entries with ids a and b prints as [a, b]. An entry whose
	 * id is unset prints as null.
	 */
	@Override
	public String toString() {
		return pk_srcdocid;
	}
}
