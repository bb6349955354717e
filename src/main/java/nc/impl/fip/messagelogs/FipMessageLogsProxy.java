/*
 * Implements IFipMsgLog by delegating reads, inserts and resends to a new FipMessageLogBO per
 * call. insert_RequiresNew turns each FipMessageVO into a paired message log and operating log,
 * assigns operating-log group IDs, and inserts both batches.
 */
package nc.impl.fip.messagelogs;

import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.itf.fip.msglog.IFipMsgLog;
import nc.pub.fip.pubtools.SagasUtil;
import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.StringUtils;

/**
 * FipMessageLogsProxy后台接口实现类代理
 */
public class FipMessageLogsProxy implements IFipMsgLog{

	@Override
	public MessageLogVO[] insert(MessageLogVO[] vos) throws BusinessException {
		return new FipMessageLogBO().insert(vos);
	}

	@Override
	public MessageLogVO[] queryByWhere(String wherepart)
			throws BusinessException {
		return new FipMessageLogBO().queryByWhere(wherepart);
	}

	@Override
	public MessageLogVO queryByPK(String pk) throws BusinessException {
		return new FipMessageLogBO().queryByPK(pk);
	}
	
	@Override
	public void sendAgain(String[] msgpks) throws BusinessException {
		new FipMessageLogBO().sendAgain(msgpks);		
	}

	@Override
	public OperatingLogVO[] insert_RequiresNew(FipMessageVO[] vos,boolean isBatch) throws BusinessException {
		// vos must not be null; a null array throws NullPointerException at this length read.
		MessageLogVO[] logvos = new MessageLogVO[vos.length];
		OperatingLogVO[] opLogvos = new OperatingLogVO[vos.length];
		// One UID is generated per call, so with isBatch true every message without its own batch
		// number lands in the same group.
		String src_batch_no = SagasUtil.generateUID();
		for (int i = 0; i < vos.length; i++) {
			logvos[i] = vos[i].convertToMessageLogVO();
			opLogvos[i] = vos[i].convertToOperatingLogVO();
			// Priority: a non-blank batchno on the message info wins; otherwise the shared UID is
			// used when isBatch is set; otherwise the group ID stays as convertToOperatingLogVO
			// left it.
			if(vos[i].getMessageinfo()!=null && StringUtils.isNotBlank(vos[i].getMessageinfo().getBatchno())){
				opLogvos[i].setGroupid(vos[i].getMessageinfo().getBatchno());
			}else if(isBatch){
				opLogvos[i].setGroupid(src_batch_no);
			}
		}
		// Message logs are inserted before operating logs, and only the operating-log result is
		// returned to the caller.
		new FipMessageLogBO().insert(logvos);
		OperatingLogVO[] results = new FipOperatingLogBO().insert(opLogvos);
		return results;
	}
}
