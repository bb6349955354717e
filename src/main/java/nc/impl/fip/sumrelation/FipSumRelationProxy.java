/*
 * Serves summary relation records through IFipSumRelation: delete delegates to FipSumRelationBO,
 * insert and update go straight to BaseDAO, and the queries return null rather than an empty array
 * when nothing matches. queryByGroupIds builds an IN clause on groupid and reuses queryByWhere.
 */
package nc.impl.fip.sumrelation;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class FipSumRelationProxy implements IFipSumRelation {
	public FipSumRelationProxy() {
	}

	@Override
	public void delete(SumRelationVO[] vos) throws BusinessException {
		new FipSumRelationBO().delete(vos);
	}

	public SumRelationVO[] insert(SumRelationVO[] vos) throws BusinessException {
		if (vos != null) {
			// Keys come back in array order, so pks[i] is assigned to vos[i].
			String[] pks = new BaseDAO().insertVOArray((SuperVO[]) vos);
			for (int i = 0; i < vos.length; i++) {
				vos[i].setPk_sumrelation(pks[i]);
			}
		}
		return vos;
	}

	@Override
	public SumRelationVO[] queryByWhere(String wherepart) throws BusinessException {
		if (wherepart == null) {
			return null;
		}
		SumRelationVO[] rs = null;
		BaseDAO baseDAO = new BaseDAO();
		// Results are ordered by source org, then source bill type, then source business date.
		Collection c = baseDAO.retrieveByClause(SumRelationVO.class, wherepart, "src_org,src_billtype,src_busidate");
		if (c != null && c.size() > 0) {
			rs = new SumRelationVO[c.size()];
			c.toArray(rs);
		}
		return rs;
	}

	public SumRelationVO[] update(SumRelationVO[] vos) throws BusinessException {
		if (vos != null) {
			new BaseDAO().updateVOArray((SuperVO[]) vos);
		}
		return vos;
	}

	public SumRelationVO[] queryAll() throws BusinessException {
		return null;
	}

	@Override
	public SumRelationVO[] queryByGroupIds(String[] groupIds) throws BusinessException {
		// Null or empty input skips the query and returns null.
		if (groupIds != null && groupIds.length > 0) {
			String wherepart = SqlTools.getInStr("groupid", groupIds, false);
			return queryByWhere(wherepart);
		}
		return null;
	}
}
