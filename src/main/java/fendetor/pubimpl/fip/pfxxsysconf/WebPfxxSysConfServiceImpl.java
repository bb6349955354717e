/*
 * Saves, deletes, enables and disables PF system configuration records together with their
 * per-organization child rows. save sends a record to insert or update depending on whether its
 * header key is empty. Both paths stamp audit fields on the header and children, persist through
 * the metadata persistence service, and re-query the record by the returned key. Update first
 * deletes all stored child org rows through the manage service and then saves the submitted ones
 * as new. Delete and enable/disable load records through an IN condition on their keys and pass
 * them to the manage service.
 */
package fendetor.pubimpl.fip.pfxxsysconf;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.md.model.MetaDataException;
import nc.md.persist.framework.IMDPersistenceService;
import nc.md.persist.framework.MDPersistenceService;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfManageService;
import nc.pubitf.fip.pfxxsysconf.IPfxxSysConfQueryService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfOrgVO;
import nc.vo.fip.pfxxsysconf.PfxxSysConfVO;
import nc.vo.fip.pub.FipStringUtils;
import nc.vo.fip.pub.SqlTools;
import nc.vo.org.OrgVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;

import fendetor.pubitf.fip.pfxxsysconf.IWebPfxxSysConfService;

/**
 * PF系统单据配置定义
 */
public class WebPfxxSysConfServiceImpl implements IWebPfxxSysConfService {

  /**
   * 获取持久化服务
   */
  protected static IMDPersistenceService getMDService() {
    // The persistence service is looked up on each call rather than held in a field.
    return MDPersistenceService.lookupPersistenceService();
  }

  @Override
  public PfxxSysConfVO save(PfxxSysConfVO vo) throws BusinessException {
    // An empty key means a new record: a VO with no pk goes to insert, and any VO with a key goes
    // to update.
    if (FipStringUtils.isEmpty(vo.getPk_pfxxsysconf())) {
      return insert(vo);
    }
    else {
      return update(vo);
    }
  }

  private PfxxSysConfVO insert(PfxxSysConfVO vo) throws BusinessException {
    vo.setStatus(2);

    // New records start in enable state 2, the state enableVO requires before it will disable a
    // record, so a fresh configuration counts as enabled.
    vo.setEnablestate(2);
    // The owning org is set to the current group, so configurations are stored at group level.
    vo.setPk_org(InvocationInfoProxy.getInstance().getGroupId());
    vo.setCreationtime(new UFDateTime(InvocationInfoProxy.getInstance().getBizDateTime()));
    vo.setCreator(InvocationInfoProxy.getInstance().getUserId());

    if (vo.getPfxxsysconforg() != null && vo.getPfxxsysconforg().length > 0) {
      for (PfxxSysConfOrgVO confOrg : vo.getPfxxsysconforg()) {
        // Child keys are cleared so each child is saved as a new row. Each child also copies its
        // finance org from its own org and takes its creation stamp from the header.
        confOrg.setPk_pfxxsysconforg(null);
        confOrg.setStatus(2);
        confOrg.setPk_financeorg(confOrg.getPk_org());
        confOrg.setCreationtime(vo.getCreationtime());
        confOrg.setCreator(vo.getCreator());
      }
    }

    return saveBill(vo);

  }

  private PfxxSysConfVO update(PfxxSysConfVO vo) throws BusinessException {
    // The header is marked with status 1, unlike the status 2 used on insert.
    vo.setStatus(1);
    vo.setModifiedtime(new UFDateTime(InvocationInfoProxy.getInstance().getBizDateTime()));
    vo.setModifier(InvocationInfoProxy.getInstance().getUserId());

    // 这里处理子表的增删改
    // 现在是把所有子表删掉，然后新增保存
    deleteConfOrgVO(vo.getPk_pfxxsysconf());

    // The stored children were just deleted, so each submitted child is saved again with status 2,
    // using the header's modify time and modifier as its creation stamp. Child keys are not
    // cleared here, unlike in insert.
    if (vo.getPfxxsysconforg() != null && vo.getPfxxsysconforg().length > 0) {
      for (PfxxSysConfOrgVO confOrg : vo.getPfxxsysconforg()) {
        confOrg.setStatus(2);
        confOrg.setPk_financeorg(confOrg.getPk_org());
        confOrg.setCreationtime(vo.getModifiedtime());
        confOrg.setCreator(vo.getModifier());
      }
    }

    return saveBill(vo);
  }

  private PfxxSysConfVO saveBill(PfxxSysConfVO vo) throws MetaDataException, BusinessException {
    // saveBill returns the header key, and the record is read back so the caller gets the stored
    // state, including child rows.
    String pk = getMDService().saveBill(vo);
    PfxxSysConfVO newVO =
        ((IPfxxSysConfQueryService) NCLocator.getInstance().lookup(IPfxxSysConfQueryService.class))
            .queryPfxxSysConfVO(pk);
    return newVO;
  }

  /**
   * 删除所有子vo
   * 
   * @param pk_pfxxsysconf 主表主键
   * @throws BusinessException
   */
  private void deleteConfOrgVO(String pk_pfxxsysconf) throws BusinessException {
    // Reads the stored record rather than the submitted one, so child rows dropped from the
    // submission are deleted too.
    PfxxSysConfVO oldVO =
        ((IPfxxSysConfQueryService) NCLocator.getInstance().lookup(IPfxxSysConfQueryService.class))
            .queryPfxxSysConfVO(pk_pfxxsysconf);
    if (oldVO.getPfxxsysconforg() != null) {
      // Each stored child is reduced to an OrgVO that carries only its pk_org; null children are
      // skipped.
      List<OrgVO> orgs = new ArrayList<>(oldVO.getPfxxsysconforg().length);
      for (PfxxSysConfOrgVO confOrg : oldVO.getPfxxsysconforg()) {
        if (confOrg != null) {
          OrgVO org = new OrgVO();
          org.setPk_org(confOrg.getPk_org());
          orgs.add(org);
        }
      }
      // The delete call is skipped when no child rows are stored.
      if (!orgs.isEmpty()) {
        ((IPfxxSysConfManageService) NCLocator.getInstance().lookup(
            IPfxxSysConfManageService.class)).deleteOrgVO(oldVO,
            orgs.toArray(new OrgVO[orgs.size()]));
      }
    }
  }

  @Override
  public PfxxSysConfVO[] enable(String[] pks, boolean enable) throws BusinessException {
    return enableByPK(pks, enable);
  }

  @Override
  public void delete(String[] pks) throws BusinessException {
    // Nothing happens when none of the keys match a stored record.
    PfxxSysConfVO[] vos = queryPfxxSysConfVOs(pks);
    if (vos != null && vos.length > 0) {
      BatchOperateVO operateVO = new BatchOperateVO();
      operateVO.setDelObjs(vos);

      IPfxxSysConfManageService service =
          (IPfxxSysConfManageService) NCLocator.getInstance().lookup(
              IPfxxSysConfManageService.class);
      service.batchSavePfxxSysConfVO(operateVO);
    }
  }

  private PfxxSysConfVO[] enableByPK(String[] pks, boolean enable) throws BusinessException {
    PfxxSysConfVO[] vos = queryPfxxSysConfVOs(pks);
    return enableVO(vos, enable);
  }

  private PfxxSysConfVO[] queryPfxxSysConfVOs(String[] pks) throws BusinessException {
    // The keys become an IN condition on pk_pfxxsysconf; for example, two keys give a condition
    // matching both records.
    String cond = SqlTools.getInStr("pk_pfxxsysconf", pks, false);
    PfxxSysConfVO[] vos =
        ((IPfxxSysConfQueryService) NCLocator.getInstance().lookup(IPfxxSysConfQueryService.class))
            .queryPfxxSysConfVOs(cond);
    return vos;
  }

  private PfxxSysConfVO[] enableVO(PfxxSysConfVO[] vos, boolean enable) throws BusinessException {
    if (vos != null && vos.length > 0) {
      List<PfxxSysConfVO> returnVOs = new ArrayList<>(vos.length);

      IPfxxSysConfManageService service =
          (IPfxxSysConfManageService) NCLocator.getInstance().lookup(
              IPfxxSysConfManageService.class);
      for (PfxxSysConfVO vo : vos) {
        if (vo != null) {
          PfxxSysConfVO returnVO = null;
          // Only records in state 3 are enabled and only records in state 2 are disabled. Any
          // other record leaves returnVO null, and that null is still added, so the result holds
          // one entry per non-null record. For example, enabling records in states [3, 2] returns
          // [enabled VO, null].
          if (enable && vo.getEnablestate().equals(3)) {
            returnVO = service.enableVO(vo);
          }
          else if (!enable && vo.getEnablestate().equals(2)) {
            returnVO = service.disableVO(vo);
          }
          returnVOs.add(returnVO);
        }
      }
      return returnVOs.toArray(new PfxxSysConfVO[returnVOs.size()]);
    }
    // Returns null, not an empty array, when no records are found.
    return null;
  }
}
