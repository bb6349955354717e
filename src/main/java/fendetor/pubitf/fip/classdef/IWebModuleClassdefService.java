/*
 * Services for the classification definition node: document view lists for a definition, a cached
 * impact factor, bill registration info and account book lookups.
 */
package fendetor.pubitf.fip.classdef;

import java.util.Map;

import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.BusinessException;

/**
 * 分类定义节点的对照表与影响因素服务
 */
public interface IWebModuleClassdefService {

	DocViewListVO[] doQuerDocViewListVO(ClassDefineVO classdefinevo) throws BusinessException;

	ImpacFactorVO getCachedFactor(String pk_system, String pk_factor);

	BillRegisterVO getBillRegisterInfoWeb(String pk_group, String pk_billtype) throws BusinessException;

	DocViewListVO queryByPKweb(String pk) throws BusinessException;

	/**
	 * Takes several finance org keys at once and returns a map keyed by string, presumably one
	 * entry per org found.
	 */
	Map<String, String> queryAccountingBookIDByFinanceOrgIDWithMainAccountBookweb(String[] pk_financeorgs)
			throws BusinessException;

	String queryLiabilityBookIDByLiaCenterIDWithMainLiabilityBook(String pk_liacenter) throws BusinessException;
}
