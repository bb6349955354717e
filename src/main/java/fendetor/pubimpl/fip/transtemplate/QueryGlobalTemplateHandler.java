/*
 * Chain handler that looks up templates stored under the group key literal. It matches the factor
 * columns from the condition map and hides any row shadowed by an isinit 'N' row with the same
 * bill types, code and group. From the hits it keeps only a default template; when none is
 * default, the request passes to the next handler.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class QueryGlobalTemplateHandler extends QueryAbstractTemplateHandler {

    public QueryGlobalTemplateHandler(Map<String, Object> conditionMap) {
        this.conditionMap = conditionMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected TransTemplateVO[] handlerRequest() throws BusinessException {

        String src_billtype = (String) conditionMap.get("src_billtype");

        String des_billtype = (String) conditionMap.get("des_billtype");

        IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class);

        String strWhere = " " + "src_billtype" + "=" + "'" + escapeSqlValue(src_billtype) + "' and " + "des_billtype" + "=" + "'" + escapeSqlValue(des_billtype) + "' and "
                + "pk_group" + "=" + "'" + "GLOBLE00000000000000" + "' ";

        String[] factors2 = new String[factorcount];
        // Leaves the prefix factor, so the loop filters factor1 to factor3 (factorcount); a null
        // map value requires the column to be null or '~'.
        String key = "factor1".substring(0, "factor1".length() - 1);
        for (int i = 0; i < factors2.length; i++) {
            String strf = (String) conditionMap.get(key + (i + 1));
            if (strf != null) {
                strWhere += (" and " + key + (i + 1) + "='" + escapeSqlValue(strf) + "' ");
            } else {
                strWhere += (" and isnull(" + key + (i + 1) + ",'~')='~' ");
            }
        }

        strWhere += (" and not exists(select 1 from " + TransTemplateVO.getDefaultTableName() + " t where t." + "src_billtype" + " = "
                + TransTemplateVO.getDefaultTableName() + "." + "src_billtype" + " and t." + "des_billtype" + " = "
                + TransTemplateVO.getDefaultTableName() + "." + "des_billtype" + " and t." + "code" + " = "
                + TransTemplateVO.getDefaultTableName() + "." + "code" + " and t." + "pk_group" + " = "
                + TransTemplateVO.getDefaultTableName() + "." + "pk_group" + " and t." + "isinit" + " <> "
                + TransTemplateVO.getDefaultTableName() + "." + "isinit" + " and t." + "isinit" + " = " + "'N')");

        TransTemplateVO[] rVos = ip.queryByWhere(strWhere);

        // Created only when a default row is found, so a null value here means no default template
        // and drives delegation below.
        TransTemplateVO[] rs = null;
        
        if (rVos != null) {

            for (TransTemplateVO vo : rVos) {
                UFBoolean isDefault = vo.getIsdefault();
                if (isDefault != null && isDefault.booleanValue()) {
                    if (rs == null) {
                        rs = new TransTemplateVO[1];
                    }
                    UFBoolean isInit = vo.getIsinit();
                    // Once the first default row is stored, a later default row replaces it only
                    // when its isinit is explicitly false. Example: defaults D1 (isinit Y), D2 (N)
                    // and D3 (N) give D1, then D2, then D3.
                    if (rs[0] != null && rs[0].getIsdefault() != null && rs[0].getIsdefault().booleanValue()) {
                        if (isInit != null && !isInit.booleanValue()) {
                            rs[0] = vo;
                        }
                    } else {
                        rs[0] = vo;
                    }
                }
            }
        }
        
        // A non-null rVos with no default row also delegates.
        if (rs == null && nextHandler != null) {
            return nextHandler.handlerRequest();
        }

        return rs;

    }

}
