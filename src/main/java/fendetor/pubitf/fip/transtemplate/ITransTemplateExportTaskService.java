/*
 * Inserts, updates, finds by key and deletes template export task records.
 */
package fendetor.pubitf.fip.transtemplate;

import nc.vo.fip.transtemplate.TemplateExportTaskVO;
import nc.vo.pub.BusinessException;

/**
 * 转换模板导出任务.
 */
public interface ITransTemplateExportTaskService {

	void insert(TemplateExportTaskVO vo) throws BusinessException;

	void updateTemplateExportTask(TemplateExportTaskVO vo) throws BusinessException;

	TemplateExportTaskVO findTemplateExportTaskByID(String pk) throws BusinessException;

	void delete(String pk) throws BusinessException;
}
