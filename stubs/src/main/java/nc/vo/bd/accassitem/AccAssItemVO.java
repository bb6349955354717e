/* Stand-in for the base-data module's accounting assistant item (table bd_accassitem). */
package nc.vo.bd.accassitem;

import nc.vo.pub.SuperVO;

public class AccAssItemVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_accassitem;
	private String code;
	private String name;

	@Override
	public String getTableName() {
		return "bd_accassitem";
	}

	@Override
	public String getPKFieldName() {
		return "pk_accassitem";
	}

	public String getPk_accassitem() {
		return pk_accassitem;
	}

	public void setPk_accassitem(String pk_accassitem) {
		this.pk_accassitem = pk_accassitem;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
