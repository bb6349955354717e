/*
 * Records an export task's key and a finish flag as a SuperVO bean with a fixed table name and key
 * name. The class has no logic of its own, so callers must set the flag.
 */
package nc.vo.fip.transtemplate;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.SuperVO;

/**
 * 转换模板导出任务：导出是否完成.
 */
public class TemplateExportTaskVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_exporttask;
	/**
	 * A UFBoolean, so an unset flag reads as null rather than false.
	 */
	private UFBoolean isfinish;
	private Integer dr;
	private String ts;

	public static String getDefaultTableName() {
		return "fip_templateexporttask";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_exporttask";
	}

	public String getPk_exporttask() {
		return pk_exporttask;
	}

	public void setPk_exporttask(String pk_exporttask) {
		this.pk_exporttask = pk_exporttask;
	}

	public UFBoolean getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(UFBoolean isfinish) {
		this.isfinish = isfinish;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}


}
