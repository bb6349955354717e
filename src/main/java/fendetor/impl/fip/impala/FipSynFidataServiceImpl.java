/*
 * Writes one FIP log record per relation ID, each stamped with the given operation type and the
 * current time, and saves them all in a single batch insert. Only the add and delete operation
 * types are logged.
 */
package fendetor.impl.fip.impala;

import java.util.ArrayList;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.ArrayUtils;
import fendetor.itf.fip.impala.IFipSynFidataService;
import fendetor.vo.fidata.task.FidataLogVO;

public class FipSynFidataServiceImpl implements IFipSynFidataService {
	public void synFidatalog(String[] relationids, Integer operatetype) throws BusinessException {
		// 判断外部传过来的操作类型
		// 如果操作类型不为新增和删除
		// 直接返回
		// 判断完之后，在开始判断数组长度
		// 如果数组长度为空，也直接返回
		if ((FidataLogVO.OPERATETYPE_ADD != operatetype && FidataLogVO.OPERATETYPE_DELETE != operatetype)
				|| ArrayUtils.isEmpty(relationids)) {
			return;
		}
		List<FidataLogVO> list = new ArrayList();
		FidataLogVO logVO = null;
		for (String relationid : relationids) {
			logVO = new FidataLogVO();
			logVO.setSourcemodule("FIP");
			logVO.setOperatetype(operatetype);
			// The time is read on each pass, so records in one batch can differ by a few
			// milliseconds.
			logVO.setOperatetime(Long.valueOf(System.currentTimeMillis()));
			logVO.setSourcepk(relationid);
			list.add(logVO);
		}

		BaseDAO dao = new BaseDAO();
		dao.insertVOList(list);
	}
}
