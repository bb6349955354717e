/*
 * Turns a query result into a first page plus the full key list for paged screens. Each of the
 * three paging methods fetches every matching row from a service it looks up, copies each row's
 * key into an array sized to the whole result, and keeps only the first pageSize rows as the
 * current page, so the caller can load later pages by key. The key lookup method takes such keys
 * back and reloads document map rows through a generated IN clause.
 */
package fendetor.pubimpl.fip.formula;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.docmap.IFipDocMap;
import nc.itf.fip.report.IFipReport;
import nc.vo.fip.docmap.DocMapVO;
import nc.vo.fip.report.ClassDefReportVO;
import nc.vo.fip.report.FieldReportVO;
import nc.vo.pub.BusinessException;

import fendetor.dto.fip.PageQueryDTO;
import fendetor.pubitf.fip.formula.AccountingPagingService;

public class AccountingPagingServiceImpl implements AccountingPagingService {

	@Override
	public PageQueryDTO queryWebPageBillPksByWhere(String wherepart,
			int pageSize) throws BusinessException {
		IFipReport ip = (IFipReport) NCLocator.getInstance().lookup(
				IFipReport.class);
		// The where part goes to the report service as given, and every matching row is fetched at
		// once; paging here only trims what is returned.
		ClassDefReportVO[] bills = ip.queryClassDefReport(wherepart);
		if (bills != null && bills.length > 0) {
			String[] pks = new String[bills.length];
			List<ClassDefReportVO> headVOs = new ArrayList<ClassDefReportVO>();
			int i = 0;
			for (ClassDefReportVO vo : bills) {
				pks[i] = vo.getPk_classdefine();
				// Rows past pageSize still give their keys but are not kept as rows. With 25 rows
				// and a page size of 10, the result holds 25 keys and 10 rows. A page size of zero
				// or less gives an empty page.
				if (i < pageSize) {
					headVOs.add(vo);
				}
				++i;
			}
			PageQueryDTO pageResult = new PageQueryDTO();
			pageResult.setAllPKs(pks);
			pageResult.setCurrentHeadVOs(headVOs.toArray(new ClassDefReportVO[0]));
			return pageResult;
		}
		// When nothing matches, the method returns null rather than an empty result, so callers
		// must check for it.
		return null;
	}

	public PageQueryDTO queryWebPageBillPksByWhere(DocMapVO qryvo,
			int pageSize) throws BusinessException {
		IFipDocMap ip = (IFipDocMap) NCLocator.getInstance().lookup(
				IFipDocMap.class);
		DocMapVO[] bills = ip.queryByVO(qryvo);
		if (bills != null && bills.length > 0) {
			String[] pks = new String[bills.length];
			List<DocMapVO> headVOs = new ArrayList<DocMapVO>();
			int i = 0;
			for (DocMapVO docmap : bills) {
				pks[i] = docmap.getPk_docmap();
				if (i < pageSize) {
					headVOs.add(docmap);
				}
				++i;
			}
			PageQueryDTO pageResult = new PageQueryDTO();
			pageResult.setAllPKs(pks);
			pageResult.setCurrentHeadVOs(headVOs.toArray(new DocMapVO[0]));
			return pageResult;
		}
		return null;
	}

	/** 根据传过来的pks, 查询公式新增参照值 */
	public DocMapVO[] queryDocmapsByPksWhere(String[] pks)
			throws BusinessException {
		// A null or empty key array returns null before any database access.
		if (pks == null || pks.length == 0) {
			return null;
		}
		String sqlwhere = "1=1";
		if (pks != null && pks.length > 0) {
			sqlwhere += " and  pk_docmap  in (";
			String allpksfield = "";
			for (String pk : pks) {
				// quotes are doubled so a key cannot break out of the literal
				allpksfield += ("'" + String.valueOf(pk).replace("'", "''") + "',");
			}
			// Drops the trailing comma left by the loop. For example, the keys {"a","b"} give the
			// clause 1=1 and  pk_docmap  in ('a','b').
			int index = allpksfield.lastIndexOf(",");
			sqlwhere += (allpksfield.substring(0, index) + ")");
		} 
		Collection<DocMapVO> collection = null;
		DocMapVO[] vos = null;
			collection = new BaseDAO().retrieveByClause(DocMapVO.class,
					sqlwhere);
			// An empty result also returns null rather than an empty array.
			if (null == collection || collection.isEmpty()) {
				return vos;
			}
			vos = new DocMapVO[collection.size()];
			collection.toArray(vos);
			return vos;
	}

	@Override
	public PageQueryDTO queryFieldBillPksByWhere(String wherepart, int pageSize) throws BusinessException {
		IFipReport ip = (IFipReport) NCLocator.getInstance().lookup(
				IFipReport.class);
		FieldReportVO[] bills = ip.queryFieldReport(wherepart);
		if (bills != null && bills.length > 0) {
			String[] pks = new String[bills.length];
			List<FieldReportVO> headVOs = new ArrayList<FieldReportVO>();
			int i = 0;
			for (FieldReportVO vo : bills) {
				// The key collected here is the template key, so the key list refers to templates
				// rather than to the report rows' other ids.
				pks[i] = vo.getPk_template();
				if (i < pageSize) {
					headVOs.add(vo);
				}
				++i;
			}
			PageQueryDTO pageResult = new PageQueryDTO();
			pageResult.setAllPKs(pks);
			pageResult.setCurrentHeadVOs(headVOs.toArray(new FieldReportVO[0]));
			return pageResult;
		}
		return null;
	}

}
