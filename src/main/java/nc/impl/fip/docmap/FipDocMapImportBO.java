/*
 * Batch-saves and queries DocmapImportVO rules through BaseService. Before saving, it blocks
 * deletes that a TransTemplateVO still references, and it requires docmapcode. After saving, it
 * rejects any docmapcode repeated within an org. The read methods pass queries straight to
 * BaseDAO.
 */
package nc.impl.fip.docmap;

import java.util.ArrayList;
import java.util.Collection;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.impl.fip.pub.tools.NullFieldValidator;
import nc.impl.fip.pub.tools.SameValidator;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class FipDocMapImportBO extends BaseService<DocmapImportVO> {

	private static final String MDID = "e4159e9a-4e2f-4006-9de7-4865d8243f4b";

	public FipDocMapImportBO(){
		super(MDID);
	}
	
	public BatchOperateVO batchSave(BatchOperateVO batchVO) throws BusinessException {
		Object[] delObjs = batchVO.getDelObjs();
		if(delObjs != null && delObjs.length>0){
			ArrayList<String> pklist = new ArrayList<String>();
			for(int i=0;i<delObjs.length;i++){
				DocmapImportVO object = (DocmapImportVO)(delObjs[i]);
				// Rows that are null or have no key are skipped, since no template can reference
				// them.
				if(object!=null&&object.getPk_docmapimport() != null)
					pklist.add(object.getPk_docmapimport());
			}
			if(!pklist.isEmpty()){
				// Templates refer to an import rule through their pk_docconvert column. One such
				// template is enough to block the whole batch.
				String inStr = SqlTools.getInStr("pk_docconvert", pklist, true);
				Collection c = new BaseDAO().retrieveByClause(TransTemplateVO.class,inStr,new String[]{"pk_transtemplate"});
				if(c != null&&!c.isEmpty()){
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0-46"));
				}
			}
		}
		String s = NullFieldValidator.validata(batchVO, new String[]{"docmapcode"});
		if(s != null)
			throw new BusinessException(s);
		BatchOperateVO batchSave = batchSave(batchVO, DocmapImportVO.class);
		// A null where clause makes the duplicate check cover the whole table for each pk_org. The
		// check runs after batchSave, so it sees the rows just saved. Duplicates are reported as
		// [code1][code2].
		Object[][] validata= SameValidator.validata(new String[]{"docmapcode","pk_org"}, DocmapImportVO.getDefaultTableName(), null);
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
		return batchSave;
	}

	public DocmapImportVO[] queryByVO(DocmapImportVO qvo)
			throws BusinessException {
		Collection retrieve = new BaseDAO().retrieve(qvo, true);
		// When nothing matches, the result is null, not an empty array.
		DocmapImportVO[] rs = null;
		if(retrieve != null && !retrieve.isEmpty()){
			rs = new DocmapImportVO[retrieve.size()];
			retrieve.toArray(rs);
		}
		return rs;
	}
	
	public DocmapImportVO queryByPK( String pk)
			throws BusinessException {
		Object retrieve = new BaseDAO().retrieveByPK(DocmapImportVO.class, pk);
		DocmapImportVO rs = null;
		// A missing key yields null.
		if(retrieve != null)
			rs = (DocmapImportVO)retrieve;
		return rs;
	}

}
