/*
 * Persists and reads MessageLogVO rows through BaseDAO, and rebuilds messages from stored logs so
 * that IFipMessageService can resend them. Each method opens its own BaseDAO and keeps no state
 * between calls.
 */
package nc.impl.fip.messagelogs;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipMessageService;
import nc.vo.fip.messagelogs.MessageLogVO;
import nc.vo.fip.messagelogs.MessageTool;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.pub.BusinessException;

/**
 * 集成平台 消息日志业务处理类
 */
public class FipMessageLogBO {
	public MessageLogVO[] insert(MessageLogVO[] vos) throws BusinessException{
		if(vos != null){
			// Key i is written onto vo i, so the code relies on insertVOArray returning keys in
			// input order; the same array comes back with pk_messagelog filled, and a null array
			// comes back unchanged.
			String[] pks = new BaseDAO().insertVOArray(vos);
			for (int i = 0; i < vos.length; i++) {
				vos[i].setPk_messagelog(pks[i]);
			}
		}
		return vos;
	}
	public MessageLogVO[] queryByWhere(String wherepart) throws BusinessException{
		if(wherepart == null){
			// No query runs for a null clause.
			return null;
		}
		MessageLogVO[] rs = null;
		Collection c =  new BaseDAO().retrieveByClause(MessageLogVO.class, wherepart, " ts desc ");
		// Rows come newest first by ts; no rows give null rather than an empty array, so callers
		// must null-check.
		if(c!=null && c.size()>0){
			rs = new MessageLogVO[c.size()];
			c.toArray(rs);
		}
		return rs;
	}
	
	public MessageLogVO queryByPK(String pk) throws BusinessException{
		MessageLogVO rs = null;
		Object c =  new BaseDAO().retrieveByPK(MessageLogVO.class, pk);
		rs = (MessageLogVO) c;
		return rs;
	}
	
	public void sendAgain(String[] msgpks) throws BusinessException{
		MessageLogVO[] rs = null;
		// Loads the logs whose pk_messagelog is in msgpks through an IN clause; keys with no row
		// are simply absent, so fewer messages than keys may be resent.
		Collection c =  new BaseDAO().retrieveByClause(MessageLogVO.class, SqlTools.getInStr("pk_messagelog", msgpks, true));
		if(c!=null && c.size()>0){
			rs = new MessageLogVO[c.size()];
			c.toArray(rs);
		}
		if(rs != null){
			FipMessageVO[] msgvos = new FipMessageVO[rs.length];
			for (int i = 0; i < msgvos.length; i++) {
				msgvos[i] = new FipMessageVO();
				// Each message carries only the relation info rebuilt from its stored log, and all
				// of them go out in a single sendMessages call.
				msgvos[i].setMessageinfo(MessageTool.createRelationInfoVO(rs[i]));
			}
			IFipMessageService ip = NCLocator.getInstance().lookup(IFipMessageService.class);
			ip.sendMessages(msgvos);
		}
	}
	
}
