/*
 * Declares callback handling driven by a DestWFWParamsVO. The two _RequiresNew methods cover
 * removing initial messages with sum-relation updates, and writing an error log with a process
 * type and message text.
 */
package nc.pubitf.fip.service;

import nc.vo.fip.pub.DestWFWParamsVO;
import nc.vo.pub.BusinessException;

/**
 * 目标系统保存、确认结果的回调处理.
 */
public interface IFipMsgCallbackProcessService {

	public void processFipMsgAfterDispose(DestWFWParamsVO dataVO) throws BusinessException;

	public void delInitMsgAndUpdateSumRelation_RequiresNew(DestWFWParamsVO dataVO) throws BusinessException;

	public void insertErrorLog_RequiresNew(Integer processType, DestWFWParamsVO dataVO, String errMsg)
			throws BusinessException;
}
