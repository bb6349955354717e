/*
 * Mapping-error analysis queries: each takes where-clause text and returns report rows, one for
 * class definitions and one for bill fields.
 */
package nc.itf.fip.report;

import nc.vo.fip.report.ClassDefReportVO;
import nc.vo.fip.report.FieldReportVO;
import nc.vo.pub.BusinessException;

/**
 * 映射错误分析查询：模板用到的分类定义、模板及规则用到的单据字段.
 */
public interface IFipReport {

	ClassDefReportVO[] queryClassDefReport(String wherepart) throws BusinessException;

	FieldReportVO[] queryFieldReport(String wherepart) throws BusinessException;
}
