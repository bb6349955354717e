/*
 * Serializable bean for one error log entry: its own key, the source relation id it concerns, and
 * the message text.
 */
package nc.vo.fip.ackerrorlog;

import java.io.Serializable;

/**
 * 目标系统回执的错误日志：来源关联与错误信息。
 */
public class AckErrorLogVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pk_ackerrorlog;
	/**
	 * Links the entry to a source bill by relation id, not by bill primary key.
	 */
	private String src_relationid;
	private String opmessage;

	public String getPk_ackerrorlog() {
		return pk_ackerrorlog;
	}

	public void setPk_ackerrorlog(String pk_ackerrorlog) {
		this.pk_ackerrorlog = pk_ackerrorlog;
	}

	public String getSrc_relationid() {
		return src_relationid;
	}

	public void setSrc_relationid(String src_relationid) {
		this.src_relationid = src_relationid;
	}

	public String getOpmessage() {
		return opmessage;
	}

	/**
	 * Accepts any text, including null, with no length limit here.
	 */
	public void setOpmessage(String opmessage) {
		this.opmessage = opmessage;
	}
}
