/*
 * Result of IDocViewListQuery.getClientInfo for one target document bean id. It holds the target
 * document's id and name and the current group's key and name as plain string properties that read
 * null until set.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;

/**
 * 客户端信息：目标档案及当前集团
 */
public class ClientMsgDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descdocid;
	private String descdocname;
	private String pk_group;
	private String pk_groupname;

	public String getDescdocid() {
		return descdocid;
	}

	public void setDescdocid(String descdocid) {
		this.descdocid = descdocid;
	}

	public String getDescdocname() {
		return descdocname;
	}

	public void setDescdocname(String descdocname) {
		this.descdocname = descdocname;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_groupname() {
		return pk_groupname;
	}

	public void setPk_groupname(String pk_groupname) {
		this.pk_groupname = pk_groupname;
	}
}
