/*
 * Turns one imported EAIBillVO into a platform message and sends it. Relation info is built from
 * header attributes, with fallbacks to the header primary key, the invocation context's group and
 * user, and the add message type. The message is then sent through IFipMessageService, and its
 * result is returned unchanged.
 */
package nc.pubitf.fip.pfxx;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipMessageService;
import nc.vo.fip.pfxx.EAIBillVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 外部交换平台导入外部单据的插件：导入的单据按其消息类型（默认新增）作为会计平台的消息发送
 */
public class FipPlugin4EAI {

	public FipMsgResultVO processBill(String pk_billtype, EAIBillVO bill) throws BusinessException {
		CircularlyAccessibleValueObject head = bill.getParentVO();
		FipRelationInfoVO info = new FipRelationInfoVO();
		// A non-null relationID attribute takes precedence; only when it is null is the header
		// primary key used.
		Object relationID = head.getAttributeValue("relationID");
		info.setRelationID(relationID == null ? head.getPrimaryKey() : relationID.toString());
		info.setPk_billtype(pk_billtype);
		Object pk_group = head.getAttributeValue("pk_group");
		info.setPk_group(pk_group == null ? InvocationInfoProxy.getInstance().getGroupId() : pk_group.toString());
		Object pk_org = head.getAttributeValue("pk_org");
		// pk_org has no fallback, so a header without it leaves the relation's organisation null.
		info.setPk_org(pk_org == null ? null : pk_org.toString());
		// The operator always comes from the invocation context and is never read from the header.
		info.setPk_operator(InvocationInfoProxy.getInstance().getUserId());
		FipMessageVO message = new FipMessageVO();
		Object messageType = head.getAttributeValue("messageType");
		// Integer.parseInt runs on the attribute's string form, so a non-numeric messageType
		// throws NumberFormatException, not BusinessException.
		message.setMessagetype(messageType == null ? FipMessageVO.MESSAGETYPE_ADD : Integer.parseInt(messageType.toString()));
		message.setMessageinfo(info);
		message.setBillVO(bill);
		return NCLocator.getInstance().lookup(IFipMessageService.class).sendMessage(message);
	}
}
