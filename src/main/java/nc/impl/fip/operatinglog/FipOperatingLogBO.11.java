/*
 * Moves operating-log rows between operateflag states in the database and records failures on
 * them. processByPK locks one log, locally or through the remote IOperatingLog service depending
 * on NCCEnv.isMerged, and then recomputes it. processAndLog runs remote processing and, if that
 * throws, writes flag 7 and the message onto the row. checkAckErrorLog folds pending
 * acknowledgement errors into the matching logs and then deletes those errors.
 */
package nc.impl.fip.operatinglog;
import com.yonyou.cloud.ncc.NCCEnv;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.ackerrorlog.AckErrorLogVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import fendetor.commons.collections.CollectionUtils;

/**
 * 操作日志BO
 */
public class FipOperatingLogBO {
	
	private Integer batchSize = 0;
	
	/**
	 * 根据主键锁定日志，并重新计算
	 * 非合并部署时调远程的 IOperatingLog的processRunningFlag_RequiresNew
	 * @param pk
	 * @param opstate 日志当前状态
	 * @throws BusinessException 
	 */
	public void processByPK(String pk,int opstate) throws BusinessException{
		// Merged deployment locks in this process; otherwise the lock goes through the
		// IOperatingLog service's _RequiresNew method.
		boolean isMerged=NCCEnv.isMerged();
		if(!isMerged){
			//去服务器锁住日志
			IOperatingLog ip = (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);	
			ip.processRunningFlag_RequiresNew(pk, opstate);
		}
		else{
			processRunningFlag(pk, opstate);
		}
		
		// Recompute runs for this single pk whether or not the lock update matched a row.
		ArrayList<String> pklist=new ArrayList<String>();
		pklist.add(pk);
		recomputeByPKs_atomic(pklist, false,null);
		
	}
	
	public void processRunningFlag(String pk,int opstate) throws BusinessException{
		//去服务器锁住日志
		String locksql = "update " + OperatingLogVO.getDefaultTableName() + " set " + "operateflag" + "="
				+ 3 + " where " + "operateflag" + "=" + opstate + " and "
				+ "pk_operatinglog" + "=? ";
		SQLParameter param = new SQLParameter();
		param.addParam(pk);
		// The where clause on the current flag makes this a compare-and-set: only a row still in
		// opstate moves to 3, so two concurrent callers cannot both get a count of 1.
		int upcount = new BaseDAO().executeUpdate(locksql, param);
		if (upcount != 1) {
			return;
		}
	}
	
	/**
	 * 处理和记录异常
	 * @param pk
	 * @param opstate
	 * @throws BusinessException
	 */
	public void processAndLog(String pk,int opstate) throws BusinessException{
		// Read before the try so that both catch blocks can pick the flag the error update must
		// match.
		boolean isMerged = NCCEnv.isMerged();
		try{
			IOperatingLog ip = (IOperatingLog) NCLocator.getInstance().lookup(IOperatingLog.class);
			ip.process_RequiresNew(pk, opstate);
		}
		catch(BusinessException e){
			Logger.error("", e);
			if(pk!=null){
				String msg=e.getMessage();
				// Truncation keeps the first 500 characters, so an 800-character message keeps
				// 500; single quotes are then doubled because msg is spliced into a SQL string
				// literal.
				if(msg!=null&&msg.length()>500)
					msg=msg.substring(0,500);
				if(msg!=null)
					msg=msg.replace("'", "''");
				//记录错误信息 ,保证是锁定中的才能改
				if(!isMerged)
					opstate=3;
				// Only a row still in the expected flag is marked 7: 3 when not merged, otherwise
				// the opstate passed in.
				String upsql="update "+OperatingLogVO.getDefaultTableName()+" set "
						+"operateflag"+"="+7+","
						+"opmessage"+"='"+msg
						+"' where "+"pk_operatinglog"+"=?"
						+" and "+"operateflag"+"="+opstate+" ";
				SQLParameter param = new SQLParameter();
				param.addParam(pk);
				new BaseDAO().executeUpdate(upsql, param);
			}
			
		}
		catch (Exception e) {
			Logger.error("", e);
			if(pk!=null){
				String msg=e.getMessage();
				if(msg!=null&&msg.length()>500)
					msg=msg.substring(0,500);
				if(msg!=null)
					msg=msg.replace("'", "''");
				//记录错误信息 ,保证是锁定中的才能改
				if(!isMerged)
					opstate=3;
				String upsql="update "+OperatingLogVO.getDefaultTableName()+" set "
						+"operateflag"+"="+7+","
						+"opmessage"+"='"+msg
						+"' where "+"pk_operatinglog"+"=?"
						+" and "+"operateflag"+"="+opstate+" ";
				SQLParameter param = new SQLParameter();
				param.addParam(pk);
				new BaseDAO().executeUpdate(upsql, param);
			}
		}
	}
	

    //根据目的单据类型查询，是否存在对应的日志
	public UFBoolean checkDesBillTypeDone(String[] desBillTypes) throws BusinessException {
		// Returns true for a null array or when no log has any of the types; one matching row
		// makes it false.
		UFBoolean flag = UFBoolean.valueOf(true);
		if(desBillTypes==null)
			return flag;
		String sql="select count(*) from "+OperatingLogVO.getDefaultTableName()+" where "
				+ SqlTools.getInStr("des_billtype", Arrays.asList(desBillTypes), false);
		Integer count=(Integer) new BaseDAO().executeQuery(sql, new ColumnProcessor());
		if (count != null&&count>0) {
			flag = UFBoolean.valueOf(false);
		}
		return flag;
	}
	 
	//处理回执错误日志
	public void checkAckErrorLog(){
		try {
			IFipInterfaceCenterService fics=NCLocator.getInstance().lookup(IFipInterfaceCenterService.class);
			// A null argument is passed to fetch ack error logs without a filter.
			List<AckErrorLogVO> allList=fics.findAckErrorLog(null);
			Map<String,AckErrorLogVO> errorMap=new HashMap<>();
			List<String> pkList=new ArrayList<>();
			if(CollectionUtils.isNotEmpty(allList)){
				for(AckErrorLogVO error:allList){
					String srcRelationid=error.getSrc_relationid();
					// Only the first error for each src_relationid is kept for the message, but
					// every error's pk is collected for deletion.
					if(errorMap.get(srcRelationid)==null)
						errorMap.put(srcRelationid, error);
					pkList.add(error.getPk_ackerrorlog());
				}
			
				if(!errorMap.isEmpty()){
					String where=SqlTools.getInStr("src_relationid", new ArrayList(errorMap.keySet()), false);
					OperatingLogVO[] vos=queryByWhere(where);
					List<OperatingLogVO> updateList=new ArrayList<>();
					if(vos!=null){
						for(OperatingLogVO vo:vos){
							// Flags 11 or 12 become 13, and flags 14 to 16 become 7; other flags
							// are left alone. The ack message is appended after a marker, so "x"
							// plus ack "y" gives "x@ackError@ y".
							if(vo.getOperateflag().intValue()==11||vo.getOperateflag().intValue()==12){
								vo.setOperateflag(13);
								String error="";
								AckErrorLogVO ackerror=errorMap.get(vo.getSrc_relationid());
								String tmpError = vo.getOpmessage();
								if(tmpError!=null)
									error = tmpError+"@ackError@ "+ackerror.getOpmessage();
								else
									error = "@ackError@ "+ackerror.getOpmessage();						
								vo.setOpmessage(error);
								updateList.add(vo);
							}
							else if(vo.getOperateflag().intValue()==14||vo.getOperateflag().intValue()==15||vo.getOperateflag().intValue()==16){
								vo.setOperateflag(7);
								String error="";
								// Not null, because the logs were queried by the map's own keys.
								AckErrorLogVO ackerror=errorMap.get(vo.getSrc_relationid());
								String tmpError = vo.getOpmessage();
								if(tmpError!=null)
									error = tmpError+"@ackError@ "+ackerror.getOpmessage();
								else
									error = "@ackError@ "+ackerror.getOpmessage();						
								vo.setOpmessage(error);
								updateList.add(vo);
							}
						}
					}
					if(!updateList.isEmpty()){
						OperatingLogVO[] uvos=new OperatingLogVO[updateList.size()];
						update(updateList.toArray(uvos));
					}
				}
				
				// Deletion covers errors whose log was not updated too; if the update throws,
				// deletion is skipped because the catch wraps the whole body.
				if(!pkList.isEmpty()){
					fics.deleteAckErrorLog(pkList);
				}
				
			}
		} catch (Exception e) {
            // Failures are only logged, and the caller sees no exception.
            Logger.error("error in checkAckErrorLog", e);
        }
	}

	public Integer getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(Integer batchSize) {
		this.batchSize = batchSize;
	}
	
}
