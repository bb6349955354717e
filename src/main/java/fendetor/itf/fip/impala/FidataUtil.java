/*
 * Hands source relation ids and an operation type to IFipSynFidataService, which is looked up on
 * each call. Adds come from addBigDataByRelationId and synBigDataByDesRelation, and deletes from
 * either delBigDataByRelationId form.
 */
package fendetor.itf.fip.impala;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.pub.BusinessException;

import fendetor.vo.fidata.task.FidataLogVO;

/**
 * 财务数据平台（大数据）同步：按来源关联id记新增或删除日志
 */
public class FidataUtil {

	public static void addBigDataByRelationId(String[] relationIds, String des_org) throws BusinessException {
		getService().synFidatalog(relationIds, FidataLogVO.OPERATETYPE_ADD);
	}

	public static void delBigDataByRelationId(String[] relationIds, String des_org) throws BusinessException {
		// Delegates to the one-argument form, so the log entry is the same for any des_org.
		delBigDataByRelationId(relationIds);
	}

	public static void delBigDataByRelationId(String[] relationIds) throws BusinessException {
		getService().synFidatalog(relationIds, FidataLogVO.OPERATETYPE_DELETE);
	}

	/**
	 * 已生成目标单据的消息，按来源关联id记新增
	 */
	public static void synBigDataByDesRelation(List<FipBasicRelationVO> msglist) throws BusinessException {
		// A null or empty list returns without a service call.
		if (msglist == null || msglist.isEmpty()) {
			return;
		}
		List<String> relationIds = new ArrayList<String>();
		for (FipBasicRelationVO msg : msglist) {
			// Messages missing either relation are skipped, and duplicate ids are kept. If every
			// message is skipped, the service is still called with a zero-length array.
			if (msg != null && msg.getSrcRelation() != null && msg.getDesRelation() != null) {
				relationIds.add(msg.getSrcRelation().getRelationID());
			}
		}
		getService().synFidatalog(relationIds.toArray(new String[0]), FidataLogVO.OPERATETYPE_ADD);
	}

	private static IFipSynFidataService getService() {
		return NCLocator.getInstance().lookup(IFipSynFidataService.class);
	}
}
