/*
 * Exports a document view's rows to Excel with readable values in place of keys.
 * getObjectValueByPks loads the view list and calls convertData, which swaps each row's
 * target-document value and each factorvalueN attribute for a code or a name. Those codes and
 * names come from one bulk lookup in getDocNameMap, keyed by document id concatenated with pk.
 * Only rows of the requested source org are kept. getValue then turns the kept rows into
 * aggregated VOs through a lazily created DefaultDataConvertor4ncc and wraps them in
 * ExportDataInfo.
 */
package fendetor.bs.fip.excel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.docview.IDocViewListService;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.fip.docview.SrcDocGroupVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ExtendedAggregatedValueObject;

import fendetor.bs.excel.process.AbstractExcelOutputProcessor;
import fendetor.bs.trade.excelimport.convertor.DefaultDataConvertor4ncc;
import fendetor.dto.fip.docview.DocTranslateDTO;
import fendetor.itf.trade.excelimport.ExportDataInfo;
import fendetor.itf.trade.excelimport.convertor.IData2AggVOConvertor;
import fendetor.pubitf.fip.docview.IDocViewListQuery;
import fendetor.ui.trade.excelimport.InputItem;
import fendetor.vo.excel.scheme.BillDefination;

public class DocviewExportProcessor extends AbstractExcelOutputProcessor {
	private IData2AggVOConvertor dataConvertor = null;

	private IData2AggVOConvertor getDataConvertor() {
		if (dataConvertor == null) {
			dataConvertor = new DefaultDataConvertor4ncc();
		}
		return this.dataConvertor;
	}

	@Override
	public Object[] getObjectValueByPks(String[] pks) throws BusinessException {
		if (pks == null || pks.length < 1) {
			return null;
		}
		String docviewpk = pks[0];
		DocViewListVO viewListVO = NCLocator.getInstance().lookup(IDocViewListService.class)
				.queryByPK(docviewpk);
		if (viewListVO == null || viewListVO.getClassviews() == null || viewListVO.getClassviews().length < 1) {
			return null;
		}
		// Passed on to getDocNameMap, where 0 selects document codes and any other number selects
		// names.
		int exportType = Integer.parseInt(pks[1]);
		String srcOrg = pks[2];
		DocViewVO[] newClassviews = convertData(viewListVO, exportType, srcOrg);
		return newClassviews;
	}

	@Override
	protected ExportDataInfo getValue(Object[] vos, List<InputItem> exportItems, BillDefination billdefination)
			throws BusinessException {
		ExtendedAggregatedValueObject[] aggvos = this.getDataConvertor().convertDataFromEditorData(billdefination,
				(Object[]) vos, exportItems);
		return new ExportDataInfo(aggvos);
	}

	/**
	 * Changes the VOs of viewListVO in place and returns the kept ones as a new array. A value
	 * with no entry in the lookup map keeps its pk, and a null factor attribute becomes "".
	 */
	private DocViewVO[] convertData(DocViewListVO viewListVO, int exportType, String srcOrg) throws BusinessException {
		String desdocID = viewListVO.getDesdocid();
		DocViewVO[] viewVOs = viewListVO.getClassviews();
		SrcDocGroupVO[] srcdocgroup = viewListVO.getSrcdocgroup();
		Map<String, String> docNameMap = this.getDocNameMap(viewListVO, exportType);
		List<DocViewVO> docviewList = new ArrayList<DocViewVO>();
		for (DocViewVO vo : viewVOs) {
			String pk_desdoc = vo.getDesdocvalue();
			if (pk_desdoc != null) {
				// Matches the key format of the lookup map, e.g. desdocID "D1" and pk "P9" give
				// "D1P9".
				String key = desdocID + pk_desdoc;
				String display = docNameMap.get(key);
				vo.setDesdocvalue(display == null ? vo.getDesdocvalue() : display);
			}
			for (int i = 0; i < srcdocgroup.length; i++) {
				// Group index i maps to attribute factorvalue(i+1), the same pairing getDocNameMap
				// uses when it collects pks.
				String fieldName = "factorvalue" + (i + 1);
				String pk_factorvalue = vo.getAttributeValue(fieldName) == null ? "" : (String) vo.getAttributeValue(fieldName);
				String srcdocID = srcdocgroup[i].getPk_srcdocid();
				String key = srcdocID + pk_factorvalue;
				String display = docNameMap.get(key);
				vo.setAttributeValue(fieldName, display == null ? pk_factorvalue : display);
			}
			// Rows of other orgs are translated but dropped here, and a null srcOrg drops every
			// row.
			if (srcOrg != null && srcOrg.equals(vo.getPk_org())) {
				docviewList.add(vo);
			}
		}
		return docviewList.toArray(new DocViewVO[docviewList.size()]);
	}

	/**
	 * Gathers the distinct pks per document id across all rows into sets, builds one
	 * DocTranslateDTO per non-empty set, and resolves them all in a single service call. Always
	 * returns a map, never null.
	 */
	private Map<String, String> getDocNameMap(DocViewListVO viewListVO, int exportType) throws BusinessException {
		String desdocID = viewListVO.getDesdocid();
		Map<String, Set<String>> paraMap = new HashMap<String, Set<String>>();
		List<DocTranslateDTO> params = new ArrayList<DocTranslateDTO>();
		Map<String, String> docNameMap = new HashMap<String, String>();
		DocViewVO[] viewVOs = viewListVO.getClassviews();
		SrcDocGroupVO[] srcdocgroup = viewListVO.getSrcdocgroup();
		if (viewVOs == null || viewVOs.length < 1) {
			return docNameMap;
		}
		for (DocViewVO vo : viewVOs) {
			// The target-document set is created once for the first row and reused for every later
			// row.
			Set<String> desDocValues = paraMap.get(desdocID);
			if (desDocValues == null) {
				desDocValues = new HashSet<String>();
				paraMap.put(desdocID, desDocValues);
			}
			if (vo.getDesdocvalue() != null) {
				desDocValues.add(vo.getDesdocvalue());
			}
			String factorvalue = "factorvalue";
			for (int i = 0; i < srcdocgroup.length; i++) {
				String entityID = srcdocgroup[i].getPk_srcdocid();
				Set<String> pks = paraMap.get(entityID);
				if (pks == null) {
					pks = new HashSet<String>();
					paraMap.put(entityID, pks);
				}
				String fieldName = factorvalue + (i + 1);
				if (vo.getAttributeValue(fieldName) != null) {
					pks.add((String) vo.getAttributeValue(fieldName));
				}
			}
		}
		for (Map.Entry<String, Set<String>> entry : paraMap.entrySet()) {
			String id = entry.getKey();
			Set<String> pks = entry.getValue();
			// Ids with no collected pks are left out of the request, and if none remain no remote
			// call is made.
			if (pks != null && pks.size() > 0) {
				DocTranslateDTO dto = new DocTranslateDTO();
				dto.setId(id);
				dto.setPks(pks);
				params.add(dto);
			}
		}
		if (params.size() < 1) {
			return docNameMap;
		}
		if (exportType == 0) {
			docNameMap = NCLocator.getInstance().lookup(IDocViewListQuery.class).getDocCodeByPK(params.toArray(new DocTranslateDTO[0]));
		} else {
			docNameMap = NCLocator.getInstance().lookup(IDocViewListQuery.class).getDocNameByPK(params.toArray(new DocTranslateDTO[0]));
		}
		// A null reply becomes an empty map so the lookups in convertData can fall back to the raw
		// pk.
		if (docNameMap == null) {
			docNameMap = new HashMap<String, String>();
		}
		return docNameMap;
	}
}
