/*
 * Links the voucher translation flow to detail books for the three target bill types, and only
 * while the FIP006 parameter is on. transToDestVoucher fills the heads of translated detail books.
 * getDesBillData groups saved target bills by type into a caller-owned map. fillDetailBookData
 * then reads that map to write target relation ids onto the matching live heads. relDelDetailBooks
 * wraps its business-object delete in the extended-table context and clears the context in a
 * finally block. delAggDetailDataByDr purges bills the query service reports as deleted.
 */
package fendetor.bs.fip.detailbook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.extable.dao.EXTableParam;
import nc.bs.framework.common.NCLocator;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.detailbook.DetailBookVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.ArrayUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;

/**
 * 明细账(DL)的公共处理. 启用明细账参数后，凭证类目标单据(C0、NRESA03、CCA02)先生成明细账.
 */
public class DetailBookTransUtil {

	/** 全局参数：是否启用明细账 */
	public static final String PARAM_DL = "FIP006";

	/**
	 * Matching against this array uses exact, case-sensitive equals, so "c0" is not treated as
	 * "C0".
	 */
	private static final String[] DL_BILLTYPES = new String[] { "C0", "NRESA03", "CCA02" };

	public static Boolean isEnableDLParam() {
		// A null parameter value counts as disabled, the same as false.
		UFBoolean value = SysInitQueryForNcc.getParaBoolean("GLOBLE00000000000000", PARAM_DL);
		return Boolean.valueOf(value != null && value.booleanValue());
	}

	/**
	 * 该目标单据类型是否处理明细账和大数据.
	 */
	public static Boolean isProcessDLAndBD(String des_billtype) {
		boolean isDL = false;
		// Every element is compared and the results are ORed. A null des_billtype never matches
		// because equals is called on the array element. For example, "CCA02" turns isDL true at
		// the third element.
		for (String billtype : DL_BILLTYPES) {
			isDL = isDL || billtype.equals(des_billtype);
		}
		// Because && short-circuits, the system parameter is read only when the type matched.
		return Boolean.valueOf(isDL && isEnableDLParam().booleanValue());
	}

	/**
	 * 设置明细账扩展表(按年度分表)的上下文.
	 */
	public static void setEXTableContext(String[] relationIds, String[] years) {
		// Registers one extended-table parameter covering both the head and the body table for the
		// given years. It must later be cleared with EXTableContext.clearAllEXInfo, as
		// relDelDetailBooks does.
		EXTableContext.setEXInfo(new EXTableParam[] {
				new EXTableParam(new String[] { "fip_detailbook_h", "fip_detailbook_b" }, years) });
	}

	/**
	 * 翻译结果中的明细账：表头记下来源单据号、目标单据类型、账簿和日期.
	 */
	public static AggDetailBookVO[] transToDestVoucher(List<FipTransVO> transList) {
		List<AggDetailBookVO> list = new ArrayList<AggDetailBookVO>();
		for (FipTransVO transvo : transList) {
			// instanceof is false for null, so results with no data are skipped along with those
			// that are not detail books.
			if (!(transvo.getDatavo() instanceof AggDetailBookVO)) {
				continue;
			}
			AggDetailBookVO bill = (AggDetailBookVO) transvo.getDatavo();
			fillHead(bill.getParentVO(), transvo.getMessagevo());
			list.add(bill);
		}
		// Input order is kept, and an input with no detail books yields a zero-length array.
		return list.toArray(new AggDetailBookVO[0]);
	}

	/**
	 * 记下保存成功的目标单据，按目标单据类型分组，供 fillDetailBookData 补齐明细账.
	 */
	public static void getDesBillData(Map<String, List<FipTransVO>> desObjMap, FipSaveResultVO saveResult,
			FipBasicRelationVO relationvo) {
		// Pairs the saved bill with its relation message so fillDetailBookData can read both the
		// source and the target relation ids later.
		FipTransVO transvo = new FipTransVO();
		transvo.setDatavo(saveResult.getBillVO());
		transvo.setMessagevo(relationvo);
		String des_billtype = relationvo.getDesRelation().getPk_billtype();
		// Lists are created on first use and the map is mutated in place. For example, two saved
		// C0 bills end up in one list under "C0".
		List<FipTransVO> list = desObjMap.get(des_billtype);
		if (list == null) {
			list = new ArrayList<FipTransVO>();
			desObjMap.put(des_billtype, list);
		}
		list.add(transvo);
	}

	/**
	 * 补齐明细账：来源单据的明细账记下生成的目标单据号.
	 */
	public static void fillDetailBookData(Map<String, List<FipTransVO>> desObjMap) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (Map.Entry<String, List<FipTransVO>> entry : desObjMap.entrySet()) {
			// A whole type group is skipped when the type is not listed or the parameter is off.
			// The parameter is re-read once per group.
			if (!isProcessDLAndBD(entry.getKey()).booleanValue()) {
				continue;
			}
			for (FipTransVO transvo : entry.getValue()) {
				FipRelationInfoVO src = transvo.getMessagevo().getSrcRelation();
				FipRelationInfoVO des = transvo.getMessagevo().getDesRelation();
				SQLParameter param = new SQLParameter();
				param.addParam(des.getRelationID());
				param.addParam(src.getRelationID());
				param.addParam(entry.getKey());
				// Placeholders take the target id, then the source id, then the type, in the order
				// added above. Only heads with dr=0 are touched, so flagged-deleted heads keep
				// their old target id.
				dao.executeUpdate("update fip_detailbook_h set des_relationid=? where relationid=? and des_billtype=? and dr=0", param);
			}
		}
	}

	/**
	 * 删除来源单据在目标账簿上的明细账和大数据.
	 */
	public static void relDelDetailBooks(List<String> src_relationids, String des_billtype, String[] des_orgs)
			throws BusinessException {
		// A null or empty list returns before any context is set.
		if (src_relationids == null || src_relationids.isEmpty()) {
			return;
		}
		String[] relationIds = src_relationids.toArray(new String[0]);
		// The context is set before the business-object call so its statements see the extended
		// tables. The finally block clears it even when the delete throws.
		setEXTableContext(relationIds, null);
		try {
			new FipDetailBookBO().deleteDLAndBD(relationIds, des_billtype, des_orgs);
		} finally {
			EXTableContext.clearAllEXInfo();
		}
	}

	/**
	 * 物理删除已作废(dr=1)的明细账.
	 */
	public static void delAggDetailDataByDr(String des_billtype, String des_org, String[] relationIds)
			throws BusinessException {
		AggDetailBookVO[] bills = NCLocator.getInstance().lookup(IDetailBookBillQueryService.class)
				.queryDelBillByRelationId(relationIds, des_billtype, des_org);
		// A null or empty query result skips the delete call entirely.
		if (ArrayUtils.isNotEmpty(bills)) {
			new FipDetailBookBO().realDeleteDL((AggregatedValueObject[]) bills);
		}
	}

	/**
	 * Copies the source relation id, type and business date, then the target type, group and org.
	 * The target org is stored as the accounting book. Each side is skipped when null, so a
	 * partial message fills the head only partially.
	 */
	private static void fillHead(DetailBookVO head, FipBasicRelationVO relationvo) {
		if (head == null || relationvo == null) {
			return;
		}
		FipRelationInfoVO src = relationvo.getSrcRelation();
		FipRelationInfoVO des = relationvo.getDesRelation();
		if (src != null) {
			head.setRelationid(src.getRelationID());
			head.setSrc_billtype(src.getPk_billtype());
			head.setBusidate(src.getBusidate());
		}
		if (des != null) {
			head.setDes_billtype(des.getPk_billtype());
			head.setPk_group(des.getPk_group());
			head.setPk_accountingbook(des.getPk_org());
		}
	}
}
