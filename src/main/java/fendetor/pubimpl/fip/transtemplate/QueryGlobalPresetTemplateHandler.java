/*
 * Chain handler that looks up preset templates for the source and target bill types under the
 * group key literal, taking rows whose isinit is not 'N' or is null. No factor or org filter is
 * applied. Both an empty result and a null one pass the request on; with no next handler the raw
 * result is returned, even if empty.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

public class QueryGlobalPresetTemplateHandler extends QueryAbstractTemplateHandler {

    public QueryGlobalPresetTemplateHandler(Map<String, Object> conditionMap) {
        this.conditionMap = conditionMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected TransTemplateVO[] handlerRequest() throws BusinessException {

        String src_billtype = (String) conditionMap.get("src_billtype");

        String des_billtype = (String) conditionMap.get("des_billtype");

        IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class);

        String strWhere = 
                " " + "src_billtype" + "=" + "'" + escapeSqlValue(src_billtype) + "' and " + 
                "des_billtype" + "=" + "'" + escapeSqlValue(des_billtype) + "' and " + 
                "pk_group" + "=" + "'" + "GLOBLE00000000000000" + "' and (" +
                "isinit" + "<>'N' or " + "isinit" + " is null)"; 

        TransTemplateVO[] rs = ip.queryByWhere(strWhere);
        
        if(nextHandler == null || (rs != null && rs.length > 0)){
            return rs;
        }
        else{
            return nextHandler.handlerRequest();
        }
    }

}
