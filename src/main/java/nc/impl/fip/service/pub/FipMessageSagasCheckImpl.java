/*
 * Validates saga-style add and delete messages for the accounting platform before they go ahead.
 * Delete validation keeps only delete-type messages and groups them by source bill type. For each
 * type it looks up the summary relations, operating logs and relations recorded against the
 * messages' relation IDs, using one shared where clause. Each step rejects blocking states with a
 * BusinessException and calls downstream delete checks for voucher bill types. It then places
 * dynamic locks on the rows it found and checks their timestamps through SagasUtil.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.operatinglog.FipOperatingLogProxy;
import nc.impl.fip.pub.tools.FipBSTemplateCleaner;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.relation.FipRelationProxy;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.relation.IFipRelation;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.itf.gl.voucher.IVoucher;
import nc.itf.nresa.voucher.dutyvoucher.IDutyVoucherDeleteCheck4Fip;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.service.IFipMessageSagasCheckService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;

/**
 * Holds no fields; every call creates its own BO and proxy objects.
 */
public class FipMessageSagasCheckImpl implements IFipMessageSagasCheckService {

	@Override
	public void validateAddSagasCheck(FipMessageVO[] fipmessagevo) throws BusinessException {

		// Add validation is only the shared message check; no relation lookups are done.
		new FipMessageBO().checkMessages(fipmessagevo);

	}

	@Override
	public void validateDelSagasCheck(FipMessageVO[] fipmessagevo) throws BusinessException {

		// The shared message check runs first, so malformed input is rejected before any grouping.
		new FipMessageBO().checkMessages(fipmessagevo);

		ArrayList<FipMessageVO> dellist = new ArrayList<FipMessageVO>();

		for (int i = 0; i < fipmessagevo.length; i++) {
			// Only MESSAGETYPE_DEL messages take part; if there are none, the method ends after
			// the basic check.
			if (fipmessagevo[i].getMessagetype() == FipMessageVO.MESSAGETYPE_DEL)
				dellist.add(fipmessagevo[i]);
		}

		if (!dellist.isEmpty()) {

			// Grouping by pk_billtype lets each bill type build one where clause with its own
			// src_billtype literal; a null bill type becomes its own HashMap key.
			HashMap<String, List<FipMessageVO>> billmap = new HashMap<String, List<FipMessageVO>>();
			for (FipMessageVO fipMessageVO2 : dellist) {
				String pkBilltype = fipMessageVO2.getMessageinfo().getPk_billtype();
				List<FipMessageVO> list = billmap.get(pkBilltype);
				if (list == null) {
					list = new ArrayList<FipMessageVO>();
					billmap.put(pkBilltype, list);
				}
				list.add(fipMessageVO2);
			}

			Set<Map.Entry<String, List<FipMessageVO>>> entrySet = billmap.entrySet();
			for (Map.Entry<String, List<FipMessageVO>> entry : entrySet) {
				deleteMessagePerType(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Collects the distinct relation IDs in input order, then checks them in chunks, running the
	 * summary relation, operating log and relation checks in that order for each chunk.
	 */
	private void deleteMessagePerType(String billtypecode, List<FipMessageVO> list) throws BusinessException {
		if (list == null || list.isEmpty())
			return;

		List<String> idlist = new ArrayList<String>();
		for (FipMessageVO fipMessageVO2 : list) {
			FipRelationInfoVO vo = fipMessageVO2.getMessageinfo();

			// List.contains keeps each ID once, so the IN list never repeats a value.
			if (!idlist.contains(vo.getRelationID()))
				idlist.add(vo.getRelationID());
		}

		// 为IN的操作加保护，分组处理
		int size = idlist.size();
		if (size == 0)
			return;
		int loopstep = 5000;
		// Ceiling division: for 12001 IDs, loopcount is 12000/5000+1 = 3, giving slices 0–5000,
		// 5000–10000 and 10000–12001, because the last slice always ends at size.
		int loopcount = (size - 1) / loopstep + 1;
		for (int i = 0; i < loopcount; i++) {
			int fromIndex = i * loopstep;
			int toIndex = i == loopcount - 1 ? size : fromIndex + loopstep;
			List<String> subList = idlist.subList(fromIndex, toIndex);
			// escapeLiteral doubles single quotes so the bill type stays inside its quoted
			// literal, e.g. a'b becomes a''b.
			String wherepart = "src_billtype='" + escapeLiteral(billtypecode) + "' and " + SqlTools.getInStr(
					"src_relationid", subList, true);
			deleteSumRelationByCon(wherepart);
			deleteOperatinglogByCon(wherepart);
			deleteRelationByCon(wherepart);
		}
	}

	/**
	 * Returns null for null input, which string concatenation renders as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The summary relation rows are validated only when the query returns an array.
	 */
	private void deleteSumRelationByCon(String con) throws BusinessException {

		IFipSumRelation sumRelationProxy = new FipSumRelationProxy();
		SumRelationVO[] sumvos = sumRelationProxy.queryByWhere(con);
		if (sumvos != null)
			deleteSumRelation(sumvos);

	}

	private void deleteOperatinglogByCon(String con) throws BusinessException {

		IOperatingLog operatingLogProxy = new FipOperatingLogProxy();
		OperatingLogVO[] oplogs = operatingLogProxy.queryByWhere(con);
		if (oplogs != null)
			deleteVOArray(oplogs);
	}

	private void deleteRelationByCon(String con) throws BusinessException {
		IFipRelation relationProxy = new FipRelationProxy();
		FipRelationVO[] relations = relationProxy.queryByWhere(con);
		if (relations != null)
			deleteReal(relations);

	}

	/**
	 * For each summary row with a group ID, collects the group IDs per source bill type and uses
	 * them as source relation IDs, running the log and relation checks for them before the summary
	 * rows themselves are locked and timestamp-checked.
	 */
	private void deleteSumRelation(SumRelationVO[] vos) throws BusinessException {
		if (vos == null || vos.length <= 0)
			return;
		HashMap<String, List<String>> groupmap = new HashMap<String, List<String>>();
		String[] pks = new String[vos.length];
		for (int i = 0; i < vos.length; i++) {
			SumRelationVO sumRelationVO = vos[i];
			pks[i] = sumRelationVO.getPrimaryKey();
			String groupid = sumRelationVO.getGroupid();
			if (groupid != null) {
				List<String> list = groupmap.get(sumRelationVO.getSrc_billtype());
				if (list == null) {
					list = new ArrayList<String>();
					groupmap.put(sumRelationVO.getSrc_billtype(), list);
				}
				list.add(groupid);
			}

		}

		Set<String> keySet = groupmap.keySet();
		for (String billtype : keySet) {
			List<String> list = groupmap.get(billtype);
			String wherepart = "src_billtype='" + escapeLiteral(billtype) + "' and " + SqlTools.getInStr(
					"src_relationid", list, true);
			deleteOperatinglogByCon(wherepart);
			deleteRelationByCon(wherepart);
		}
		// Locking and the timestamp check run only after every grouped check has passed without
		// throwing.
		SagasUtil.addDynamicLock((SuperVO[]) (Object) vos);
		SagasUtil.checkBillsTs((SuperVO[]) (Object) vos);
	}

	/**
	 * Rejects the whole batch with message 01017prv-0701 if any log has operate flag 11, 12 or 3.
	 * Logs with flag 4 pass their non-blank destination relation IDs, grouped by destination bill
	 * type, to the downstream delete checks.
	 */
	private void deleteVOArray(OperatingLogVO[] vos) throws BusinessException {
		HashMap<String, List<String>> dellistmap = new HashMap<String, List<String>>();
		for (OperatingLogVO operatingLogVO : vos) {
			Integer status = operatingLogVO.getOperateflag();
			if (status.intValue() == 11 || status.intValue() == 12 || status.intValue() == 3)
				throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
						"01017prv-0701"));
			if (status.intValue() == 4) {
				// A list is created for every flag-4 log even when its relation ID is blank; empty
				// lists are skipped below.
				List<String> list = dellistmap.get(operatingLogVO.getDes_billtype());
				if (list == null) {
					list = new ArrayList<String>();
					dellistmap.put(operatingLogVO.getDes_billtype(), list);
				}
				if (StringUtils.isNotBlank(operatingLogVO.getDes_relationid()))// 对已对接单据进行岗后复核合法性校验
					list.add(operatingLogVO.getDes_relationid());
			}
		}

		Set<Map.Entry<String, List<String>>> entrySet = dellistmap.entrySet();

		for (Map.Entry<String, List<String>> entry : entrySet) {
			String billtype = entry.getKey();
			List<String> values = entry.getValue();
			if (values != null && values.size() > 0) {
				// Only C0 and NRESA03 have a downstream check, matched case-insensitively; other
				// destination bill types are passed over.
				if ("C0".equalsIgnoreCase(billtype)) {
					// 凭证单据岗后复核合法性校验
					IVoucher voucher = (IVoucher) NCLocator.getInstance().lookup(IVoucher.class);
					voucher.checkDeleteVouchersSagasCheck(values.toArray(new String[0]));

				} else if ("NRESA03".equalsIgnoreCase(billtype)) {
					// 解析生成新版凭证单据岗后复核合法性校验
					IDutyVoucherDeleteCheck4Fip dutyCheck = (IDutyVoucherDeleteCheck4Fip) NCLocator.getInstance()
							.lookup(IDutyVoucherDeleteCheck4Fip.class);// 岗后复核：生成的新版凭证不可删除
					dutyCheck.validateBeforeDelete(values.toArray(new String[0]));
				}
			}
		}

		// Every log in the array is locked and timestamp-checked, whatever its flag.
		SagasUtil.addDynamicLock(vos);
		SagasUtil.checkBillsTs(vos);
	}

	/**
	 * Looks for relations whose destination relation ID matches one of the given relations; any
	 * non-null query result throws 01017prv-0037.
	 */
	private void deleteReal(FipRelationVO[] vos) throws BusinessException {
		if (vos == null || vos.length <= 0)
			return;

		// 清理缓存
		FipBSTemplateCleaner.clear();

		ArrayList<String> pklist = new ArrayList<String>();
		for (int i = 0; i < vos.length; i++) {
			pklist.add(vos[i].getPk_relation());
		}

		// The one-element array is an out parameter: getInStr sets it to tell whether it built a
		// temp table instead of a literal IN list.
		UFBoolean[] bCreatedTempTable = new UFBoolean[1];
		String strSql = SqlTools.getInStr("pk_relation", pklist, true, bCreatedTempTable);

		// 使用临时表时按临时表关联查询
		if (!bCreatedTempTable[0].booleanValue()) {
			// Without a temp table, strSql is an IN condition and goes in the subquery's WHERE
			// clause.
			strSql = " des_relationid in (select des_relationid from " + FipRelationVO.getDefaultTableName()
					+ " where " + strSql + " ) ";
		} else {
			// With a temp table, strSql holds the temp table's name, joined on its pk column to
			// pk_relation.
			strSql = " des_relationid in (select des_relationid from " + FipRelationVO.getDefaultTableName() + ","
					+ strSql + " where " + FipRelationVO.getDefaultTableName() + ".pk_relation=" + strSql
					+ ".pk )";
		}

		FipRelationVO[] relations = new FipRelationBO().queryByWhere(strSql);
		if (relations != null)
			throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
					"01017prv-0037"));
	}

	@Override
	public void validateDelOperSagasCheck(String[] pkoplogs) throws BusinessException {

		if (pkoplogs != null && pkoplogs.length > 0) {

			// Only a null result is rejected, with 01017clt-0118; the logs found are then locked
			// and timestamp-checked, and no flags are checked.
			OperatingLogVO[] vos = new FipOperatingLogBO().queryByPKs(pkoplogs);
			if (vos == null)
				throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0",
						"01017clt-0118"));

			SagasUtil.addDynamicLock(vos);
			SagasUtil.checkBillsTs(vos);

		}

	}

}
