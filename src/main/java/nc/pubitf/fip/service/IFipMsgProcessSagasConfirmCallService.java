/*
 * Declares success and failure callbacks that take a Serializable parameter map and throw no
 * checked exception. generateDestBill_RequiresNew takes a message list, operating logs and
 * AggTXBillVO arrays together and may throw BusinessException.
 */
package nc.pubitf.fip.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.pub.BusinessException;

/**
 * 正向生成事务的确认回调：成功时生成目标单据，失败时不处理.
 */
public interface IFipMsgProcessSagasConfirmCallService {

	public void successCall(Map<String, Serializable> paramMap);

	public void failCall(Map<String, Serializable> paramMap);

	public void generateDestBill_RequiresNew(ArrayList<FipMessageVO> fipmessagevos, OperatingLogVO[] logvos,
			AggTXBillVO[] txBillVOs) throws BusinessException;
}
