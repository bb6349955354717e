/*
 * Applies integration messages to the relation tables. processMessage splits incoming messages by
 * type, handles deletions before additions and merges both result lists. Deletions are grouped by
 * source bill type, deduplicated by relation id and split into pages of PAGE_SIZE ids. Each page
 * removes the matching summary relations, operating logs and relations in that order. All methods
 * are static and keep no state.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.impl.fip.operatinglog.FipOperatingLogProxy;
import nc.impl.fip.relation.FipRelationProxy;
import nc.impl.fip.sumrelation.FipSumRelationProxy;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.relation.IFipRelation;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;

public class FipMessageProcessor {

	/**
	 * Largest number of relation ids placed in one delete condition.
	 */
	public static final int PAGE_SIZE = 500;

	/**
	 * Returns null when the input is null or empty, or when no results are gathered. Messages
	 * whose type is neither add nor delete are ignored.
	 */
	public static FipMsgResultVO[] processMessage(FipMessageVO[] fipmessagevo) throws BusinessException{

		FipMsgResultVO[] rs = null;
		if (fipmessagevo != null && fipmessagevo.length > 0) {
			ArrayList<FipMsgResultVO> rslist = new ArrayList<FipMsgResultVO>();
			ArrayList<FipMessageVO> addlist = new ArrayList<FipMessageVO>();
			ArrayList<FipMessageVO> dellist = new ArrayList<FipMessageVO>();
			for (int i = 0; i < fipmessagevo.length; i++) {
				if (fipmessagevo[i].getMessagetype() == FipMessageVO.MESSAGETYPE_ADD) {
					addlist.add(fipmessagevo[i]);
				} else if (fipmessagevo[i].getMessagetype() == FipMessageVO.MESSAGETYPE_DEL) {
					dellist.add(fipmessagevo[i]);
				}
			}
			// Deletions run first, so a delete and an add in the same batch are applied in that
			// order.
			if (!dellist.isEmpty()) {
				List<FipMsgResultVO> deletelist = deleteMessages(dellist);
				if (deletelist != null && !deletelist.isEmpty()) {
					rslist.addAll(deletelist);
				}
			}
			if (!addlist.isEmpty()) {
				List<FipMsgResultVO> list = addMessages(addlist);
				if (list != null && !list.isEmpty()) {
					rslist.addAll(list);
				}
			}

			if (!rslist.isEmpty()) {
				rs = rslist.toArray(new FipMsgResultVO[0]);
			}

		}

		return rs;

	}

	private static List<FipMsgResultVO> deleteMessages(List<FipMessageVO> fipmessagevo) throws BusinessException{
		ArrayList<FipMsgResultVO> rs = new ArrayList<FipMsgResultVO>();
		// Because the grouping uses a HashMap, the order in which bill types are processed is
		// unspecified.
		HashMap<String, List<FipMessageVO>> billmap = new HashMap<String, List<FipMessageVO>>();
		for(FipMessageVO message:fipmessagevo) {
			String pkBilltype = message.getMessageinfo().getPk_billtype();
			List<FipMessageVO> list = billmap.get(pkBilltype);
			if(list == null) {
				list = new ArrayList<FipMessageVO>();
				billmap.put(pkBilltype, list);
			}
			list.add(message);
		}
		Set<Map.Entry<String, List<FipMessageVO>>> entrySet = billmap.entrySet();
		for (Map.Entry<String, List<FipMessageVO>> entry : entrySet) {
			List<FipMsgResultVO> rslist = deleteMessagesPerSrcType(entry.getKey(),entry.getValue());
			if (rslist != null && !rslist.isEmpty()) {
				rs.addAll(rslist);
			}
		}
		return rs;
	}

	private static List<FipMsgResultVO> deleteMessagesPerSrcType(String srcBillType, List<FipMessageVO> fipmessagevo) throws BusinessException{

		List<FipMsgResultVO> rs = null;

		ArrayList<String> idlist = new ArrayList<String>();

		for (FipMessageVO message : fipmessagevo) {
			FipRelationInfoVO vo = message.getMessageinfo();
			// Keeps the first occurrence of each relation id, in arrival order, using a linear
			// contains check per message.
			if (!idlist.contains(vo.getRelationID())) {
				idlist.add(vo.getRelationID());
			}
		}

		if (idlist.size() > PAGE_SIZE) {
			rs = new ArrayList<FipMsgResultVO>();
			int fromIndex = 0;
			int toIndex = PAGE_SIZE;
			// Ceiling division: 1201 ids give (1200 / 500) + 1 = 3 pages, covering 0-500, 500-1000
			// and 1000-1201, with Math.min trimming the last page.
			int loopcount = ((idlist.size() - 1) / PAGE_SIZE) + 1;

			for (int i = 0; i < loopcount; ++i) {
				List<String> subList = idlist.subList(fromIndex, Math.min(toIndex, idlist.size()));
				// Per-page return values are not collected, so this branch returns the empty list
				// created above.
				deleteMessagesStepByStep(srcBillType,subList);
				fromIndex += PAGE_SIZE;
				toIndex += PAGE_SIZE;

			}

		} else {
			rs = deleteMessagesStepByStep(srcBillType,idlist);
		}

		return rs;

	}

	private static List<FipMsgResultVO> deleteMessagesStepByStep(String srcBillType, List<String> idlist) throws BusinessException {
		// 单引号转义，防止拼接的条件被篡改
		String billType = srcBillType == null ? null : srcBillType.replace("'", "''");
		// One condition on source bill type and source relation id is reused for all three
		// deletions below.
		String wherepart = " src_billtype='" + billType + "' and " + SqlTools.getInStr("src_relationid", idlist, false);

		// Summary relations and operating logs go before the relation rows; each delete runs only
		// when its query returns a non-null array.
		IFipSumRelation sumRelationProxy = new FipSumRelationProxy();
		SumRelationVO[] sumvos = sumRelationProxy.queryByWhere(wherepart);
		if (sumvos != null) {
			sumRelationProxy.delete(sumvos);
		}

		IOperatingLog operatingLogProxy = new FipOperatingLogProxy();
		OperatingLogVO[] oplogs = operatingLogProxy.queryByWhere(wherepart);
		if (oplogs != null) {
			operatingLogProxy.delete(oplogs);
		}

		IFipRelation relationProxy = new FipRelationProxy();
		FipRelationVO[] relations = relationProxy.queryByWhere(wherepart);
		if (relations != null) {
			relationProxy.deleteReal(relations);
		}

		// Returns null, so the non-paged path hands null back to deleteMessages, which skips it.
		return null;
	}

	/**
	 * Returns an empty list for any input; the add messages are not read.
	 */
	private static List<FipMsgResultVO> addMessages(List<FipMessageVO> fipmessagevo) throws BusinessException{
		ArrayList<FipMsgResultVO> rs = new ArrayList<FipMsgResultVO>();
		return rs;
	}

}
