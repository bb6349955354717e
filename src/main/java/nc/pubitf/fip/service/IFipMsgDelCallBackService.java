/*
 * Declares one callback that receives all its inputs as a map of Serializable values.
 */
package nc.pubitf.fip.service;

import java.io.Serializable;
import java.util.Map;

import nc.vo.pub.BusinessException;

/**
 * 目标系统删除结果的回调处理.
 */
public interface IFipMsgDelCallBackService {

	public void processFipMsgAfterDel(Map<String, Serializable> paramMap) throws BusinessException;
}
