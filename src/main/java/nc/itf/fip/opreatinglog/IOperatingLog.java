/*
 * Contract over operating-log VOs. It offers insert, update, three delete forms and batch save,
 * plus queries by key, keys, where-clause, field name or source relation ids, and queries for the
 * related target and source bills. Recompute comes in key-list and where-clause forms, each taking
 * either an org-rule flag or a parameter map, plus atomic and _RequiresNew variants. Other calls
 * set a log's processing state by key and an int opstate, and run checks that return UFBoolean.
 */
package nc.itf.fip.opreatinglog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * 操作日志服务：查询、维护、删除、重算.
 */
public interface IOperatingLog {

	void delete(OperatingLogVO[] vos) throws BusinessException;

	void deleteOplog(OperatingLogVO[] vos) throws BusinessException;

	void deleteOplogWFW(OperatingLogVO[] vos) throws BusinessException;

	OperatingLogVO[] insert(OperatingLogVO[] vos) throws BusinessException;

	OperatingLogVO[] queryByWhere(String wherepart) throws BusinessException;

	Map<String, List<String>> queryDesBillBySumRelationSrcIds(ArrayList<String> src_relationids) throws BusinessException;

	OperatingLogVO[] update(OperatingLogVO[] vos) throws BusinessException;

	OperatingLogVO queryByPK(String pk) throws BusinessException;

	BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException;

	/**
	 * The boolean overload passes only the org-rule flag; the Map overload below takes its options
	 * as parameters.
	 */
	void recomputeByPKs(ArrayList<String> pklist, boolean isUseOrgRule) throws BusinessException;

	void recomputeByPKs(Map<String, Object> param) throws BusinessException;

	void recomputeByWhere(String wherepart, boolean isUseOrgRule) throws BusinessException;

	void recomputeByWhere(Map<String, Object> param) throws BusinessException;

	void recomputeByPKs_RequiresNew(ArrayList<String> pklist, Map<String, Object> param) throws BusinessException;

	FipExtendAggVO[] queryDesBill(String[] pks) throws BusinessException;

	FipExtendAggVO[] querySrcBill(String[] pks) throws BusinessException;

	void recomputeAtomic_RequiresNew(ArrayList<String> pklist, Boolean rebuildRelation, Map<String, Object> param) throws BusinessException;

	/**
	 * The three process calls share one shape, a log key plus an int opstate, and differ only in
	 * name.
	 */
	void process_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException;

	void processRunningFlag_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException;

	void processAndLog_RequiresNew(String pkOperatinglog, int opstate) throws BusinessException;

	List<String> queryListByWhere(String fieldname, String wherepart) throws BusinessException;

	OperatingLogVO[] queryByPKs(String[] pks) throws BusinessException;

	OperatingLogVO[] update_RequiresNew(OperatingLogVO[] vos) throws BusinessException;

	List<String> queryListBySrcRelations(String fieldname, String[] srcRelationids) throws BusinessException;

	UFBoolean checkDesBillWithOneTemplateByPKs(List<String> pklist) throws BusinessException;

	UFBoolean checkDesBillWithOneTemplateByWhere(String wherepart) throws BusinessException;

	List<String> insertAndDeleteInit_RequiresNew(OperatingLogVO[] vos) throws BusinessException;

	UFBoolean checkDesBillTypeDone(String[] desBillTypes) throws BusinessException;

	/**
	 * Takes and returns nothing and declares no checked exception, unlike every other method here.
	 */
	void checkAckErrorLog();
}
