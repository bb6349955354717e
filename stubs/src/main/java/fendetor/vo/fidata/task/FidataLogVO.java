/* Stand-in for the financial data platform's sync log row (table fidata_log): which source rows to add or remove. */
package fendetor.vo.fidata.task;

import nc.vo.pub.SuperVO;

/**
 * A bean whose table and key column come from fixed strings; each setter stores its value as
 * given.
 */
public class FidataLogVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	public static final int OPERATETYPE_ADD = 1;
	public static final int OPERATETYPE_DELETE = 2;

	private String pk_fidatalog;
	private String sourcemodule;
	private Integer operatetype;
	private Long operatetime;
	private String sourcepk;

	@Override
	public String getTableName() {
		return "fidata_log";
	}

	@Override
	public String getPKFieldName() {
		return "pk_fidatalog";
	}

	public String getPk_fidatalog() {
		return pk_fidatalog;
	}

	public void setPk_fidatalog(String pk_fidatalog) {
		this.pk_fidatalog = pk_fidatalog;
	}

	public String getSourcemodule() {
		return sourcemodule;
	}

	public void setSourcemodule(String sourcemodule) {
		this.sourcemodule = sourcemodule;
	}

	public Integer getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(Integer operatetype) {
		this.operatetype = operatetype;
	}

	public Long getOperatetime() {
		return operatetime;
	}

	public void setOperatetime(Long operatetime) {
		this.operatetime = operatetime;
	}

	public String getSourcepk() {
		return sourcepk;
	}

	public void setSourcepk(String sourcepk) {
		this.sourcepk = sourcepk;
	}
}
