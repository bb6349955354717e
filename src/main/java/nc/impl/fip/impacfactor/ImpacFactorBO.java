/*
 * Business logic for impact-factor records, built on the generic BaseService save. batchSave first
 * rejects updates that change the entityid of a factor referenced by the class-factor table, then
 * rejects deletes of any referenced factor. Only after both checks pass does it call the inherited
 * save and run a sameness check over the saved rows' group and system type. queryByVO, copyByGroup
 * and getMenus read or copy rows independently of that save path, and every failure surfaces as a
 * BusinessException.
 */
package nc.impl.fip.impacfactor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.impl.fip.pub.tools.SameValidator;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.FipLangTool;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.pub.StringComparator;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.pf.Pfi18nTools;
import nc.vo.sm.funcreg.ModuleVO;

public class ImpacFactorBO extends BaseService<ImpacFactorVO> {
	/**
	 * Identifier handed to the BaseService constructor; it is used as given.
	 */
	private static String MDId = "eec3d51a-8c1f-4c2b-b36b-e3bbf22b1180";
	public ImpacFactorBO() {
		super(MDId);
	}
	/**
	 * Returns null rather than an empty array when the query finds no rows.
	 */
	public ImpacFactorVO[] queryByVO(ImpacFactorVO qvo) throws BusinessException{
		Collection<ImpacFactorVO> collection = null;
		ImpacFactorVO[] vos = null;
		collection = new BaseDAO().retrieve(qvo, true);
		if (null !=collection && !collection.isEmpty())
		{
			vos = new ImpacFactorVO[collection.size()];
			collection.toArray(vos);		
		}
		return vos;
	}	
	/**
	 * A null batch returns null at once, before any database access.
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchOperateVO) throws BusinessException {
		   if(null == batchOperateVO) return null;

		   // Only updated rows with a non-null pk take part in the reference check; rows without a
		   // pk are skipped here.
		   Object[] upobjs = batchOperateVO.getUpdObjs();
		   if(upobjs != null&&upobjs.length > 0){
			   ArrayList<String> uppklist = new ArrayList<String>();
			   for(int i=0;i<upobjs.length;i++){
				   String pk = ((ImpacFactorVO)upobjs[i]).getPk_factor();
				   if(pk!=null){
					   uppklist.add(pk);
				   }
			   }
			   if(!uppklist.isEmpty()){
				   // The clause keeps only factors in the update set that some class-factor row
				   // points to through any of pk_factor1 to pk_factor9, so the map below holds the
				   // stored copies of referenced factors only.
				   String wheresql = SqlTools.getInStr("pk_factor", uppklist, true);
				   wheresql = wheresql + " and exists(select 1 from "+ClassFactorVO.getDefaultTableName()+" where ";
				   wheresql += "pk_factor1"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor2"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor3"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor4"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor5"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor6"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor7"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor8"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor9"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += ")";
				   
				   BaseDAO dao = new BaseDAO();
				   Collection retrieveByClause = dao.retrieveByClause(ImpacFactorVO.class, wheresql);
				   HashMap<String, ImpacFactorVO> map = new HashMap<String, ImpacFactorVO>();
				   if(retrieveByClause!=null&&!retrieveByClause.isEmpty()){
					   for(Object object:retrieveByClause){
						   ImpacFactorVO vo = (ImpacFactorVO)object;
						   if(vo!=null){
							   map.put(vo.getPk_factor(), vo);
						   }
					   }
				   }
				   // Collects the display name of every referenced factor whose incoming entityid
				   // differs from the stored one, e.g. stored X and incoming Y for factor A
				   // appends "[A]", and all such names go into one message.
				   StringBuffer sb = new StringBuffer();
				   for(int i=0;i<upobjs.length;i++){
					   ImpacFactorVO impacFactorVO = (ImpacFactorVO)upobjs[i];
					   String pk = impacFactorVO.getPk_factor();
					   if(pk!=null){
						   ImpacFactorVO impacFactorVO2 = map.get(pk);
						   if(impacFactorVO2!=null){
							   if(StringComparator.compare1(impacFactorVO2.getEntityid(), impacFactorVO.getEntityid())!=0){
								   sb.append("[").append(FipLangTool.getCurrLangValue(impacFactorVO, "displayname")).append("]");   
							   }
						   }
					   }
				   }
				   if(sb.length()>0){
					   String msg = NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0103")+":"+sb.toString();
					   throw new BusinessException(msg);
				   }
			   }
		   }
		   // upobjs is reused for the deleted rows; here any deleted factor still referenced by a
		   // class-factor row blocks the whole batch, with no entityid comparison.
		   upobjs = batchOperateVO.getDelObjs();
		   if(upobjs != null&&upobjs.length > 0){
			   ArrayList<String> uppklist = new ArrayList<String>();
			   for(int i=0;i<upobjs.length;i++){
				   String pk = ((ImpacFactorVO)upobjs[i]).getPk_factor();
				   if(pk!=null){
					   uppklist.add(pk);
				   }
			   }
			   if(!uppklist.isEmpty()){
				   String wheresql = SqlTools.getInStr("pk_factor", uppklist, true);
				   wheresql = wheresql + " and exists(select 1 from "+ClassFactorVO.getDefaultTableName()+" where ";
				   wheresql += "pk_factor1"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor2"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor3"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor4"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor5"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor6"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor7"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor8"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += " or "+"pk_factor9"+"="+ImpacFactorVO.getDefaultTableName()+"."+"pk_factor";
				   wheresql += ")";
				   
				   BaseDAO dao = new BaseDAO();
				   Collection retrieveByClause = dao.retrieveByClause(ImpacFactorVO.class, wheresql);
				   HashMap<String, ImpacFactorVO> map = new HashMap<String, ImpacFactorVO>();
				   if(retrieveByClause!=null&&!retrieveByClause.isEmpty()){
					   for(Object object:retrieveByClause){
						   ImpacFactorVO vo = (ImpacFactorVO)object;
						   if(vo!=null){
							   map.put(vo.getPk_factor(), vo);
						   }
					   }
				   }
				   StringBuffer sb = new StringBuffer();
				   for(int i=0;i<upobjs.length;i++){
					   ImpacFactorVO impacFactorVO = (ImpacFactorVO)upobjs[i];
					   String pk = impacFactorVO.getPk_factor();
					   if(pk!=null){
						   ImpacFactorVO impacFactorVO2 = map.get(pk);
						   if(impacFactorVO2!=null){
							   sb.append("[").append(FipLangTool.getCurrLangValue(impacFactorVO, "displayname")).append("]");	
						   }
					   }
				   }
				   if(sb.length()>0){
					   String msg = NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0104")+":"+sb.toString();
					   throw new BusinessException(msg);
				   }
			   }
		   }
		   
		   // The inherited save runs only after both reference checks pass; pks are then read from
		   // the batch it returns, so added rows are included with whatever pk that save gave
		   // them.
		   BatchOperateVO batchSave = this.batchSave(batchOperateVO, ImpacFactorVO.class);
		   ArrayList<String> pklist = new ArrayList<String>();
		   Object[] objs = batchSave.getAddObjs();
		   if(objs!=null&&objs.length>0){
			   for(int i=0;i<objs.length;i++){
				   String pk = ((ImpacFactorVO)objs[i]).getPk_factor();
				   if(pk!=null){
					   pklist.add(pk);
				   }
			   }
		   }
		   objs = batchSave.getUpdObjs();
		   if(objs!=null&&objs.length>0){
			   for(int i=0;i<objs.length;i++){
				   String pk = ((ImpacFactorVO)objs[i]).getPk_factor();
				   if(pk!=null){
					   pklist.add(pk);
				   }
			   }
		   }
		   objs = batchSave.getDelObjs();
		   if(objs!=null&&objs.length>0){
			   for(int i=0;i<objs.length;i++){
				   String pk = ((ImpacFactorVO)objs[i]).getPk_factor();
				   if(pk!=null){
					   pklist.add(pk);
				   }
			   }
		   }
		   // The IN list holds pks of added, updated and deleted rows, and limits the sameness
		   // check below to rows sharing a group and a system type with them.
		   String inStr = SqlTools.getInStr("pk_factor", pklist, true);
			// Eight column names and the scoping clause go to SameValidator; a non-null result
			// lists the conflicting rows.
			Object[][] validata = SameValidator.validata(new String[] {
					"displayname", "displayname2",
					"displayname3", "displayname4",
					"displayname5", "displayname6",
					"pk_systypecode", "pk_group" },
					ImpacFactorVO.getDefaultTableName(),
					" "+"pk_group" + " in (select "+"pk_group"+" from "+ImpacFactorVO.getDefaultTableName()+" where "+inStr+") and "
							+ "pk_systypecode" + " in (select "+"pk_systypecode"+" from "+ImpacFactorVO.getDefaultTableName()+" where "+inStr+")");
			   
			// Each conflicting row contributes its first value in brackets, e.g. rows starting
			// with A and B give "[A][B]", appended to the localized message; this exception is
			// raised after the inherited save has already run.
			if (validata != null) {
				String samedata = "";
				for (int i = 0; i < validata.length; i++) {
					samedata += "[";
					Object[] objects = validata[i];
					samedata += objects[0];
					samedata += "]";
				}
				throw new BusinessException(
						NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
								"01017prv-0017")
								+ samedata);
			}
		   return batchSave;
		   
	}
	
    /**
     * Copies every impact factor of srcGroup into desGroup; when the source group has no rows
     * nothing is inserted.
     */
    public void copyByGroup(String srcGroup,String desGroup) throws BusinessException{
    	BaseDAO dao = new BaseDAO();
    	// quotes in the group key are doubled so it stays a single SQL literal
    	String srcGroupSql = srcGroup == null ? null : srcGroup.replace("'", "''");
    	Collection<ImpacFactorVO> c = dao.retrieveByClause(ImpacFactorVO.class,
				" " + "pk_group" + "='" + srcGroupSql + "' ");
    	if(c!=null&&!c.isEmpty()){
    		ArrayList<ImpacFactorVO> list = new ArrayList<ImpacFactorVO>();
    		for(ImpacFactorVO vo:c){
    			// Clearing the pk keeps the inserted copies from reusing the source rows' primary
    			// keys; the retrieved objects themselves are modified and inserted together in one
    			// call.
    			vo.setPk_factor(null); 
    			vo.setPk_group(desGroup);
    			list.add(vo);
    		}
    		dao.insertVOList(list);
    	}
    	
    }
	    
    /**
     * Returns the FIP systems with each system type name replaced by its localized form when that
     * form is non-blank, otherwise left as stored; a null result from the proxy is returned as
     * null.
     */
    public ModuleVO[] getMenus() throws BusinessException {
        ModuleVO[] systems = FipBaseDataProxy.getAllFipSystems();
        if (systems != null) {
            for (int i = 0; i < systems.length; i++) {
                String disName =
                        Pfi18nTools.i18nSystemtypeName(systems[i].getSystypecode(),
                                systems[i].getSystypename());
                if (disName != null && disName.trim().length() > 0) {
                    systems[i].setSystypename(disName);
                }
            }
        }
        return systems;
    }

}
