/*
 * Business-flow delete step for detail books: it stores the incoming bills under the key context
 * and calls DetailBookDeleteBatchBsAction.deleteVOs through runClass, returning that call's
 * result.
 */
package fendetor.bs.fip.detailbook;

import java.util.Hashtable;

import nc.bs.pub.compiler.AbstractCompiler2;
import nc.vo.fipub.exception.ExceptionHandler;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

//개요장 delete
public class N_DL_DELETE extends AbstractCompiler2 {

  private Hashtable<String, Object> m_keyHas = null;

  public Object runComClass(PfParameterVO paraVo) throws BusinessException {
    try {
      // With no bills passed in, nothing is deleted and null is returned.
      if (paraVo.m_preValueVos == null) {
        return null;
      }
      super.m_tmpVo = paraVo;

      this.setParameter("context", paraVo.m_preValueVos);
      Object obj =
          this.runClass(
              "fendetor.bs.fip.detailbook.DetailBookDeleteBatchBsAction", "deleteVOs",
              "&context:nc.vo.pub.AggregatedValueObject[]", paraVo, this.m_keyHas);

      return obj;
    }
    catch (Exception ex) {
      // Any failure, checked or not, is rethrown as the BusinessException that ExceptionHandler
      // builds.
      throw ExceptionHandler.handleException(this.getClass(), ex);
    }

  }

  /**
   * Creates the map on first use and skips null values, so a null leaves the key unset.
   */
  protected void setParameter(String key, Object val) {
    if (this.m_keyHas == null) {
      this.m_keyHas = new Hashtable<String, Object>();
    }
    if (val != null) {
      this.m_keyHas.put(key, val);
    }
  }

}
