/*
 * Declares three batch checks: message arrays for add and delete, and an array of operation-log
 * keys for deletion. Each may reject its input by throwing BusinessException.
 */
package nc.pubitf.fip.service;

import nc.vo.fip.service.FipMessageVO;
import nc.vo.pub.BusinessException;

/**
 * 消息新增、删除及操作日志删除的事务前检查.
 */
public interface IFipMessageSagasCheckService {

	public void validateAddSagasCheck(FipMessageVO[] fipmessagevo) throws BusinessException;

	public void validateDelSagasCheck(FipMessageVO[] fipmessagevo) throws BusinessException;

	public void validateDelOperSagasCheck(String[] pkoplogs) throws BusinessException;
}
