/*
 * Adds a message type to the base message and turns the message into log records. It produces
 * either a message log through MessageTool or an operating log whose source side is the message
 * info.
 */
package nc.vo.fip.service;

import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.messagelogs.MessageTool;
import nc.vo.fip.operatinglogs.OperatingLogVO;

/**
 * 会计平台消息：来源单据的关系信息、单据数据和消息类型（0 新增，1 删除）.
 */
public class FipMessageVO extends FipBaseMessageVO {

	private static final long serialVersionUID = 1L;

	public static final int MESSAGETYPE_ADD = 0;

	public static final int MESSAGETYPE_DEL = 1;

	/**
	 * A new message counts as an add unless setMessagetype changes it.
	 */
	private int messagetype = MESSAGETYPE_ADD;

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public MessageLogVO convertToMessageLogVO() {
		MessageLogVO logvo = MessageTool.createMessageVO(getMessageinfo());
		logvo.setMessagetype(messagetype);
		return logvo;
	}

	public OperatingLogVO convertToOperatingLogVO() {
		// Only the source side is set, so the log's des_ attributes, key, sumflag and other extras
		// stay null.
		FipBasicRelationVO relation = new FipBasicRelationVO();
		relation.setSrcRelation(getMessageinfo());
		return relation.convertToOperatingLogVO();
	}
}
