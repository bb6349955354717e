/*
 * Reads detail-book bills either by bill primary key or by source relation IDs, with optional
 * filters on destination bill type and accounting book. Active rows are those with dr=0 and
 * deleted ones those with dr=1. Each relation-ID query builds a SQL where-condition, registers the
 * relation IDs in the extension-table context, runs a metadata-driven bill query and then clears
 * that context in a finally block. setEXTableContext must therefore be called right before each
 * query, and its context never outlives the query, even when the query throws.
 */
package fendetor.impl.fip.detailbook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.extable.context.EXTableContext;
import nc.impl.pubapp.pattern.data.bill.BillOperator;
import nc.md.persist.framework.MDPersistenceService;
import nc.util.fi.pub.SqlUtils;
import nc.vo.fip.detailbook.AggDetailBookVO;
import nc.vo.fip.detailbook.DetailBookItemVO;
import nc.vo.pub.BusinessException;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.commons.lang.ArrayUtils;
import fendetor.commons.lang.StringUtils;
import fendetor.itf.fip.detailbook.IDetailBookBillQueryService;

public class DetailBookBillQueryServiceImpl implements IDetailBookBillQueryService {
	public DetailBookBillQueryServiceImpl() {
	}

	public AggDetailBookVO[] queryByPks(String[] pks) throws BusinessException {
		// 查询没有删除的行数据
		AggDetailBookVO[] vos = (AggDetailBookVO[]) new BillOperator().query(AggDetailBookVO.class, pks);
		Map<String, AggDetailBookVO> map = new HashMap<String, AggDetailBookVO>();
		List<DetailBookItemVO> rets = new ArrayList<DetailBookItemVO>();
		for (AggDetailBookVO bill : vos) {
			for (DetailBookItemVO item : bill.getBodyVOs()) {
				// Only an Integer 1 counts as deleted; rows whose dr is null or any other value
				// are kept.
				if (!Integer.valueOf(1).equals(item.getAttributeValue("dr"))) {
					rets.add(item);
				}
			}
			// The shared row list is copied into this bill and then cleared, so the next bill
			// starts from an empty list.
			bill.setChildrenVO(rets.toArray(new DetailBookItemVO[0]));
			rets.clear();
			map.put(bill.getParentVO().getPrimaryKey(), bill);
		}
		// 按传入主键顺序重新排序
		List<AggDetailBookVO> list = new ArrayList<AggDetailBookVO>();
		// A key with no loaded bill yields a null entry at its position, and a repeated key
		// repeats the bill; for example, keys {A,B,A} give {billA, billB, billA}.
		for (int i = 0; i < pks.length; i++) {
			list.add(map.get(pks[i]));
		}

		return list.toArray(new AggDetailBookVO[0]);
	}

	public AggDetailBookVO[] queryByRelationId(String[] relationIds, String des_billtype, String... des_org)
			throws BusinessException {
		String condition = SqlUtils.getInStr("relationid", relationIds) + " and dr=0 ";
		if (StringUtils.isNotEmpty(des_billtype)) {
			// Single quotes in the bill type are doubled before it is embedded in the literal, so
			// O'X becomes 'O''X'.
			condition += " and des_billtype = '" + des_billtype.replace("'", "''") + "'";
		}
		// The book filter is added only when the varargs array is non-empty and its first element
		// is non-null; a single null argument therefore disables the filter.
		if (ArrayUtils.isNotEmpty(des_org) && des_org[0] != null) {
			condition += " and " + SqlUtils.getInStr("pk_accountingbook", des_org);
		}
		DetailBookTransUtil.setEXTableContext(relationIds, null);
		Collection<AggDetailBookVO> aggvos;
		try {
			aggvos = MDPersistenceService.lookupPersistenceQueryService()
					.queryBillOfVOByCond(AggDetailBookVO.class, condition, false);
		} finally {
			// 查询完成后，需要清除扩展表对应的数据
			EXTableContext.clearAllEXInfo();
		}
		return aggvos.toArray(new AggDetailBookVO[0]);
	}

	public AggDetailBookVO[] queryByRelationId(String[] relationIds) throws BusinessException {
		// Here null fills des_billtype and des_org is an empty varargs array, so neither filter is
		// added.
		return queryByRelationId(relationIds, null);
	}

	public AggDetailBookVO[] queryDelBillByRelationId(String[] relationIds) throws BusinessException {
		return queryDelBillByRelationId(relationIds, null, null);
	}

	public AggDetailBookVO[] queryDelBillByRelationId(String[] relationIds, String des_billtype, String des_org)
			throws BusinessException {
		String condition = SqlUtils.getInStr("relationid", relationIds) + " and dr = 1 ";
		if (StringUtils.isNotEmpty(des_billtype)) {
			condition += " and des_billtype = '" + des_billtype.replace("'", "''") + "'";
		}
		// Unlike the active-row query, a single book is matched here with an equality test, not an
		// IN list.
		if (StringUtils.isNotEmpty(des_org)) {
			condition += " and pk_accountingbook = '" + des_org.replace("'", "''") + "'";
		}
		DetailBookTransUtil.setEXTableContext(relationIds, null);
		Collection<AggDetailBookVO> aggvos;
		try {
			aggvos = MDPersistenceService.lookupPersistenceQueryService()
					.queryBillOfVOByCond(AggDetailBookVO.class, condition, false);
		} finally {
			EXTableContext.clearAllEXInfo();
		}
		return aggvos.toArray(new AggDetailBookVO[0]);
	}

	public AggDetailBookVO[] queryByRelationIdForDelete(String[] relationIds, String des_billtype, String... des_org)
			throws BusinessException {
		String condition = SqlUtils.getInStr("relationid", relationIds) + " and dr=0 ";
		if (StringUtils.isNotEmpty(des_billtype)) {
			condition += " and des_billtype = '" + des_billtype.replace("'", "''") + "'";
		}
		if (ArrayUtils.isNotEmpty(des_org) && des_org[0] != null) {
			condition += " and " + SqlUtils.getInStr("pk_accountingbook", des_org);
		}
		DetailBookTransUtil.setEXTableContext(relationIds, null);

		// 表头和表体只查询删除所需的主键字段
		Map<String, String[]> childFiltAttributeNames = new HashMap<String, String[]>(1);
		childFiltAttributeNames.put("fip_detailbook_b", new String[] { "pk_dbitem", "pk_detailbook" });
		Collection<AggDetailBookVO> aggvos;
		try {
			aggvos = MDPersistenceService.lookupPersistenceQueryService()
					.queryBillOfVOByCond(AggDetailBookVO.class, condition, false, new String[] { "pk_detailbook" },
							childFiltAttributeNames);
		} finally {
			// 查询完成后，需要清除扩展表对应的数据
			EXTableContext.clearAllEXInfo();
		}
		return aggvos.toArray(new AggDetailBookVO[0]);
	}

}
