/*
 * Declares a two-step export of conversion templates: check whether matching data exists, then
 * produce the export as a string.
 */
package fendetor.pubitf.fip.transtemplate;

import nc.vo.fip.transtemplate.tool.TemplateExportRequest;

/**
 * 转换模板导出为XML压缩包.
 */
public interface ITranstemplateExportService {

	boolean isExistData(TemplateExportRequest templateExportRequest);

	String exportData(TemplateExportRequest templateExportRequest);
}
