/* Stand-in for the base-data module's bank sub-account row as its accessor answers it: sub-account code and name. */
package nc.vo.bd.accessor.bankaccsub;

import nc.vo.bd.accessor.IBDData;
import nc.vo.pub.lang.MultiLangText;

public class BankaccsubBDDataVO implements IBDData {
	private String pk;
	private String code;
	private MultiLangText name;
	private String subcode;
	private MultiLangText subname;

	@Override
	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public MultiLangText getName() {
		return name;
	}

	public void setName(MultiLangText name) {
		this.name = name;
	}

	public String getSubcode() {
		return subcode;
	}

	public void setSubcode(String subcode) {
		this.subcode = subcode;
	}

	public MultiLangText getSubname() {
		return subname;
	}

	public void setSubname(MultiLangText subname) {
		this.subname = subname;
	}
}
