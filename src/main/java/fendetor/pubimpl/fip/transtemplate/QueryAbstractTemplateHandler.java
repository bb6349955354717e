package fendetor.pubimpl.fip.transtemplate;

import java.util.Map;

import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;

public abstract class QueryAbstractTemplateHandler {
    protected QueryAbstractTemplateHandler nextHandler;

    protected int factorcount = 3;

    protected Map<String,Object> conditionMap;
    protected void setNextHandler(QueryAbstractTemplateHandler nextHandler)
    {
        this.nextHandler = nextHandler;
    }

    // 处理请求的方法，不同的具体处理者实现不同
    protected TransTemplateVO[] handlerRequest() throws BusinessException
    {
        return null;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    protected static String escapeSqlValue(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
