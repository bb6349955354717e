/*
 * Writes bill relation details into relation rows and promotes temporary operating-log rows into
 * formal relation rows. updateBillInfo builds one SQL UPDATE over either the des_ or src_ column
 * set. update4TempBill and update4FormalBill feed each bill's FipRelationInfoVO into it as
 * destination data, for the operating-log table and the relation table respectively.
 * updateTempToFormal gathers operating-log keys from the bills and requires that every key exists.
 * It then deletes those log rows (and, in a merged environment, the destination bills through
 * deleteDesRTBill), inserts formal relation VOs and fires the after-insert-voucher event
 * synchronously.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.ncc.NCCEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.sec.esapi.NCESAPI;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.fip.relation.IFipRelation;
import nc.pubitf.fip.external.IBillMessageInfo;
import nc.pubitf.fip.external.IDesBillMessageInfo;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.external.IDesBillVOInterface;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.FipEventTypeEnum;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.utils.FipEventDispatcher;

public class FipRelationUpdateBO {
	public void updateBill(IDesBillVOInterface[] vos) throws BusinessException {
	}

	/**
	 * Picks the column prefix from isDes, where null counts as destination, and appends
	 * col='value' only for non-null fields of infovo. For example, with isDes true and only
	 * pk_org=O and pk_billtype=B set, the statement becomes update T set
	 * des_org='O',des_billtype='B'  where des_relationid='R'  and des_billtype='B'. At least one
	 * field must be non-null, because setLength later removes the last appended character whatever
	 * it is.
	 */
	public int updateBillInfo(String tablename, UFBoolean isDes, FipRelationInfoVO infovo)
			throws BusinessException {
		String PK_GROUP = "pk_group", PK_ORG = "pk_org",
				PK_SYSTEM = "pk_system",
				PK_BILLTYPE = "pk_billtype",
				PK_RELATIONID = "relationID",
				PK_OPERATOR = "pk_operator", BUSIDATE = "busidate",
				DEFDOC1 = "defdoc1", DEFDOC2 = "defdoc2",
				DEFDOC3 = "defdoc3", FREEDEF1 = "freedef1",
				FREEDEF2 = "freedef2", FREEDEF3 = "freedef3",
				FREEDEF4 = "freedef4", FREEDEF5 = "freedef5";
		if (isDes == null)
			isDes = UFBoolean.TRUE;
		if (isDes.booleanValue()) {
			PK_GROUP = "des_group";
			PK_ORG = "des_org";
			PK_SYSTEM = "des_system";
			PK_BILLTYPE = "des_billtype";
			PK_RELATIONID = "des_relationid";
			PK_OPERATOR = "des_operator";
			BUSIDATE = "des_busidate";
			DEFDOC1 = "des_defdoc1";
			DEFDOC2 = "des_defdoc2";
			DEFDOC3 = "des_defdoc3";
			FREEDEF1 = "des_freedef1";
			FREEDEF2 = "des_freedef2";
			FREEDEF3 = "des_freedef3";
			FREEDEF4 = "des_freedef4";
			FREEDEF5 = "des_freedef5";
		} else {
			PK_GROUP = "src_group";
			PK_ORG = "src_org";
			PK_SYSTEM = "src_system";
			PK_BILLTYPE = "src_billtype";
			PK_RELATIONID = "src_relationid";
			PK_OPERATOR = "src_operator";
			BUSIDATE = "src_busidate";
			DEFDOC1 = "src_defdoc1";
			DEFDOC2 = "src_defdoc2";
			DEFDOC3 = "src_defdoc3";
			FREEDEF1 = "src_freedef1";
			FREEDEF2 = "src_freedef2";
			FREEDEF3 = "src_freedef3";
			FREEDEF4 = "src_freedef4";
			FREEDEF5 = "src_freedef5";
		} 
		String relationID = infovo.getRelationID();
		StringBuffer sb = new StringBuffer();
		sb.append("update " + tablename + " set ");
		if (infovo.getPk_group() != null)
			sb.append(PK_GROUP + "='" + NCESAPI.sqlEncode(infovo.getPk_group()) + "',"); 
		if (infovo.getPk_org() != null)
			sb.append(PK_ORG + "='" + NCESAPI.sqlEncode(infovo.getPk_org()) + "',"); 
		if (infovo.getPk_system() != null)
			sb.append(PK_SYSTEM + "='" + NCESAPI.sqlEncode(infovo.getPk_system()) + "',"); 
		if (infovo.getPk_billtype() != null)
			sb.append(PK_BILLTYPE + "='" + NCESAPI.sqlEncode(infovo.getPk_billtype()) + "',"); 
		if (infovo.getPk_operator() != null)
			sb.append(PK_OPERATOR + "='" + NCESAPI.sqlEncode(infovo.getPk_operator()) + "',"); 
		if (infovo.getBusidate() != null)
			sb.append(BUSIDATE + "='" + NCESAPI.sqlEncode(String.valueOf(infovo.getBusidate())) + "',"); 
		if (infovo.getDefdoc1() != null)
			sb.append(DEFDOC1 + "='" + NCESAPI.sqlEncode(infovo.getDefdoc1()) + "',"); 
		if (infovo.getDefdoc2() != null)
			sb.append(DEFDOC2 + "='" + NCESAPI.sqlEncode(infovo.getDefdoc2()) + "',"); 
		if (infovo.getDefdoc3() != null)
			sb.append(DEFDOC3 + "='" + NCESAPI.sqlEncode(infovo.getDefdoc3()) + "',"); 
		if (infovo.getFreedef1() != null)
			sb.append(FREEDEF1 + "='" + NCESAPI.sqlEncode(infovo.getFreedef1()) + "',"); 
		if (infovo.getFreedef2() != null)
			sb.append(FREEDEF2 + "='" + NCESAPI.sqlEncode(infovo.getFreedef2()) + "',"); 
		if (infovo.getFreedef3() != null)
			sb.append(FREEDEF3 + "='" + NCESAPI.sqlEncode(infovo.getFreedef3()) + "',"); 
		if (infovo.getFreedef4() != null)
			sb.append(FREEDEF4 + "='" + NCESAPI.sqlEncode(infovo.getFreedef4()) + "',"); 
		if (infovo.getFreedef5() != null)
			sb.append(FREEDEF5 + "='" + NCESAPI.sqlEncode(infovo.getFreedef5()) + "',"); 
		// Drops the comma left by the last appended assignment.
		sb.setLength(sb.length() - 1);
		// String.valueOf turns a null relationID into the text null, so the row match then depends
		// on that literal.
		sb.append("  where " + PK_RELATIONID + "='" + NCESAPI.sqlEncode(String.valueOf(relationID)) + "' ");
		String pk_billtype = infovo.getPk_billtype();
		// When a bill type is given it also narrows the WHERE clause, so only that type's row
		// under the relation ID is updated.
		if (pk_billtype != null)
			sb.append(" and " + PK_BILLTYPE + "='" + NCESAPI.sqlEncode(pk_billtype) + "' "); 
		// Returns the number of rows the update touched; callers here ignore it.
		return (new BaseDAO()).executeUpdate(sb.toString());
	}

	/**
	 * Keeps only the IBillMessageInfo elements and applies each non-null relation info to the
	 * operating-log table as destination columns. Empty input, or input with no matching elements,
	 * does nothing.
	 */
	public void update4TempBill(String billtypecode, Object[] billvos) throws BusinessException {
		// 用单据的关联信息更新临时表
		if (billvos == null || billvos.length == 0)
			return; 
		ArrayList<IBillMessageInfo> volist = new ArrayList<IBillMessageInfo>();
		for (Object vo : billvos) {
			if (vo != null && vo instanceof IBillMessageInfo)
				volist.add((IBillMessageInfo)vo); 
		} 
		if (volist.isEmpty())
			return; 
		FipRelationInfoVO fipRelationInfoVO = null;
		for (IBillMessageInfo vo : volist) {
			fipRelationInfoVO = vo.getFipRelationInfoVO();
			if (fipRelationInfoVO != null)
				updateBillInfo(OperatingLogVO.getDefaultTableName(), UFBoolean.TRUE, fipRelationInfoVO); 
		} 
	}

	/**
	 * Same filtering as update4TempBill, but the updates go to the formal relation table.
	 */
	public void update4FormalBill(String billtypecode, Object[] billvos) throws BusinessException {
		// 用单据的关联信息更新正式表
		if (billvos == null || billvos.length == 0)
			return; 
		ArrayList<IBillMessageInfo> volist = new ArrayList<IBillMessageInfo>();
		for (Object vo : billvos) {
			if (vo != null && vo instanceof IBillMessageInfo)
				volist.add((IBillMessageInfo)vo); 
		} 
		if (volist.isEmpty())
			return; 
		FipRelationInfoVO fipRelationInfoVO = null;
		for (IBillMessageInfo vo : volist) {
			fipRelationInfoVO = vo.getFipRelationInfoVO();
			if (fipRelationInfoVO != null)
				updateBillInfo(FipRelationVO.getDefaultTableName(), UFBoolean.TRUE, fipRelationInfoVO); 
		} 
	}

	public void updateTempToFormal(String billtypecode, Object[] billvos)
			throws BusinessException {
		// 新增正式表数据，删除老的临时表数据
		if (billvos == null || billvos.length == 0)
			return; 
		ArrayList<String> pklist = new ArrayList<String>();
		Object fipmessageinfo = null;
		String[] pk_oplogs = null;
		HashMap<String, FipRelationInfoVO> billInfoMap = new HashMap<String, FipRelationInfoVO>();
		FipRelationInfoVO billInfoVO = null;
		IDesBillMessageInfo itfvo = null;
		for (Object vo : billvos) {
			itfvo = null;
			if (vo == null)
				continue; 
			// Elements that are not IDesBillMessageInfo fail the cast, which is caught and logged,
			// and itfvo stays null so the element is skipped.
			if (vo instanceof IDesBillMessageInfo) {
				itfvo = (IDesBillMessageInfo)vo;
			} else {
				try {
					itfvo = (IDesBillMessageInfo)vo;
				} catch (Exception e) {
					Logger.error("", e);
				} 
			} 
			if (itfvo == null)
				continue; 
			fipmessageinfo = itfvo.getFipInfo();
			// The bill's fip info must be an array holding operating-log keys; anything else is
			// skipped.
			if (fipmessageinfo == null || !fipmessageinfo.getClass().isArray())
				continue; 
			pk_oplogs = (String[])fipmessageinfo;
			for (String pk_oplog : pk_oplogs) {
				// Keys are deduplicated, so when two bills list the same key, the first bill's
				// relation info is the one kept.
				if (pk_oplog != null && !pklist.contains(pk_oplog)) {
					pklist.add(pk_oplog);
					billInfoVO = itfvo.getFipRelationInfoVO();
					billInfoMap.put(pk_oplog, billInfoVO);
				} 
			} 
		} 
		if (pklist.isEmpty())
			return; 
		IOperatingLog ip = NCLocator.getInstance().<IOperatingLog>lookup(IOperatingLog.class);
		String strwhere = SqlTools.getInStr("pk_operatinglog", pklist, true);
		OperatingLogVO[] vos = ip.queryByWhere(strwhere);
		if (vos == null || vos.length <= 0)
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0033")); 
		// Every collected key must match a stored log row; a shortfall raises the same error as
		// finding none.
		if (vos.length != pklist.size())
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0033")); 
		// Log rows are deleted before the formal rows are inserted. In a merged environment the
		// destination bills recorded in those logs are also deleted.
		ip.deleteOplog(vos);
		if (NCCEnv.isMerged())
			deleteDesRTBill(vos); 
		ArrayList<FipRelationVO> relationlist = new ArrayList<FipRelationVO>();
		FipBasicRelationVO revo = null;
		FipRelationInfoVO infovo = null;
		for (OperatingLogVO operatingLogVO : vos) {
			infovo = billInfoMap.get(operatingLogVO.getPk_operatinglog());
			// Log rows whose bill has no relation info or relation ID are deleted but produce no
			// formal row.
			if (infovo != null && infovo.getRelationID() != null) {
				revo = FipBasicRelationVO.convertFromOperatingVO(operatingLogVO);
				// Carries the log's template description over, because the bill's relation info
				// replaces the whole destination relation.
				infovo.setTemplatedesc(revo.getDesRelation().getTemplatedesc());
				revo.setDesRelation(infovo);
				relationlist.add(revo.convertToRelationVO());
			} 
		} 
		if (relationlist.isEmpty())
			return; 
		IFipRelation ip1 = NCLocator.getInstance().<IFipRelation>lookup(IFipRelation.class);
		ip1.insert(relationlist.toArray(new FipRelationVO[0]));
		// Fires only when at least one formal row was inserted, passing the inserted list.
		FipEventDispatcher.fireEventSync(FipEventTypeEnum.FIP_AFTER_INSERT_VOUCHER.getSourceId(), "1002",
				relationlist);
	}

	/**
	 * Groups the logs' destination relations by des_billtype, skipping logs with a blank
	 * des_relationid, and takes pk_group from the first log that is kept. Each bill type's service
	 * deletes its group in turn. A type with no service throws, and any groups already handled
	 * stay deleted.
	 */
	private void deleteDesRTBill(OperatingLogVO[] vos) throws BusinessException {
		// 组装删除数据
		HashMap<String, List<FipRelationInfoVO>> dellistmap = new HashMap<String, List<FipRelationInfoVO>>();
		OperatingLogVO operatingLogVO = null;
		OperatingLogVO[] oplogs = vos;
		String pk_group = null;
		if (oplogs != null)
			for (int i = 0; i < oplogs.length; i++) {
				operatingLogVO = oplogs[i];
				if (operatingLogVO.getDes_relationid() == null || operatingLogVO.getDes_relationid().trim().equals(""))
					continue; 
				if (pk_group == null)
					pk_group = operatingLogVO.getDes_group(); 
				List<FipRelationInfoVO> list = dellistmap.get(operatingLogVO.getDes_billtype());
				if (list == null) {
					list = new ArrayList<FipRelationInfoVO>();
					dellistmap.put(operatingLogVO.getDes_billtype(), list);
				} 
				FipBasicRelationVO revo = FipBasicRelationVO.convertFromOperatingVO(operatingLogVO);
				list.add(revo.getDesRelation());
			}  
		Set<Map.Entry<String, List<FipRelationInfoVO>>> entrySet = dellistmap.entrySet();
		if (!entrySet.isEmpty())
			for (Map.Entry<String, List<FipRelationInfoVO>> entry : entrySet) {
				String key = entry.getKey();
				IDesBillService itf = FipInterfaceCenter.getDesBillService(pk_group, key);
				if (itf == null)
					throw new BusinessException(
							FipInterfaceCenter.getNoInterfaceFoundMessage(key, "IDesBillService")); 
				List<FipRelationInfoVO> value = entry.getValue();
				itf.deleteBill(value);
			}  
	}
}
