/*
 * Deletes summary relation records together with the operating logs and relation rows that share
 * their group ids. delete groups the records' group ids by source bill type, then for each bill
 * type builds one where clause and uses it to find and delete operating logs and relation rows.
 * When NCCEnv.isMerged() is true it also removes dependent DL/DB data and message data found
 * through those logs, then deletes the summary rows by primary key. insert stores a list and
 * writes the generated keys back onto its elements.
 */
package nc.impl.fip.sumrelation;

import com.yonyou.cloud.ncc.NCCEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.operatinglog.FipOperatingLogProxy;
import nc.impl.fip.relation.FipRelationProxy;
import nc.itf.fip.ITXMessageDataService;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.itf.fip.relation.IFipRelation;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

public class FipSumRelationBO extends BaseService<SumRelationVO> {
	private static final String MDID = "152fda7a-3858-4768-b113-5f41d1f58595";

	public FipSumRelationBO() {
		super(MDID);
	}

	/**
	 * Relies on insertVOList returning keys in list order, so pks[i] belongs to vos.get(i); a null
	 * list is returned unchanged.
	 */
	public List<SumRelationVO> insert(List<SumRelationVO> vos) throws DAOException {
		if (vos != null) {
			String[] pks = new BaseDAO().insertVOList(vos);
			for (int i = 0; i < vos.size(); i++) {
				vos.get(i).setPk_sumrelation(pks[i]);
			}
		}
		return vos;
	}

	public void delete(SumRelationVO[] vos) throws BusinessException {
		// Read once: it decides both the extra cleanup below and whether the summary rows
		// themselves are deleted at the end.
		boolean isMerged = NCCEnv.isMerged();
		if (vos == null || vos.length <= 0) {
			return;
		}
		HashMap<String, List<String>> groupmap = new HashMap<String, List<String>>();
		String[] pks = new String[vos.length];
		for (int i = 0; i < vos.length; i++) {
			SumRelationVO sumRelationVO = vos[i];
			pks[i] = sumRelationVO.getPrimaryKey();
			String groupid = sumRelationVO.getGroupid();
			// Records without a group id still have their key in pks, but they add nothing to the
			// log and relation lookups.
			if (groupid != null) {
				List<String> list = groupmap.get(sumRelationVO.getSrc_billtype());
				if (list == null) {
					list = new ArrayList<String>();
					groupmap.put(sumRelationVO.getSrc_billtype(), list);
				}
				list.add(groupid);
			}
		}

		IOperatingLog ip = new FipOperatingLogProxy();
		IFipRelation ip1 = new FipRelationProxy();
		Set<String> keySet = groupmap.keySet();
		// Shared across all bill types, so each message deletion also receives the years collected
		// for earlier bill types.
		Set<String> years = new HashSet<String>();
		for (String billtype : keySet) {
			List<String> list = groupmap.get(billtype);
			// The same clause is reused for the relation query below, so both tables are filtered
			// by src_billtype and src_relationid.
			String wherepart = "src_billtype='" + billtype + "' and " + SqlTools.getInStr("src_relationid", list, true);
			OperatingLogVO[] oplogs = ip.queryByWhere(wherepart);
			if (oplogs != null) {
				Map<String, Set<String>> orgMap = new HashMap<String, Set<String>>();
				List<String> allRelationIds = new ArrayList<String>();
				for (OperatingLogVO oplog : oplogs) {
					String des_billtype = oplog.getDes_billtype();
					String des_org = oplog.getDes_org();
					String relationId = oplog.getSrc_relationid();
					// Groups logs by destination bill type and org, e.g. des_billtype "DL" with
					// des_org "O1" gives the key "DL_O1".
					String key = des_billtype + "_" + des_org;
					Set<String> des_relationIds = orgMap.get(key);
					if (des_relationIds == null) {
						des_relationIds = new HashSet<String>();
						orgMap.put(key, des_relationIds);
					}
					des_relationIds.add(relationId);
					allRelationIds.add(relationId);
					UFDate srcBusiDate = oplog.getSrc_busidate();
					if (srcBusiDate != null) {
						years.add(String.valueOf(srcBusiDate.getLocalYear()));
					}
					UFDate desBusiDate = oplog.getDes_busidate();
					if (desBusiDate != null) {
						years.add(String.valueOf(desBusiDate.getLocalYear()));
					}
				}
				if (isMerged) {
					// Dependent data is removed by destination key before the logs that locate it
					// are deleted.
					new FipOperatingLogBO().deleteDLAndDBByGroupIds(orgMap);
					ip.delete(oplogs);
					if (allRelationIds.size() > 0) {
						((ITXMessageDataService) NCLocator.getInstance().lookup(ITXMessageDataService.class))
								.realDeleteByRelationIDs(allRelationIds.toArray(new String[0]), years.toArray(new String[0]));
					}
				}
				else{
					ip.delete(oplogs);
				}
			}
			// Runs whether or not logs were found and in both merged and unmerged modes.
			FipRelationVO[] relations = ip1.queryByWhere(wherepart);
			if (relations != null) {
				ip1.deleteReal(relations);
			}
		}

		// Summary rows are deleted only in merged mode; otherwise only their logs and relation
		// rows are removed.
		if (isMerged) {
			new BaseDAO().deleteByPKs(SumRelationVO.class, pks);
		}
	}
}
