/* Stand-in for the host's responsibility (table sm_responsibility). */
package nc.vo.uap.rbac;

import nc.vo.pub.SuperVO;

public class ResponsibilityVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_responsibility;
	private String pk_group;
	private Integer type;

	@Override
	public String getTableName() {
		return "sm_responsibility";
	}

	@Override
	public String getPKFieldName() {
		return "pk_responsibility";
	}

	public String getPk_responsibility() {
		return pk_responsibility;
	}

	public void setPk_responsibility(String pk_responsibility) {
		this.pk_responsibility = pk_responsibility;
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
