/*
 * Contract for message logs: insert, query by where-clause or by key, and resend by message keys.
 * It also turns incoming FipMessageVOs into operating logs, with a flag for batch handling.
 */
package nc.itf.fip.msglog;

import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.pub.BusinessException;

/**
 * 会计平台消息日志服务.
 */
public interface IFipMsgLog {

	MessageLogVO[] insert(MessageLogVO[] vos) throws BusinessException;

	MessageLogVO[] queryByWhere(String wherepart) throws BusinessException;

	MessageLogVO queryByPK(String pk) throws BusinessException;

	void sendAgain(String[] msgpks) throws BusinessException;

	OperatingLogVO[] insert_RequiresNew(FipMessageVO[] vos, boolean isBatch) throws BusinessException;
}
