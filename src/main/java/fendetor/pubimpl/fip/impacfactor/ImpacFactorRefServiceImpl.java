/*
 * Turns a metadata entity's reference model names into a list of reference info objects. It looks
 * up the bean by id, splits its reference model name on ";" and fetches the RefInfoVO for each
 * name, keeping list order the same as name order. The result is an empty list when the id is
 * blank, the bean is not found or it has no reference model name.
 */
package fendetor.pubimpl.fip.impacfactor;

import java.util.ArrayList;
import java.util.List;

import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.ui.bd.ref.RefPubUtil;
import nc.ui.pub.beans.constenum.DefaultConstEnum;
import nc.vo.bd.ref.RefInfoVO;
import nc.vo.ml.NCLangRes4VoTransl;

import fendetor.pubitf.fip.impacfactor.IImpacFactorRefService;

/**
 * 数值影响因素参照服务
 */
public class ImpacFactorRefServiceImpl implements IImpacFactorRefService {

  @Override
  public List<RefInfoVO> referLinkage(String entityid) throws Exception {
    String[] refnames = null;
    List<RefInfoVO> refvos = new ArrayList<>();
    if (entityid != null && !"".equals(entityid)) {
      IBean ib = null;
      ib = MDBaseQueryFacade.getInstance().getBeanByID(entityid);
      if (ib != null) {

        String refModelName = ib.getRefModelName();
        // 参照名称由;连接
        if (refModelName != null && refModelName.trim().length() > 0) {
          // A value such as "a;b" yields two names, handled in order, so the result has one entry
          // per name.
          refnames = refModelName.split(";");

          for (String refname : refnames) {
            RefInfoVO refinfoVO = RefPubUtil.getRefinfoVO(refname);
            DefaultConstEnum emu = null;
            if (refinfoVO != null) {
              emu =
                  new DefaultConstEnum(refname, NCLangRes4VoTransl.getNCLangRes()
                      .getStrByID(refinfoVO.getResidPath(), refinfoVO.getResid()));

            }
            else {
              // With no registered reference info, the raw name doubles as its display text. A new
              // empty RefInfoVO is created so the name still gets an entry.
              emu = new DefaultConstEnum(refname, refname);
              refinfoVO = new RefInfoVO();
            }

            // The name comes from the enum built above, so both branches set it the same way.
            refinfoVO.setName(emu.getName());
            refvos.add(refinfoVO);
          }
        }
      }
    }

    return refvos;
  }

}
