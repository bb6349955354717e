/*
 * Serves web screens for FIP class definitions: it loads a document-view list by key, attaches the
 * impact factors named by a class definition, and passes through lookups for bill registrations,
 * accounting books and liability books. Instance state carries across calls: setPk_docviewlist
 * replaces the loaded view in vo, which doQuerDocViewListVO then fills, and factormap keeps each
 * source system's factors after the first query so later calls reuse them.
 */
package fendetor.pubimpl.fip.classdefimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.docview.IDocViewListService;
import nc.itf.fip.impacfactor.IImpacFactorService;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pubitf.org.cache.IAccountingBookPubService_C;
import nc.pubitf.org.cache.ILiabilityBookPubService_C;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.classdef.IWebModuleClassdefService;

public class WebModuleClassdefServiceImpl implements IWebModuleClassdefService {

	private String pk_docviewlist = null;
	private ClassDefineVO classdefinevo = null;
	/**
	 * Holds the view loaded by the last setPk_docviewlist call; it is null when the key was null
	 * or the query failed.
	 */
	DocViewListVO vo = null;
	/**
	 * Cache from source-system code to its factors; a system whose query returned nothing maps to
	 * an empty array, while a failed query stores nothing, so the next call queries again.
	 */
	private HashMap<String, ImpacFactorVO[]> factormap = new HashMap<String, ImpacFactorVO[]>();

	public String getPk_docviewlist() {
		return pk_docviewlist;
	}

	public void setPk_docviewlist(String pk_docviewlist) {
		this.pk_docviewlist = pk_docviewlist;
		if (pk_docviewlist != null) {
			IDocViewListService ip = NCLocator.getInstance().lookup(IDocViewListService.class);
			try {
				vo = ip.queryByPK(pk_docviewlist);
			} catch (BusinessException e) {
				Logger.error("", e);
				vo = null;
			}
		} else {
			vo = null;
		}
	}

	@Override
	public DocViewListVO[] doQuerDocViewListVO(ClassDefineVO classdefinevo) throws BusinessException {
		DocViewListVO[] vos = new DocViewListVO[1];
		ArrayList<DocViewListVO> list = new ArrayList<DocViewListVO>();
		String pk_classview = classdefinevo.getPk_classview();
		setPk_docviewlist(pk_classview);
		if (vo != null) {
			// A non-null classfactor2 takes precedence even when it is empty, in which case no
			// factors are attached; only the first class-factor row is read.
			ClassFactorVO[] classfactor = classdefinevo.getClassfactor2() == null ? classdefinevo.getClassfactor()
					: classdefinevo.getClassfactor2();
			ClassFactorVO cfvo = classfactor == null || classfactor.length == 0 ? null : classfactor[0];
			List<ImpacFactorVO> factorlist = new ArrayList<ImpacFactorVO>();
			if (cfvo != null) {
				String src_system = classdefinevo.getSrc_system();
				// Reads attributes pk_factor1 through pk_factor9 in order; for example, with
				// pk_factor1 and pk_factor3 set and both found for the source system, the view
				// gets those two factors, and keys not found are skipped.
				for (int i = 1; i < 10; i++) {
					Object attributeValue = cfvo.getAttributeValue("pk_factor" + i);
					if (attributeValue != null) {
						ImpacFactorVO cachedFactor = getCachedFactor(src_system, (String) attributeValue);
						if (cachedFactor != null) {
							factorlist.add(cachedFactor);
						}
					}
				}
			}
			// When no factor resolves, the view keeps whatever factors it already had.
			if (!factorlist.isEmpty()) {
				vo.setFactors(factorlist.toArray(new ImpacFactorVO[0]));
			}

		} else {
			setPk_docviewlist(null);
		}
		if (vo != null)
			list.add(vo);
		// The result holds either the one loaded view or nothing.
		return list.toArray(new DocViewListVO[0]);
	}

	private ImpacFactorVO[] getCacheFactors(String pk_system) {
		ImpacFactorVO[] factors = (ImpacFactorVO[]) factormap.get(pk_system);
		if (factors == null) {
			IImpacFactorService ip = NCLocator.getInstance().lookup(IImpacFactorService.class);
			try {
				ImpacFactorVO qvo = new ImpacFactorVO();
				String pk_group = InvocationInfoProxy.getInstance().getGroupId();
				qvo.setPk_group(pk_group);
				qvo.setPk_systypecode(pk_system);
				factors = (ImpacFactorVO[]) ip.queryByVO(qvo);
				if (factors == null) {
					factors = new ImpacFactorVO[0];
				}
				factormap.put(pk_system, factors);
			} catch (BusinessException e) {
				Logger.error("", e);
			}
		}
		return factors;
	}

	@Override
	public ImpacFactorVO getCachedFactor(String pk_system, String pk_factor) {
		// Rebuilds a key map on every call; if two factors share a key the later one wins, and a
		// missing key or a failed system query gives null.
		ImpacFactorVO[] factors = getCacheFactors(pk_system);
		HashMap<String, ImpacFactorVO> factorpkmap = new HashMap<String, ImpacFactorVO>();
		if (factors != null) {
			for (int i = 0; i < factors.length; i++) {
				factorpkmap.put(factors[i].getPk_factor(), factors[i]);
			}
		}
		return (ImpacFactorVO) factorpkmap.get(pk_factor);
	}

	public ClassDefineVO getClassdefinevo() {
		return classdefinevo;
	}

	public void setClassdefinevo(ClassDefineVO classdefinevo) {
		this.classdefinevo = classdefinevo;
	}

	@Override
	public BillRegisterVO getBillRegisterInfoWeb(String pk_group, String pk_billtype) throws BusinessException {
		BillRegisterVO billRegisterInfo = null;
		try {
			// Unlike the tree services, a failed registration lookup here is logged and then
			// rethrown to the caller.
			billRegisterInfo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, pk_billtype);
		} catch (BusinessException e) {
			Logger.error("", e);
			throw e;
		}
		return billRegisterInfo;
	}

	public Map<String, String> queryAccountingBookIDByFinanceOrgIDWithMainAccountBookweb(String[] pk_financeorgs)
			throws BusinessException {
		IAccountingBookPubService_C accountingBookPubService_C = NCLocator.getInstance()
				.lookup(IAccountingBookPubService_C.class);
		Map<String, String> map = accountingBookPubService_C
				.queryAccountingBookIDByFinanceOrgIDWithMainAccountBook(pk_financeorgs);
		return map;
	}

	public String queryLiabilityBookIDByLiaCenterIDWithMainLiabilityBook(String pk_liacenter) throws BusinessException {
		ILiabilityBookPubService_C liabilityBookPubService_C = NCLocator.getInstance()
				.lookup(ILiabilityBookPubService_C.class);
		String pk_liabilitybook = liabilityBookPubService_C
				.queryLiabilityBookIDByLiaCenterIDWithMainLiabilityBook(pk_liacenter);
		return pk_liabilitybook;
	}

	@Override
	public DocViewListVO queryByPKweb(String pk) throws BusinessException {
		IDocViewListService idocViewListService = NCLocator.getInstance().lookup(IDocViewListService.class);

		return idocViewListService.queryByPK(pk);
	}

}
