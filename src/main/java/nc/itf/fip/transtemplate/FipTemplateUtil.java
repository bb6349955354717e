/*
 * Reads the global boolean parameter FIP004, which allows editing preset templates.
 */
package nc.itf.fip.transtemplate;

import nc.pubitf.para.SysInitQueryForNcc;
import nc.vo.pub.lang.UFBoolean;

/**
 * 转换模板工具：全局参数“允许修改预置模板”是否启用（未设置为不启用）.
 */
public class FipTemplateUtil {

	/** 全局参数：允许修改预置模板 */
	private static final String PARAM_MODIFY_PRESET_TEMPLATE = "FIP004";

	public static Boolean isEnableModifyPresetTemplateParam() {
		UFBoolean value = SysInitQueryForNcc.getParaBoolean("GLOBLE00000000000000", PARAM_MODIFY_PRESET_TEMPLATE);
		// An unset parameter reads as null and counts as off, so the result is never null.
		return Boolean.valueOf(value != null && value.booleanValue());
	}
}
