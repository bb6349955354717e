/*
 * Exposes the two mapping-error reports as a service; each call is passed to a new
 * FipReportQueryBO.
 */
package nc.impl.fip.report;

import nc.itf.fip.report.IFipReport;
import nc.vo.fip.report.ClassDefReportVO;
import nc.vo.fip.report.FieldReportVO;
import nc.vo.pub.BusinessException;

/**
 * 映射错误分析查询
 */
public class FipReportQueryImpl implements IFipReport{
	@Override
	public ClassDefReportVO[] queryClassDefReport(String wherepart)throws BusinessException
	{
		return new FipReportQueryBO().queryClassDefReport(wherepart);
	}

	@Override
	public FieldReportVO[] queryFieldReport(String wherepart)throws BusinessException
	{
		return new FipReportQueryBO().queryFieldReport(wherepart);
	}

}
