/*
 * Persists class views as a header table plus a body table, with body rows linked to headers by
 * pk_classview and ordered by indexnumber. An insert writes headers first, then all bodies in one
 * batch. An update rewrites the headers, deletes every body row of those headers, and reinserts
 * the bodies as new rows. A delete removes bodies before headers. A query loads the headers, then
 * loads their bodies sorted by indexnumber and attaches them to each header.
 */
package nc.impl.fip.classdef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.vo.fip.classview.ClassViewBodyVO;
import nc.vo.fip.classview.ClassViewVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class ClassViewBO {

	public ClassViewBO() {
		super();
	}

	public String[] insertVOArray(ClassViewVO[] vos) throws DAOException {
		String[] rs = null;
		if (vos != null) {
			BaseDAO dao = new BaseDAO();
			// The returned keys are used positionally: rs[i] belongs to vos[i].
			rs = dao.insertVOArray((SuperVO[]) vos);
			ArrayList<ClassViewBodyVO> bodylist = new ArrayList<ClassViewBodyVO>();
			for (int i = 0; i < vos.length; i++) {
				// The generated header key is written back onto the VO so callers see it, and so
				// it can be stamped onto that header's bodies.
				vos[i].setPk_classview(rs[i]);
				ClassViewBodyVO[] bodies = vos[i].getClassviews();
				if (bodies != null) {
					for (int m=0;m<bodies.length;m++) {
						ClassViewBodyVO classViewBodyVO=bodies[m];
						if (classViewBodyVO != null) {
							classViewBodyVO.setPk_classview(rs[i]);
							// indexnumber is the position in the original array, nulls included.
							// Bodies at slots 0 and 2 around a null at slot 1 get indexnumber 0
							// and 2.
							classViewBodyVO.setIndexnumber(m);
							bodylist.add(classViewBodyVO);
						}
					}
				}
			}
			if (bodylist.size() > 0) {
				ClassViewBodyVO[] bvos = new ClassViewBodyVO[bodylist.size()];
				bodylist.toArray(bvos);
				// One batch insert covers the bodies of all headers. Keys come back in the same
				// order as bvos and are written back onto each body.
				String[] pks = dao.insertVOArray((SuperVO[]) bvos);
				for (int i = 0; i < bvos.length; i++) {
					bvos[i].setPk_classview_b(pks[i]);
				}
			}
		}
		return rs;
	}

	public int updateVOArray(ClassViewVO[] vos) throws BusinessException {
		int rs = 0;
		if (vos != null) {
			BaseDAO dao = new BaseDAO();
			// rs counts header updates only; body rows replaced below are not included.
			rs = dao.updateVOArray((SuperVO[]) vos);
			ArrayList<ClassViewBodyVO> bodylist = new ArrayList<ClassViewBodyVO>();
			ArrayList<String> pklist=new ArrayList<String>();
			for (int i = 0; i < vos.length; i++) {
				ClassViewBodyVO[] bodies = vos[i].getClassviews();
				if (bodies != null) {
					for (int m=0;m<bodies.length;m++) {
						ClassViewBodyVO classViewBodyVO=bodies[m];
						if (classViewBodyVO != null) {
							classViewBodyVO.setPk_classview(vos[i].getPk_classview());
							// The body key is cleared because every existing body row is deleted
							// first, so each body is inserted as a new row with a new key.
							classViewBodyVO.setPk_classview_b(null);
							classViewBodyVO.setIndexnumber(m);
							bodylist.add(classViewBodyVO);
						}
					}
				}
				// Each header key is added even when its bodies array is null, so such a header
				// loses all of its stored body rows.
				pklist.add(vos[i].getPk_classview());
			}
			if(!pklist.isEmpty()){
				// The delete must run before the insert, or the reinserted rows would be removed
				// with the old ones.
				dao.deleteByClause(ClassViewBodyVO.class, SqlTools.getInStr("pk_classview", pklist, true));
			}
			if (bodylist.size() > 0) {
				ClassViewBodyVO[] bvos = new ClassViewBodyVO[bodylist.size()];
				bodylist.toArray(bvos);
				String[] pks = dao.insertVOArray((SuperVO[]) bvos);
				for (int i = 0; i < bvos.length; i++) {
					bvos[i].setPk_classview_b(pks[i]);
				}
			}
		}
		return rs;
	}

	public void deleteByPKs(String[] pks) throws BusinessException {
		if (pks != null) {
			BaseDAO dao = new BaseDAO();
			// Body rows are removed first, then the header rows with the same keys.
			dao.deleteByClause(ClassViewBodyVO.class, SqlTools.getInStr("pk_classview", pks, true));
			dao.deleteByPKs(ClassViewVO.class, pks);
		}
	}

	@SuppressWarnings("rawtypes")
	public ClassViewVO[] queryByPKs(String[] pks) throws BusinessException {
		ClassViewVO[] rs = null;
		if (pks != null) {
			BaseDAO dao = new BaseDAO();
			String wherepart=null;
			wherepart=SqlTools.getInStr("pk_classview", pks, true);
			Collection c = dao.retrieveByClause(ClassViewVO.class,
					wherepart);
			// If no header matches, the body query is skipped and null is returned.
			if (c != null && !c.isEmpty()) {
				rs = new ClassViewVO[c.size()];
				c.toArray(rs);
				// The header where clause is reused on the body table because body rows carry
				// pk_classview. Sorting by indexnumber keeps each header's bodies in stored order.
				c = dao.retrieveByClause(ClassViewBodyVO.class,
						wherepart, "indexnumber");
				if (c != null && !c.isEmpty()) {
					// Bodies are grouped per header key, so rows for headers A and B that arrive
					// interleaved are split into two lists, each still in indexnumber order.
					HashMap<String, ArrayList<ClassViewBodyVO>> map=new HashMap<String, ArrayList<ClassViewBodyVO>>();
					String pkClassview;
					ArrayList<ClassViewBodyVO> list;
					for(Object o:c){
						pkClassview=((ClassViewBodyVO)o).getPk_classview();
						list=map.get(pkClassview);
						if(list==null){
							list=new ArrayList<ClassViewBodyVO>();
							map.put(pkClassview, list);
						}
						list.add((ClassViewBodyVO)o);
					}
					for (int i = 0; i < rs.length; i++) {
						ClassViewVO classViewVO=rs[i];
						if(classViewVO==null||classViewVO.getPk_classview()==null){
							continue;
						}
						list=map.get(classViewVO.getPk_classview());
						// A header with no body rows keeps whatever classviews value the retrieval
						// left on it.
						if(list!=null){
							ClassViewBodyVO[] bvos=new ClassViewBodyVO[list.size()];
							list.toArray(bvos);
							classViewVO.setClassviews(bvos);
						}
					}
				}
			}

		}
		return rs;
	}

}
