/*
 * Contract taking arrays of operating-log and message-log VOs and returning arrays of the same
 * kind, one method per kind.
 */
package nc.itf.fip.opreatinglog;

import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.pub.BusinessException;

/**
 * 日志表格中档案主键翻译为名称.
 */
public interface IBusiTypeService {

	OperatingLogVO[] queryByVOs(OperatingLogVO[] vos) throws BusinessException;

	MessageLogVO[] queryByMessageVOs(MessageLogVO[] vos) throws BusinessException;
}
