/*
 * Handler in the template lookup chain that asks the template assignment service for templates
 * matching the shared condition map. Only a null answer passes the request to the next handler; an
 * empty array is returned as it is and ends the chain.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.transtemplate.ITransTemplateAssignService;

/**
 * 定制化模板查询
 */
public class QueryAssignTemplateHandler extends QueryAbstractTemplateHandler {

    public QueryAssignTemplateHandler(Map<String,Object> conditionMap){
        this.conditionMap = conditionMap;
    }
    
    @Override
    protected TransTemplateVO[] handlerRequest() throws BusinessException {
        ITransTemplateAssignService ip = (ITransTemplateAssignService) NCLocator.getInstance().lookup(ITransTemplateAssignService.class);
        TransTemplateVO[] rs = ip.queryTemplateAssignInfo(conditionMap);

        if (rs == null && nextHandler != null) {
            return nextHandler.handlerRequest();
        }

        return rs;
    }

}
