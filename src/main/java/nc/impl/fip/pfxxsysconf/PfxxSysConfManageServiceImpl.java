/*
 * Manages pass-through system configuration headers and their child organisation rows through the
 * metadata persistence service. Batch saves delete the removed headers through the persistence
 * service first and let the base batch save handle the rest. The org-import, org-delete and copy
 * methods each build PfxxSysConfOrgVO rows with status 2, attach them to a header and call
 * saveBill. deleteOrgVO and copyPfxxSysConfVO first reload the header by primary key, so callers
 * need to supply only its pk. testConnection only checks whether an HTTP connection to the
 * configured target URL can be obtained.
 */
package nc.impl.fip.pfxxsysconf;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.core.service.TimeService;
import nc.md.persist.framework.IMDPersistenceService;
import nc.md.persist.framework.MDPersistenceService;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfManageService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfOrgVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.org.OrgVO;
import nc.vo.pfxx.pub.PostFile;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;

public class PfxxSysConfManageServiceImpl extends PfxxSysConfBaseService<PfxxSysConfVO> implements
        IPfxxSysConfManageService {

    /**
     * 系统配置VO
     */
    private static final String PFXXSYSCONFIG = "77b46d52-7ad1-4dea-90cd-c421e7462e5d";

    public PfxxSysConfManageServiceImpl() {
        super(PFXXSYSCONFIG);
    }

    protected static IMDPersistenceService getMDService() {
        return MDPersistenceService.lookupPersistenceService();
    }
    
    @Override
    public BatchOperateVO batchSavePfxxSysConfVO(BatchOperateVO batchVO) throws BusinessException{
        if (null == batchVO) {
            return null;
        }
        // Deleted objects must all be PfxxSysConfVO instances, or the cast below fails.
        Object[] objs = batchVO.getDelObjs();
        if(objs!=null&&objs.length>0){
            if (objs != null) {
                PfxxSysConfVO[] pfxxSysConfVOs = new PfxxSysConfVO[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    pfxxSysConfVOs[i] = (PfxxSysConfVO)objs[i];
                }
                getMDService().deleteBillFromDB(pfxxSysConfVOs);
                // delObjs is cleared so the base batch save does not process the rows already
                // deleted above. It is restored afterwards so the returned batch still lists them.
                batchVO.setDelObjs(null);
                super.batchSave(batchVO, PfxxSysConfVO.class);
                batchVO.setDelObjs(objs);
            }
        }else{
            super.batchSave(batchVO, PfxxSysConfVO.class);
        }
        return batchVO;
    }
    
    @Override
    public PfxxSysConfVO enableVO(PfxxSysConfVO vo) throws BusinessException {
        return super.enableVO(vo);
    }

    @Override
    public PfxxSysConfVO disableVO(PfxxSysConfVO vo) throws BusinessException {
        return super.disableVO(vo);
    }

    public OrgVO[] importOrgVOS(PfxxSysConfVO vo, OrgVO[] orgvos) throws BusinessException {
        PfxxSysConfOrgVO[] confOrgVOs = null;
        if(orgvos!=null&&orgvos.length>0){
            // One timestamp and one user ID are shared by every row created in this call.
            UFDateTime operateDate = new UFDateTime(new Date(TimeService.getInstance().getTime()));
            String user = InvocationInfoProxy.getInstance().getUserId();
            confOrgVOs = new PfxxSysConfOrgVO[orgvos.length];
            for (int i = 0; i < confOrgVOs.length; i++) {
                confOrgVOs[i] = new PfxxSysConfOrgVO();
                confOrgVOs[i].setCreationtime(operateDate);
                confOrgVOs[i].setCreator(user);
                confOrgVOs[i].setPk_org(orgvos[i].getPk_org());
                // Both pk_org and pk_financeorg are filled from the same organisation key.
                confOrgVOs[i].setPk_financeorg(orgvos[i].getPk_org());
                confOrgVOs[i].setStatus(2);
            }
            // The header's child array is replaced by exactly the imported rows. With null or
            // empty orgvos nothing is saved, and the input is returned as given.
            vo.setPfxxsysconforg(confOrgVOs);
            vo.setStatus(0);
            getMDService().saveBill(vo);
        }
        return orgvos;
    }

    @Override
    public void deleteOrgVO(PfxxSysConfVO confvo, OrgVO[] orgvos) throws BusinessException {
        confvo = (PfxxSysConfVO) MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByPK(PfxxSysConfVO.class, confvo.getPk_pfxxsysconf(), false); 
        PfxxSysConfOrgVO[] orgVOs = confvo.getPfxxsysconforg();
        // Keying by pk_org folds duplicate stored rows for the same org into one.
        Map<String, PfxxSysConfOrgVO> map = new HashMap<>();
        for (PfxxSysConfOrgVO pfxxSysConfOrgVO : orgVOs) {
            pfxxSysConfOrgVO.setStatus(2);
            map.put(pfxxSysConfOrgVO.getPk_org(), pfxxSysConfOrgVO);
        }
        // Orgs named in orgvos are dropped from the map, and the rest survive. For example, stored
        // A, B and C minus B leaves A and C.
        for (OrgVO orgvo : orgvos) {
            if(map.containsKey(orgvo.getPk_org()))
                map.remove(orgvo.getPk_org());
        }
        // If no org survives, the header is saved with null children.
        if(map.values().size()>0)
            orgVOs = map.values().toArray(new PfxxSysConfOrgVO[0]);
        else
            orgVOs = null;
        //直接删除生成删除的SQl语句.否则.会生成两条删除语句,并且会报重复数据异常
        String condition = "pfxxsysconforg"+"='"+confvo.getPk_pfxxsysconf()+"' ";
        // All child rows of the header are removed first, and the survivors, marked with status 2,
        // are written back by saveBill.
        new BaseDAO().deleteByClause(PfxxSysConfOrgVO.class, condition);
        confvo.setPfxxsysconforg(orgVOs);
        getMDService().saveBill(confvo);
    }

    public BatchOperateVO copyPfxxSysConfVO(PfxxSysConfVO sourcevo,BatchOperateVO batchvo) throws BusinessException {
        sourcevo = (PfxxSysConfVO) MDPersistenceService.lookupPersistenceQueryService().queryBillOfVOByPK(PfxxSysConfVO.class, sourcevo.getPk_pfxxsysconf(), false); 
        PfxxSysConfOrgVO[] confOrgVOs = sourcevo.getPfxxsysconforg();
        List<PfxxSysConfOrgVO> confOrgVOList = new ArrayList<>();
        String user = InvocationInfoProxy.getInstance().getUserId();
        UFDateTime operateDate = new UFDateTime(new Date(TimeService.getInstance().getTime()));
        // Each copied child keeps the source's finance org, org and group, gets the current user
        // and time, and has no primary key set.
        if(confOrgVOs!=null&&confOrgVOs.length>0){
            for (PfxxSysConfOrgVO pfxxSysConfOrgVO : confOrgVOs) {
                PfxxSysConfOrgVO newconfVO = new PfxxSysConfOrgVO();
                newconfVO.setPk_financeorg(pfxxSysConfOrgVO.getPk_financeorg());
                newconfVO.setPk_org(pfxxSysConfOrgVO.getPk_org());
                newconfVO.setPk_group(pfxxSysConfOrgVO.getPk_group());
                newconfVO.setCreator(user);
                newconfVO.setCreationtime(operateDate);
                newconfVO.setStatus(2);
                confOrgVOList.add(newconfVO);
            }
        }
        // batchvo must hold at least one added object. Only the first one receives the copied
        // children and is saved.
        if(confOrgVOList.size()>0)
            ((PfxxSysConfVO)batchvo.getAddObjs()[0]).setPfxxsysconforg(confOrgVOList.toArray(new PfxxSysConfOrgVO[0]));
        getMDService().saveBill(batchvo.getAddObjs()[0]);
        return batchvo;
    }

    /**
     * The result is true whenever a connection object is returned and false on null or on any
     * exception. The connection is always disconnected in finally.
     */
    public boolean testConnection(PfxxSysConfVO vo) throws BusinessException {
        HttpURLConnection connection = null;
        try{
            connection = PostFile.getConnection(vo.getDes_url(), null, false);
            if(connection!=null){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }finally{
            if(connection!=null){
                connection.disconnect();
            }
        }
    }
}
