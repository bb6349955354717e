/*
 * Builds the entries for the org-level rule tree and resolves a display name for a bill type's
 * first interaction factor. getMenus lists all FIP systems first, then all FIP bill types of the
 * current group, each wrapped in ExtBillTypeVO. getChangColumn reads the bill registration for the
 * current group and source bill type and treats its defdoc1 as a metadata type id. It returns that
 * type's display name, or null when any step yields nothing.
 */
package fendetor.pubimpl.fip.orgrule;

import java.util.ArrayList;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.logging.Logger;
import nc.md.MDBaseQueryFacade;
import nc.md.model.MetaDataException;
import nc.md.model.type.IType;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.pub.ExtBillTypeVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.sm.funcreg.ModuleVO;

import fendetor.pubitf.fip.orgrule.IQueryOrgruleTreeService;

/**
 * 查询组织级规则树
 */
public class QueryOrgruleTreeServiceImpl implements IQueryOrgruleTreeService {

  public ExtBillTypeVO[] getMenus() {
    ExtBillTypeVO[] data = null;

    ArrayList<ExtBillTypeVO> array = new ArrayList<ExtBillTypeVO>();

    // 系统
    ModuleVO[] systems = FipBaseDataProxy.getAllFipSystems();
    if (systems != null) {
      for (int i = 0; i < systems.length; i++) {
        array.add(new ExtBillTypeVO(systems[i]));
      }
    }

    // 单据类型
    String pk_group = InvocationInfoProxy.getInstance().getGroupId();

    BilltypeVO[] billtypes = FipBaseDataProxy.getAllFipBilltypes(pk_group);
    if (billtypes != null) {
      for (int i = 0; i < billtypes.length; i++) {
        array.add(new ExtBillTypeVO(billtypes[i]));
      }
    }

    if (array.size() > 0) {
      data = new ExtBillTypeVO[array.size()];
      array.toArray(data);
    }

    // The result is always an array: with no systems and no bill types it has length zero, not
    // null.
    ExtBillTypeVO[] billsvo = array.toArray(new ExtBillTypeVO[array.size()]);
    return billsvo;

  }

  public String getChangColumn(String srcBilltype) {
    String pk_group = InvocationInfoProxy.getInstance().getGroupId();

    IType typeByID = null;
    String factor1entity = null;

    try {
      BillRegisterVO billRegisterVO =
          FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, srcBilltype);
      if (billRegisterVO != null) {
        // defdoc1 of the registration holds the entity id for interaction factor 1.
        factor1entity = billRegisterVO.getDefdoc1();
      }
    }
    catch (BusinessException e1) {
      // 耦合 取不到单据登记的交互因子1类型是允许的
      Logger.error("", e1);
    }
    // A blank or missing factor id skips the metadata lookup, so the method returns null.
    if (factor1entity != null && factor1entity.trim().length() > 0) {
      try {
        typeByID = MDBaseQueryFacade.getInstance().getTypeByID(factor1entity, 300);
      }
      catch (MetaDataException e) {
        // Unlike the registration lookup, metadata errors are not just logged but handed to
        // ExceptionUtils as a business exception.
        ExceptionUtils.wrappBusinessException(e.getMessage());
      }
    }
    if (typeByID != null) {
      return typeByID.getDisplayName();
    }
    return null;
  }

}
