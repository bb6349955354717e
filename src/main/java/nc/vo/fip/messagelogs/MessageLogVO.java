/*
 * One log entry for a source bill message, stored in fip_messagelog keyed by pk_messagelog. Its
 * fields mirror the relation info that MessageTool copies between this type and FipRelationInfoVO
 * in both directions. Apart from the key, dr and ts, messagetype is the only field MessageTool
 * leaves unset, so code that writes a log sets it separately.
 */
package nc.vo.fip.messagelogs;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;

/**
 * 会计平台消息日志：一条来源单据消息及其操作人、说明.
 */
public class MessageLogVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the log row. MessageTool never sets it, so a freshly converted log has none until the
	 * persistence layer or a caller assigns one.
	 */
	private String pk_messagelog;
	/**
	 * Boxed, so null until set; MessageTool.createMessageVO leaves it null, and this class does
	 * not define its values.
	 */
	private Integer messagetype;
	private String pk_system;
	private String pk_group;
	private String pk_org;
	private String pk_billtype;
	/**
	 * The field here is spelled relationid, while FipRelationInfoVO uses getRelationID;
	 * MessageTool bridges the difference in spelling.
	 */
	private String relationid;
	private String pk_operator;
	/**
	 * UFDate is a date without a time, unlike the UFDateTime used for ts.
	 */
	private UFDate busidate;
	/**
	 * Three defdoc and five freedef slots are copied one to one with the same-numbered slots of
	 * FipRelationInfoVO. Adding a slot means updating both methods of MessageTool.
	 */
	private String defdoc1;
	private String defdoc2;
	private String defdoc3;
	private String freedef1;
	private String freedef2;
	private String freedef3;
	private String freedef4;
	private String freedef5;
	private Integer dr;
	private UFDateTime ts;

	/**
	 * Static table name; getTableName delegates here so both stay equal.
	 */
	public static String getDefaultTableName() {
		return "fip_messagelog";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_messagelog";
	}

	public String getPk_messagelog() {
		return pk_messagelog;
	}

	public void setPk_messagelog(String pk_messagelog) {
		this.pk_messagelog = pk_messagelog;
	}

	public Integer getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(Integer messagetype) {
		this.messagetype = messagetype;
	}

	public String getPk_system() {
		return pk_system;
	}

	public void setPk_system(String pk_system) {
		this.pk_system = pk_system;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getRelationid() {
		return relationid;
	}

	public void setRelationid(String relationid) {
		this.relationid = relationid;
	}

	public String getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(String pk_operator) {
		this.pk_operator = pk_operator;
	}

	public UFDate getBusidate() {
		return busidate;
	}

	public void setBusidate(UFDate busidate) {
		this.busidate = busidate;
	}

	public String getDefdoc1() {
		return defdoc1;
	}

	public void setDefdoc1(String defdoc1) {
		this.defdoc1 = defdoc1;
	}

	public String getDefdoc2() {
		return defdoc2;
	}

	public void setDefdoc2(String defdoc2) {
		this.defdoc2 = defdoc2;
	}

	public String getDefdoc3() {
		return defdoc3;
	}

	public void setDefdoc3(String defdoc3) {
		this.defdoc3 = defdoc3;
	}

	public String getFreedef1() {
		return freedef1;
	}

	public void setFreedef1(String freedef1) {
		this.freedef1 = freedef1;
	}

	public String getFreedef2() {
		return freedef2;
	}

	public void setFreedef2(String freedef2) {
		this.freedef2 = freedef2;
	}

	public String getFreedef3() {
		return freedef3;
	}

	public void setFreedef3(String freedef3) {
		this.freedef3 = freedef3;
	}

	public String getFreedef4() {
		return freedef4;
	}

	public void setFreedef4(String freedef4) {
		this.freedef4 = freedef4;
	}

	public String getFreedef5() {
		return freedef5;
	}

	public void setFreedef5(String freedef5) {
		this.freedef5 = freedef5;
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
}
