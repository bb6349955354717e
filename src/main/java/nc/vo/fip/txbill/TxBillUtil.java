/*
 * Static helpers around the transaction bill tables, which are split by year: they set the
 * split-table context, derive years from stored heads, physically remove bills flagged dr = 1, and
 * build new bills from source-bill messages. The delete path sets the context before its SQL runs
 * and clears it in finally, so later calls do not inherit the table list. generateTxBill only
 * builds objects in memory; it saves nothing.
 */
package nc.vo.fip.txbill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nc.bs.dao.BaseDAO;
import nc.bs.extable.context.EXTableContext;
import nc.bs.extable.dao.EXTableDAO;
import nc.bs.extable.dao.EXTableParam;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;

/**
 * 交易单据（中间表）工具：按年分表的上下文，按 dr 删除，由来源单据生成交易单据
 */
public class TxBillUtil {

	/**
	 * Head and body tables share one year dimension, so both are registered in a single
	 * EXTableParam.
	 */
	private static final String[] TABLES = new String[] { TXBillVO.getDefaultTableName(),
			TXBillItemVO.getDefaultTableName() };

	/**
	 * 设置交易单据的分表上下文，years 为空时按关系id查出年度
	 */
	public static void setEXTableContext(String[] ids, String[] years) throws BusinessException {
		// Explicit years skip the database lookup; with null, years come from the stored heads,
		// and no matching heads gives an empty dimension array.
		EXTableContext.setEXInfo(new EXTableParam[] {
				new EXTableParam(TABLES, years != null ? years : getExTableDimension(ids)) });
	}

	/**
	 * 交易单据的年度维度：关系id对应交易单据的业务日期年度
	 */
	public static String[] getExTableDimension(String[] ids) throws BusinessException {
		// TreeSet removes duplicate years and sorts them, so three heads spread over two distinct
		// years give two entries in ascending order.
		Set<String> years = new TreeSet<String>();
		if (ids != null && ids.length > 0) {
			// Only busidate is loaded, and null dates are filtered in SQL, which keeps
			// getLocalYear below from being called on null.
			Collection<?> heads = new BaseDAO().retrieveByClause(TXBillVO.class,
					SqlTools.getInStr("relationid", ids, true) + " and busidate is not null", new String[] { "busidate" });
			for (Object head : heads) {
				years.add(String.valueOf(((TXBillVO) head).getBusidate().getLocalYear()));
			}
		}
		return years.toArray(new String[0]);
	}

	/**
	 * 物理删除已按 dr 删除（dr=1）的交易单据
	 */
	public static void delAggTXBillDataByDr(String[] ids, String des_billtype) throws BusinessException {
		// Empty or null input returns before any context is set or SQL runs.
		if (ids == null || ids.length == 0) {
			return;
		}
		// Years are read from heads that still exist, so this lookup has to come before the
		// deletes.
		setEXTableContext(ids, null);
		try {
			EXTableDAO dao = new EXTableDAO();
			String where = SqlTools.getInStr("relationid", ids, true) + " and dr = 1";
			// Body rows go first because they are selected through a subquery on heads still
			// flagged dr = 1; deleting heads first would leave those bodies unreachable by this
			// where clause.
			dao.executeUpdate("delete from " + TXBillItemVO.getDefaultTableName() + " where pk_txbill in (select pk_txbill from "
					+ TXBillVO.getDefaultTableName() + " where " + where + ")", new EXTableParam[0]);
			dao.executeUpdate("delete from " + TXBillVO.getDefaultTableName() + " where " + where, new EXTableParam[0]);
		} finally {
			EXTableContext.clearAllEXInfo();
		}
	}

	/**
	 * 由来源单据生成交易单据：表头为消息的来源信息，再按单据映射（表头 @字段、表体 #字段）取来源单据的值，表体记来源行主键
	 */
	public static AggTXBillVO[] generateTxBill(List<FipMessageVO> messages) throws BusinessException {
		List<AggTXBillVO> rs = new ArrayList<AggTXBillVO>();
		for (FipMessageVO message : messages) {
			// Messages whose bill is not an aggregate produce no output, so the result can be
			// shorter than the input list.
			if (!(message.getBillVO() instanceof AggregatedValueObject)) {
				continue;
			}
			AggregatedValueObject src = (AggregatedValueObject) message.getBillVO();
			FipRelationInfoVO info = message.getMessageinfo();
			BilltypeVO billtype = FipBaseDataProxy.getBilltype(info.getPk_group(), info.getPk_billtype());
			BillMappingVO qvo = new BillMappingVO();
			qvo.setPk_group(info.getPk_group());
			// For a transaction type the mapping is looked up under its parent bill type, so all
			// trade types under one bill type share one mapping.
			qvo.setPk_billtype(billtype.getIstransaction().booleanValue() ? billtype.getParentbilltype() : billtype.getPk_billtypecode());
			BillMappingVO[] mappings = NCLocator.getInstance().lookup(IFipBillMappingService.class)
					.queryBillMappingByVO(qvo);
			TXBillVO head = new TXBillVO();
			head.setRelationid(info.getRelationID());
			head.setPk_group(info.getPk_group());
			head.setPk_org(info.getPk_org());
			head.setPk_system(info.getPk_system());
			head.setPk_operator(info.getPk_operator());
			head.setBusidate(info.getBusidate());
			head.setPk_billtypeid(billtype.getPk_billtypeid());
			head.setDr(0);
			// A source with no children yields a bill whose body array is empty, not null.
			CircularlyAccessibleValueObject[] srcbodys = src.getChildrenVO() == null ? new CircularlyAccessibleValueObject[0]
					: src.getChildrenVO();
			TXBillItemVO[] bodys = new TXBillItemVO[srcbodys.length];
			for (int j = 0; j < srcbodys.length; j++) {
				bodys[j] = new TXBillItemVO();
				bodys[j].setSrcitemid(srcbodys[j].getPrimaryKey());
				// Rows are numbered from 1 in source order, so the first source row becomes "1".
				bodys[j].setRowno(String.valueOf(j + 1));
				bodys[j].setDr(0);
			}
			// With no mappings the bill still carries the head's source info and each row's source
			// key.
			if (mappings != null) {
				for (BillMappingVO item : mappings) {
					String srcPropName = item.getAttrcode();
					String desPropName = item.getEntity_attr();
					// Entries missing either the source or the target name are skipped.
					if (srcPropName == null || desPropName == null)
						continue;
					// Position 1 maps onto the head using the text after "@"; any other position
					// maps onto every body row using the text after "#". Without the marker
					// indexOf gives -1, so the whole name is used: "@billno" and "billno" both set
					// billno.
					if (item.getPosition() == 1) {
						head.setAttributeValue(desPropName.substring(desPropName.indexOf("@") + 1),
								src.getParentVO().getAttributeValue(srcPropName));
					} else {
						for (int j = 0; j < srcbodys.length; j++) {
							bodys[j].setAttributeValue(desPropName.substring(desPropName.indexOf("#") + 1),
									srcbodys[j].getAttributeValue(srcPropName));
						}
					}
				}
			}
			AggTXBillVO bill = new AggTXBillVO();
			bill.setParentVO(head);
			bill.setChildrenVO(bodys);
			rs.add(bill);
		}
		return rs.toArray(new AggTXBillVO[0]);
	}
}
