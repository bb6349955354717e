/*
 * Declares message sending over FipMessageVO in single, batch and summary forms, each returning
 * FipMsgResultVO results. An overload takes a fastjson JSONObject and returns a plain map instead.
 */
package nc.pubitf.fip.service;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.pub.BusinessException;

/**
 * 会计平台消息服务：发送新增/删除消息，汇总消息，及 JSON 格式的外部消息.
 */
public interface IFipMessageService {

	public FipMsgResultVO sendMessage(FipMessageVO fipmessagevo) throws BusinessException;

	public FipMsgResultVO[] sendMessages(FipMessageVO[] fipmessagevo) throws BusinessException;

	public FipMsgResultVO[] sendSumMessages(FipMessageVO[] fipmessagevo) throws BusinessException;

	public Map<String, Object> sendMessage(JSONObject jsonobject) throws BusinessException;
}
