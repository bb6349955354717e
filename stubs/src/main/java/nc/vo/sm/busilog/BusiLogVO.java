/* Stand-in for the host's business log entry (table sm_busilog). */
package nc.vo.sm.busilog;

import nc.vo.pub.SuperVO;

public class BusiLogVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_busilog;
	private String typepk_busiobj;
	private String md_namespace;
	private String md_name;
	private String operationcode;
	private String operateresult;
	private String pk_busiobj;
	private String busiobjcode;
	private String busiobjname;
	private String orgpk_busiobj;
	private String logmsg;
	private String pk_group;
	private String pk_user;

	@Override
	public String getTableName() {
		return "sm_busilog";
	}

	@Override
	public String getPKFieldName() {
		return "pk_busilog";
	}

	public String getPk_busilog() {
		return pk_busilog;
	}

	public void setPk_busilog(String pk_busilog) {
		this.pk_busilog = pk_busilog;
	}

	public String getTypepk_busiobj() {
		return typepk_busiobj;
	}

	public void setTypepk_busiobj(String typepk_busiobj) {
		this.typepk_busiobj = typepk_busiobj;
	}

	public String getMd_namespace() {
		return md_namespace;
	}

	public void setMd_namespace(String md_namespace) {
		this.md_namespace = md_namespace;
	}

	public String getMd_name() {
		return md_name;
	}

	public void setMd_name(String md_name) {
		this.md_name = md_name;
	}

	public String getOperationcode() {
		return operationcode;
	}

	public void setOperationcode(String operationcode) {
		this.operationcode = operationcode;
	}

	public String getOperateresult() {
		return operateresult;
	}

	public void setOperateresult(String operateresult) {
		this.operateresult = operateresult;
	}

	public String getPk_busiobj() {
		return pk_busiobj;
	}

	public void setPk_busiobj(String pk_busiobj) {
		this.pk_busiobj = pk_busiobj;
	}

	public String getBusiobjcode() {
		return busiobjcode;
	}

	public void setBusiobjcode(String busiobjcode) {
		this.busiobjcode = busiobjcode;
	}

	public String getBusiobjname() {
		return busiobjname;
	}

	public void setBusiobjname(String busiobjname) {
		this.busiobjname = busiobjname;
	}

	public String getOrgpk_busiobj() {
		return orgpk_busiobj;
	}

	public void setOrgpk_busiobj(String orgpk_busiobj) {
		this.orgpk_busiobj = orgpk_busiobj;
	}

	public String getLogmsg() {
		return logmsg;
	}

	public void setLogmsg(String logmsg) {
		this.logmsg = logmsg;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_user() {
		return pk_user;
	}

	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}
}
