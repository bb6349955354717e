/*
 * Converts between FipRelationInfoVO and MessageLogVO by copying the same fifteen fields each way.
 * A log built by createMessageVO and read back by createRelationInfoVO therefore gives an info
 * whose fifteen fields match the original. Neither direction touches messagetype or the log's key.
 */
package nc.vo.fip.messagelogs;

import nc.vo.fip.service.FipRelationInfoVO;

/**
 * 消息日志与来源单据关系信息之间的转换.
 */
public class MessageTool {

	/**
	 * 由来源单据关系信息生成消息日志.
	 */
	public static MessageLogVO createMessageVO(FipRelationInfoVO info) {
		MessageLogVO vo = new MessageLogVO();
		// A null info yields an empty log rather than null. The caller gets an object back, but
		// every copied field in it is null.
		if (info == null)
			return vo;
		vo.setPk_system(info.getPk_system());
		vo.setPk_group(info.getPk_group());
		vo.setPk_org(info.getPk_org());
		vo.setPk_billtype(info.getPk_billtype());
		// Bridges the spelling getRelationID on the info to setRelationid on the log.
		vo.setRelationid(info.getRelationID());
		vo.setPk_operator(info.getPk_operator());
		vo.setBusidate(info.getBusidate());
		vo.setDefdoc1(info.getDefdoc1());
		vo.setDefdoc2(info.getDefdoc2());
		vo.setDefdoc3(info.getDefdoc3());
		vo.setFreedef1(info.getFreedef1());
		vo.setFreedef2(info.getFreedef2());
		vo.setFreedef3(info.getFreedef3());
		vo.setFreedef4(info.getFreedef4());
		vo.setFreedef5(info.getFreedef5());
		return vo;
	}

	/**
	 * 由消息日志还原来源单据关系信息，用于重发消息.
	 */
	public static FipRelationInfoVO createRelationInfoVO(MessageLogVO vo) {
		// No null check here, so a null log throws NullPointerException at the first getter.
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setPk_system(vo.getPk_system());
		info.setPk_group(vo.getPk_group());
		info.setPk_org(vo.getPk_org());
		info.setPk_billtype(vo.getPk_billtype());
		info.setRelationID(vo.getRelationid());
		info.setPk_operator(vo.getPk_operator());
		info.setBusidate(vo.getBusidate());
		info.setDefdoc1(vo.getDefdoc1());
		info.setDefdoc2(vo.getDefdoc2());
		info.setDefdoc3(vo.getDefdoc3());
		info.setFreedef1(vo.getFreedef1());
		info.setFreedef2(vo.getFreedef2());
		info.setFreedef3(vo.getFreedef3());
		info.setFreedef4(vo.getFreedef4());
		info.setFreedef5(vo.getFreedef5());
		return info;
	}
}
