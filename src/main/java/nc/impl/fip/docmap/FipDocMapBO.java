/*
 * Handles document mappings, each a DocMapVO header with DocMapBodyVO rows tied to it by
 * pk_docmap. insert and update write the header and its rows. Both then use SameValidator to
 * reject a docmapcode repeated within the group. Reads fill in each header's rows, and deleteByPKs
 * refuses to delete mappings that DocmapImportVO rows still reference.
 */
package nc.impl.fip.docmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.impl.fip.pub.tools.SameValidator;
import nc.vo.fip.docmap.DocMapBodyVO;
import nc.vo.fip.docmap.DocMapVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.VOStatus;

public class FipDocMapBO {

	public DocMapVO insert(DocMapVO vo) throws BusinessException {
		if(vo==null)
			return null;
		BaseDAO dao = new BaseDAO();
		String pk = dao.insertVO(vo);
		// The generated header key is copied into every body row before they are inserted, which
		// links each row to its header.
		vo.setPk_docmap(pk);
		DocMapBodyVO[] mapvalues = vo.getMapvalues();
		if(mapvalues != null){
			for(DocMapBodyVO docMapBodyVO : mapvalues){
				docMapBodyVO.setPk_docmap(pk);
			}
			String[] pks = dao.insertVOArray(mapvalues);
			// insertVOArray's keys are assigned back by index, on the assumption that they come
			// back in the same order as mapvalues.
			for(int i = 0;i<pks.length;i++){
				mapvalues[i].setPk_docmap_b(pks[i]);
			}
			vo.setMapvalues(mapvalues);
		}
		// The check runs after the writes, so the new header is compared against existing ones.
		// Rows sharing docmapcode and pk_group are reported as [code1][code2], built from column 0
		// of each duplicate.
		Object[][] validata= SameValidator.validata(new String[]{"docmapcode","pk_group"}, DocMapVO.getDefaultTableName(), "pk_group='"+escapeSql(vo.getPk_group())+"'");
		if(validata!=null){
			String samedata ="";
			for(int i=0;i<validata.length;i++){
				samedata+="[";
				 Object[] objects = validata[i];
				 samedata+=objects[0];
			    samedata+="]";
			}
			 throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().
					 getStrByID("common", "MC6", null, new String[]{nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("common", "UC000-0003279"),samedata}));
		}
		return vo;
	}

	public DocMapVO[] queryByVO(DocMapVO qvo) throws BusinessException {
		if(qvo==null)
			return null;
		BaseDAO dao = new BaseDAO();
		Collection volist = dao.retrieve(qvo, true);
		DocMapVO[] rs = null;
		if(volist != null && !volist.isEmpty()){
			rs = new DocMapVO[volist.size()];
			volist.toArray(rs);
			
			ArrayList<String> pklist = new ArrayList<String>();
			for(DocMapVO docMapVO : rs){
				pklist.add(docMapVO.getPk_docmap());
			}
			// All body rows are loaded in one IN query over the header keys, then grouped by
			// pk_docmap in the map. This avoids one query per header.
			String wherep = SqlTools.getInStr("pk_docmap", pklist, true);
			Collection bvolist = dao.retrieveByClause(DocMapBodyVO.class, wherep);
			HashMap<String,List<DocMapBodyVO>> map = new HashMap<String,List<DocMapBodyVO>>();
			if(bvolist != null)
				for(Object object : bvolist){
					DocMapBodyVO bvo = (DocMapBodyVO) object;
					List<DocMapBodyVO> list = map.get(bvo.getPk_docmap());
					if(list == null){
						list = new ArrayList<DocMapBodyVO>();
						map.put(bvo.getPk_docmap(), list);
					}
					list.add(bvo);
				}
			for(DocMapVO docMapVO : rs){
				List<DocMapBodyVO> list = map.get(docMapVO.getPk_docmap());
				// This method does not set mapvalues on a header that has no body rows.
				if(list != null){
					DocMapBodyVO[] bvos = new DocMapBodyVO[list.size()];
					list.toArray(bvos);
					docMapVO.setMapvalues(bvos);
				}
			}
		}
		return rs;
	}

	public DocMapVO queryByPK(String pk) throws BusinessException {
		if(pk==null)
			return null;
		BaseDAO dao = new BaseDAO();
		DocMapVO vo = (DocMapVO)dao.retrieveByPK(DocMapVO.class, pk);
		if(vo != null){
			Collection list = dao.retrieveByClause(DocMapBodyVO.class, "pk_docmap='"+escapeSql(pk)+"'");
			if(list != null){
				DocMapBodyVO[] bvos = new DocMapBodyVO[list.size()];
				list.toArray(bvos);
				vo.setMapvalues(bvos);
			}
		}
		return vo;
	}

	public void deleteByPKs(String[] pks) throws BusinessException {
		if(pks==null)
			return;
		String inStr = SqlTools.getInStr("pk_docmap", pks, true);
		BaseDAO dao = new BaseDAO();
		// Deletion stops if any DocmapImportVO row still points at one of these mappings. Body
		// rows are removed before their headers.
		Collection imp = dao.retrieveByClause(DocmapImportVO.class,inStr,new String[]{"pk_docmapimport"});
		if(imp!=null&&!imp.isEmpty()){
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0-46"));
		}
		String wherep = SqlTools.getInStr("pk_docmap", pks, true);
		dao.deleteByClause(DocMapBodyVO.class, wherep);
		dao.deleteByPKs(DocMapVO.class, pks);
	}

	public DocMapVO update(DocMapVO vo) throws BusinessException {
		if(vo==null)
			return null;
		BaseDAO dao = new BaseDAO();
		dao.updateVO(vo);
		DocMapBodyVO[] mapvalues = vo.getMapvalues();
		if(mapvalues != null){
			ArrayList<DocMapBodyVO> addlist = new ArrayList<DocMapBodyVO>();
			ArrayList<DocMapBodyVO> uplist = new ArrayList<DocMapBodyVO>();
			ArrayList<DocMapBodyVO> dellist = new ArrayList<DocMapBodyVO>();
			for(DocMapBodyVO docMapBodyVO : mapvalues){
				docMapBodyVO.setPk_docmap(vo.getPk_docmap());
				// Body rows are sorted by VOStatus. Rows that are not NEW, UPDATED or DELETED are
				// left untouched. The lists are applied in order: inserts, then updates, then
				// deletes.
				if(docMapBodyVO.getStatus()==VOStatus.NEW)
					addlist.add(docMapBodyVO);
				else if(docMapBodyVO.getStatus()==VOStatus.UPDATED)
					uplist.add(docMapBodyVO);
				else if(docMapBodyVO.getStatus()==VOStatus.DELETED)
					dellist.add(docMapBodyVO);
			}
			if(!addlist.isEmpty()){
				dao.insertVOList(addlist);
			}
			if(!uplist.isEmpty()){
				dao.updateVOList(uplist);
			}
			if(!dellist.isEmpty()){
				dao.deleteVOList(dellist);
			}
		}
		Object[][] validata= SameValidator.validata(new String[]{"docmapcode","pk_group"}, DocMapVO.getDefaultTableName(), "pk_group='"+escapeSql(vo.getPk_group())+"'");
		if(validata!=null){
			String samedata ="";
			for(int i=0;i<validata.length;i++){
				samedata+="[";
				 Object[] objects = validata[i];
				 samedata+=objects[0];
			    samedata+="]";
			}
			 throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().
					 getStrByID("common", "MC6", null, new String[]{nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("common", "UC000-0003279"),samedata}));
		}
		// The mapping is reread from the database, so callers get stored keys and values rather
		// than the VO they passed in.
		return queryByPK(vo.getPk_docmap());
	}

	// 转义单引号，用于拼接到SQL字符串常量中
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
