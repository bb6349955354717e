/*
 * Serves operating-log operations by handing each call to a freshly created FipOperatingLogBO, or
 * to a fresh FipOperatingLogDAO for the list queries, so no state is kept between calls. DAO
 * DbExceptions are rethrown as BusinessException with the original as cause. A few methods add
 * their own steps: building an IN condition from source relation ids, running the template check
 * over the result of a where clause, and inserting logs and then deleting the initialization logs
 * for the same source relation ids.
 */
package nc.impl.fip.operatinglog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.jdbc.framework.exception.DbException;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FipOperatingLogProxy implements IOperatingLog {
	@Override
	public void delete(OperatingLogVO[] vos) throws BusinessException {
		new FipOperatingLogBO().deleteVOArray(vos);
	}

	@Override
	public void deleteOplog(OperatingLogVO[] vos) throws BusinessException {
		new FipOperatingLogBO().deleteOplogVOArray(vos);
	}

	public void deleteOplogWFW(OperatingLogVO[] vos) throws BusinessException {
		new FipOperatingLogBO().deleteOplogWFW(vos);
	}

	public OperatingLogVO[] insert(OperatingLogVO[] vos) throws BusinessException {
		return new FipOperatingLogBO().insert(vos);
	}

	@Override
	public OperatingLogVO[] queryByWhere(String wherepart) throws BusinessException {
		return new FipOperatingLogBO().queryByWhere(wherepart);
	}

	public Map<String, List<String>> queryDesBillBySumRelationSrcIds(ArrayList<String> src_relationids) throws BusinessException {
		return new FipOperatingLogBO().queryDesBillBySumRelationSrcIds(src_relationids);
	}

	@Override
	public OperatingLogVO[] update(OperatingLogVO[] vos) throws BusinessException {
		return new FipOperatingLogBO().update(vos);
	}

	public OperatingLogVO queryByPK(String pk) throws BusinessException {

		return new FipOperatingLogBO().queryByPK(pk);
	}

	public BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException {
		return new FipOperatingLogBO().batchSave(batchVO);
	}

	/**
	 * This overload takes the org-rule switch as a flag; the overload below passes a parameter map
	 * instead, and both reach recomputeByPKList.
	 */
	public void recomputeByPKs(ArrayList<String> pklist,boolean isUseOrgRule) throws BusinessException {
		new FipOperatingLogBO().recomputeByPKList(pklist,isUseOrgRule);
	}

	public void recomputeByPKs(Map<String,Object> param)throws BusinessException{
		new FipOperatingLogBO().recomputeByPKList(param);
	}


	public void recomputeByWhere(String wherepart,boolean isUseOrgRule) throws BusinessException {
		new FipOperatingLogBO().recomputeByWhere(wherepart,isUseOrgRule);
	}
	
	public void recomputeByWhere(Map<String,Object> param)throws BusinessException{
		new FipOperatingLogBO().recomputeByWhere(param);
	}

	@Override
	public void recomputeByPKs_RequiresNew(ArrayList<String> pklist,Map<String,Object> param) throws BusinessException {
		new FipOperatingLogBO().recomputeByPKs_RequiresNew(pklist,param);
	}

	public FipExtendAggVO[] queryDesBill(String[] pks) throws BusinessException {
		return new FipOperatingLogBO().queryDesBill(pks);
	}

	public FipExtendAggVO[] querySrcBill(String[] pks) throws BusinessException {
		return new FipOperatingLogBO().querySrcBill(pks);
	}

	@Override
	public void recomputeAtomic_RequiresNew(ArrayList<String> pklist, Boolean rebuildRelation,Map<String,Object> param) throws BusinessException {
		// The interface method name differs from the BO method it reaches, recomputeByPKs_atomic;
		// pklist, rebuildRelation and param go through unchanged.
		new FipOperatingLogBO().recomputeByPKs_atomic(pklist, rebuildRelation,param);
	}

	@Override
	public void process_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException {
		new FipOperatingLogBO().processByPK(pkOperatinglog, opstate);
	}

	@Override
	public void processRunningFlag_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException {
		new FipOperatingLogBO().processRunningFlag(pkOperatinglog, opstate);
	}

	public void processAndLog_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException {
		new FipOperatingLogBO().processAndLog(pkOperatinglog, opstate);
	}

	/**
	 * fieldname picks the column returned for each matching row; wherepart is passed to the DAO as
	 * is.
	 */
	public List<String> queryListByWhere(String fieldname, String wherepart) throws BusinessException {
		try {
			return new FipOperatingLogDAO().queryListByWhere(fieldname, wherepart);
		} catch (DbException e) {
			throw new BusinessException("Error on DB",e);
		}
	}

	@Override
	public OperatingLogVO[] queryByPKs(String[] pks) throws BusinessException {
		return new FipOperatingLogBO().queryByPKs(pks);
	}

	@Override
	public OperatingLogVO[] update_RequiresNew(OperatingLogVO[] vos) throws BusinessException {
		// Reaches the same BO update as update above, so both give the same result for the same
		// input.
		return new FipOperatingLogBO().update(vos);
	}


	public List<String> queryListBySrcRelations(String fieldname, String[] srcRelationids) throws BusinessException {
		try {
			// A null array gives null rather than an empty list; an empty array still goes to
			// getInStr and the DAO.
			if(srcRelationids == null)
				return null;
			String wherepart = SqlTools.getInStr("src_relationid", srcRelationids, true);
			return new FipOperatingLogDAO().queryListByWhere(fieldname, wherepart);
		} catch (DbException e) {
			throw new BusinessException("Error on DB",e);
		}
	}

	public UFBoolean checkDesBillWithOneTemplateByPKs(List<String> pklist) throws BusinessException {
			return UFBoolean.valueOf(new FipOperatingLogBO().checkDesBillWithOneTemplate(pklist));
	}
	
	public UFBoolean checkDesBillWithOneTemplateByWhere(String wherepart) throws BusinessException {
		try{
			// The where clause is first resolved to log PKs, so this check runs the same BO method
			// as the by-PK variant.
			List<String> pklist = new FipOperatingLogDAO().queryPKListByWhere(wherepart);
			return UFBoolean.valueOf(new FipOperatingLogBO().checkDesBillWithOneTemplate(pklist));
		}catch(DbException e){
			throw new BusinessException("Error on DB",e);
		}
	}


	/**
	 * Returns the src_relationid of every inserted log, in the order insert returns them; null or
	 * empty input gives an empty list and touches nothing.
	 */
	public List<String> insertAndDeleteInit_RequiresNew(OperatingLogVO[] vos) throws BusinessException {
		List<String> src_relationids=new ArrayList<String>();
		if(vos!=null&&vos.length>0){
			FipOperatingLogBO bo=new FipOperatingLogBO();
			// Relation ids are read from the array insert returns, not from the input array.
			OperatingLogVO[] oplogs=bo.insert(vos);
			for(OperatingLogVO oplog:oplogs){
				src_relationids.add(oplog.getSrc_relationid());
			}
			//剔除初始化的日志
			String wherepart_oplog=" "+SqlTools.getInStr("src_relationid", src_relationids, false)+" and operateflag = "+12;
			OperatingLogVO[] oplogInit=bo.queryByWhere(wherepart_oplog);
			// When the query returns null, the delete is skipped.
			if(oplogInit!=null){
				bo.deleteOplogVOArray(oplogInit);
			}
		}
		return src_relationids;
	}

	public UFBoolean checkDesBillTypeDone(String[] desBillTypes)throws BusinessException {
		return new FipOperatingLogBO().checkDesBillTypeDone(desBillTypes);
	}

	/**
	 * Declares no checked exception, unlike the other methods here.
	 */
	public void checkAckErrorLog() {
		new FipOperatingLogBO().checkAckErrorLog();
	}

}
