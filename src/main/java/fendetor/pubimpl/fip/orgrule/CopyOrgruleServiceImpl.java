/*
 * Copies organization-level rules in bulk, either to other source bill types or to other
 * organizations. Each target is paired with each given rule: the rule is cloned, one field is
 * changed and pk_orgrule is cleared. The copies are then gathered as additions in a BatchOperateVO
 * and saved with one batchSave call on IOrgRuleService. A bill type can also be read from the
 * platform cache by its key and group.
 */
package fendetor.pubimpl.fip.orgrule;

import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.orgrule.IOrgRuleService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.pubitf.fip.orgrule.ICopyOrgruleService;

/**
 * 组织级规则批量复制
 */
public class CopyOrgruleServiceImpl implements ICopyOrgruleService {

  /**
   * 复制到单据类型
   */
  @Override
  public void orgruleCopy(String[] istypes, OrgRuleVO[] vos) throws BusinessException {

    String[] selectedPKs = istypes;
    // Nothing is saved when no target bill types are given.
    if (selectedPKs == null || selectedPKs.length == 0) {
      return;
    }
    OrgRuleVO[] selectvos = vos;
    ArrayList<OrgRuleVO> addvos = new ArrayList<>();

    for (int i = 0; i < selectedPKs.length; i++) {
      String pkbilltype = selectedPKs[i];
      // The copy count is targets times rules: 2 bill types and 3 rules give 6 new rules, grouped
      // by bill type.
      for (int j = 0; j < selectvos.length; j++) {
        OrgRuleVO clone = (OrgRuleVO) selectvos[j].clone();
        clone.setSrc_billtype(pkbilltype);
        // Clears the primary key so the copy does not carry the source rule's key into the add
        // batch.
        clone.setPk_orgrule(null);
        addvos.add(clone);
      }
    }
    BatchOperateVO batchvo = new BatchOperateVO();
    // All copies go in as additions in a single batch call.
    batchvo.setAddObjs(addvos.toArray());
    IOrgRuleService ip =
        (IOrgRuleService) NCLocator.getInstance().lookup(IOrgRuleService.class);
    ip.batchSave(batchvo);
  }

  /**
   * 复制到组织
   */
  @Override
  public void orgruleCopyOrg(String[] orgs, OrgRuleVO[] vos) throws BusinessException {
    // Returns early when there are no rules or no target organizations.
    if (vos == null || vos.length == 0) {
      return;
    }
    String[] selectedPKs = orgs;
    OrgRuleVO[] selectvos = vos;
    if (selectedPKs == null || selectedPKs.length == 0) {
      return;
    }

    ArrayList<OrgRuleVO> addvos = new ArrayList<>();

    for (int i = 0; i < selectedPKs.length; i++) {
      String pkorg = selectedPKs[i];
      // Pairs targets and rules the same way as orgruleCopy, but changes the organization and
      // keeps the source bill type.
      for (int j = 0; j < selectvos.length; j++) {
        OrgRuleVO clone = (OrgRuleVO) selectvos[j].clone();
        clone.setPk_org(pkorg);
        clone.setPk_orgrule(null);
        addvos.add(clone);
      }

    }

    BatchOperateVO batchvo = new BatchOperateVO();
    batchvo.setAddObjs(addvos.toArray());
    IOrgRuleService ip =
        (IOrgRuleService) NCLocator.getInstance().lookup(IOrgRuleService.class);
    ip.batchSave(batchvo);
  }

  @Override
  public BilltypeVO getBilltypeVO(String pk_billtype, String pk_group) throws BusinessException {
    // The bill type is read from the platform data cache, keyed by bill type and group.
    BilltypeVO billType = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(pk_billtype)
        .buildPkGroup(pk_group));
    return billType;
  }

}
