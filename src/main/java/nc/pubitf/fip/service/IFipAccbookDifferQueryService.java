/*
 * Declares a two-level difference report. querySumInfo builds AccbookDifferSumVO rows from a query
 * scheme. The detail calls take a source system, organisation, relation ids and an Integer flag,
 * or only the organisation for the form header.
 */
package nc.pubitf.fip.service;

import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.fip.accbook.AccbookDifferDetailFormVO;
import nc.vo.fip.accbook.AccbookDifferDetailVO;
import nc.vo.fip.accbook.AccbookDifferSumVO;
import nc.vo.pub.BusinessException;

/**
 * 财务组织主账簿与报告账簿的凭证生成差异查询.
 */
public interface IFipAccbookDifferQueryService {

	public AccbookDifferSumVO[] querySumInfo(IQueryScheme queryScheme) throws BusinessException;

	public AccbookDifferDetailVO[] queryDetailInfo(String src_system, String src_org, String[] src_relationids,
			Integer flag) throws BusinessException;

	public AccbookDifferDetailFormVO queryDetailFormInfo(String src_org) throws BusinessException;
}
