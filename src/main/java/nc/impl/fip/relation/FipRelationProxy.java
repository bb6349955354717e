/*
 * Delegates the relation service to three back ends: FipRelationBO for deletes, BaseDAO for direct
 * insert, update and VO queries, and FipRelationDAO for single-column lists. Every method creates
 * a new helper per call, so no state is shared between calls. The array-returning queries give
 * null, not an empty array, when nothing matches or the key input is null. Database errors from
 * FipRelationDAO are rethrown as BusinessException.
 */
package nc.impl.fip.relation;

import java.util.Collection;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.relation.IFipRelation;
import nc.jdbc.framework.exception.DbException;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FipRelationProxy implements IFipRelation{
	/**
	 * Soft and real deletion both go through FipRelationBO, which decides what each kind removes.
	 */
	public void delete(FipRelationVO[] vos) throws BusinessException {
		new FipRelationBO().delete(vos);
	}

	@Override
	public void deleteReal(FipRelationVO[] vos) throws BusinessException {
		new FipRelationBO().deleteReal(vos);
	}

	@Override
	public FipRelationVO[] insert(FipRelationVO[] vos) throws BusinessException {
		// A null array is returned as null without any database call.
		if (vos!=null){
			// Generated keys are written back by position, so vos[i] receives pks[i], and the
			// caller gets the same array with keys filled in.
			String[] pks=new BaseDAO().insertVOArray(vos);
			for (int i=0;i<vos.length;i++){
				vos[i].setPk_relation(pks[i]);
			}
		}
		return vos;
	}

    public FipRelationVO[] queryAll() throws BusinessException {
        FipRelationVO[] rs=null;
        Collection c=new BaseDAO().retrieveAll(FipRelationVO.class);
        // An empty result becomes null rather than a zero-length array, so callers must check for
        // null.
        if (c!=null && c.size()>0){
            rs=new FipRelationVO[c.size()];
            c.toArray(rs);
        }
        return rs;
    }
	
	@Override
	public FipRelationVO[] queryByWhere(String wherepart) throws BusinessException {
		FipRelationVO[] rs=null;
		// Rows come back sorted by source org, then source bill type, then source business date.
		Collection c=new BaseDAO().retrieveByClause(FipRelationVO.class, wherepart, "src_org,src_billtype,src_busidate");
		if (c!=null && c.size()>0){
			rs=new FipRelationVO[c.size()];
			c.toArray(rs);
		}
		
		return rs;
	}
	
	@Override
	public FipRelationVO[] update(FipRelationVO[] vos) throws BusinessException {
		if (vos!=null){
			// Returns the caller's array as given; nothing is reread after the update.
			new BaseDAO().updateVOArray(vos);
		}
		return vos;
	}

	public int deleteByWhere(String wherepart,UFBoolean includebill) throws BusinessException {
		// The includebill flag is passed through unchanged; the BO returns the number of deleted
		// rows.
		return new FipRelationBO().deleteByWhere(wherepart,includebill);
	}

	public List<String> queryListByWhere(String fieldname, String wherepart) throws BusinessException {
		try {
			return new FipRelationDAO().queryListByWhere(fieldname, wherepart);
		} catch (DbException e) {
			// DbException is wrapped so callers only have to handle BusinessException.
			throw new BusinessException("Error on DB",e);
		}
	}

	@Override
	public FipRelationVO[] queryByPKs(String[] pks) throws BusinessException {
		FipRelationVO[] rsvo=null;
		if (pks!=null){
			// The keys become an IN condition on pk_relation; a null key array skips the query and
			// returns null.
			String wherepart=SqlTools.getInStr("pk_relation", pks,true);
			Collection<FipRelationVO> c=new BaseDAO().retrieveByClause(FipRelationVO.class, wherepart);
			if (c!=null && !c.isEmpty()){
				rsvo=new FipRelationVO[c.size()];
				c.toArray(rsvo);
			}
		}
		return rsvo;
	}

	public FipRelationVO[] queryByDesRelations(String[] desRelationids) throws BusinessException {
		FipRelationVO[] rsvo=null;
		if (desRelationids!=null){
			String wherepart=SqlTools.getInStr("des_relationid", desRelationids,true);
			Collection<FipRelationVO> c=new BaseDAO().retrieveByClause(FipRelationVO.class, wherepart);
			if (c!=null && !c.isEmpty()){
				rsvo=new FipRelationVO[c.size()];
				c.toArray(rsvo);
			}
		}
		return rsvo;
	}

	public Integer deleteByDesRelations(String[] desRelationids,UFBoolean includebill)throws BusinessException {
		if (desRelationids!=null){
			// Reuses the BO's where-based delete with an IN condition on des_relationid; null ids
			// delete nothing and return 0.
			String wherepart=SqlTools.getInStr("des_relationid", desRelationids,true);
			return new FipRelationBO().deleteByWhere(wherepart,includebill);
		}
		return 0;
	}

	public List<String> queryListBySrcRelations(String fieldname, String[] srcRelationids)throws BusinessException {
		try {
			// Null source ids give null, not an empty list.
			if (srcRelationids==null)
				return null;
			String wherepart=SqlTools.getInStr("src_relationid", srcRelationids,true);
			return new FipRelationDAO().queryListByWhere(fieldname, wherepart);
		} catch (DbException e) {
			throw new BusinessException("Error on DB",e);
		}
	}



}
