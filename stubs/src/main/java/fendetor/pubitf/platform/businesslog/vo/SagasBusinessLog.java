/* Stand-in for the platform's business log entry (table sm_busilog of the host). */
package fendetor.pubitf.platform.businesslog.vo;

import nc.vo.pub.SuperVO;

public class SagasBusinessLog extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_busilog;
	private String busiobjcode;
	private String operation;
	private String logmsg;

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

	public String getBusiobjcode() {
		return busiobjcode;
	}

	public void setBusiobjcode(String busiobjcode) {
		this.busiobjcode = busiobjcode;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getLogmsg() {
		return logmsg;
	}

	public void setLogmsg(String logmsg) {
		this.logmsg = logmsg;
	}
}
