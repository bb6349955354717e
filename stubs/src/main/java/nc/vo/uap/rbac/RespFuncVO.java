/* Stand-in for the host's function granted to a responsibility (table sm_resp_func). */
package nc.vo.uap.rbac;

import nc.vo.pub.SuperVO;

public class RespFuncVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_resp_func;
	private String pk_responsibility;
	private String busi_pk;
	private String pk_group;
	private Integer type;

	@Override
	public String getTableName() {
		return "sm_resp_func";
	}

	@Override
	public String getPKFieldName() {
		return "pk_resp_func";
	}

	public String getPk_resp_func() {
		return pk_resp_func;
	}

	public void setPk_resp_func(String pk_resp_func) {
		this.pk_resp_func = pk_resp_func;
	}

	public String getPk_responsibility() {
		return pk_responsibility;
	}

	public void setPk_responsibility(String pk_responsibility) {
		this.pk_responsibility = pk_responsibility;
	}

	public String getBusi_pk() {
		return busi_pk;
	}

	public void setBusi_pk(String busi_pk) {
		this.busi_pk = busi_pk;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
