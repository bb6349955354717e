/*
 * Chain handler that finds the transfer template for a source bill type, target bill type and
 * target org by building a SQL where clause and querying IFipTransTemplate. For an ordinary group
 * it matches the three factor columns exactly and accepts only a single hit; for the group key
 * literal it picks one row out of possibly many. When a required key is missing it returns null
 * and does not ask the next handler.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.fip.transtemplate.TransTemplateVOComparator;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;

public class QueryBaseTemplateHandler extends QueryAbstractTemplateHandler {

    public QueryBaseTemplateHandler(Map<String, Object> conditionMap){
        this.conditionMap = conditionMap;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected TransTemplateVO[] handlerRequest() throws BusinessException {
        String src_billtype = (String) conditionMap.get("src_billtype");

        String des_billtype = (String) conditionMap.get("des_billtype");

        String orgpk = (String) conditionMap.get("des_org");
        
        String loginPk_group = (String) conditionMap.get("pk_group");

        String code = (String) conditionMap.get("code");

        // Decided from the map value alone, before the session group fallback below, so an empty
        // map entry never counts as global.
        boolean globalFlag = "GLOBLE00000000000000".equals(loginPk_group);

        if ((src_billtype != null) && (des_billtype != null) && (orgpk != null)) {
            IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class);

            if (StringUtils.isEmpty(loginPk_group)) {
                loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
            }
            
            // Each value goes through escapeSqlValue before being wrapped in quotes, since the
            // clause is built as plain text.
            String strWhere = " " + "src_billtype" + "=" + "'" + escapeSqlValue(src_billtype) + "' and " + 
                    "des_billtype" + "=" + "'" + escapeSqlValue(des_billtype) + "' and " + 
                    "pk_group" +"=" + "'" + escapeSqlValue(loginPk_group) + "' ";
            
            if (!globalFlag) {

                String[] factors2 = new String[factorcount];
                // Dropping the trailing digit leaves the column prefix factor; the loop then
                // checks factor1 to factor3, the count coming from factorcount.
                String key = "factor1".substring(0, "factor1".length() - 1);
                for (int i = 0; i < factors2.length; i++) {
                    String strf = (String) conditionMap.get(key + (i + 1));
                    if (strf != null) {
                        strWhere += (" and " + key + (i + 1) + "='" + escapeSqlValue(strf) + "' ");
                    } else {
                        // isnull(...,'~')='~' matches a column that is null or holds '~', so a
                        // missing factor only matches templates that leave that factor unset.
                        strWhere += (" and isnull(" + key + (i + 1) + ",'~')='~' ");
                    }
                }
            } else {
                // Hides a row whose isinit differs from 'N' when another row with the same bill
                // types, code and group has isinit 'N', so the 'N' row is returned in its place.
                strWhere += (" and not exists(select 1 from "
                        + TransTemplateVO.getDefaultTableName() + " t where t."+ "src_billtype" +" = "
                        + TransTemplateVO.getDefaultTableName() + "."+ "src_billtype" + " and t."
                        + "des_billtype" + " = " + TransTemplateVO.getDefaultTableName()+ "." + "des_billtype"
                        + " and t." + "code" +" = "+TransTemplateVO.getDefaultTableName() + "."+ "code" + " and t."
                        + "pk_group" +" = "+TransTemplateVO.getDefaultTableName()+ "."+ "pk_group"
                        +" and t." + "isinit" +" <> " +TransTemplateVO.getDefaultTableName() + "."+ "isinit"
                        +" and t." + "isinit" + " = " + "'N')");
            }

            if (StringUtils.isNotEmpty(code)) {
                strWhere += " and " + "code" + "=" + "'" + escapeSqlValue(code) + "'";
            }
            // The org filter is always applied, in the global case as well.
            strWhere += (" and pk_org ='" + escapeSqlValue(orgpk) + "' ");

            TransTemplateVO[] rVos = ip.queryByWhere(strWhere);
            
            if(globalFlag){
                if(rVos==null){
                    return null;
                }
                
                // Starts from the first row; the loop below stops at the first default row, and
                // until then keeps whichever row the comparator ranks lowest. Example: rows A, B
                // (both not default, compare(A,B)>0) and C (default) give A, then B, then C with a
                // break.
                TransTemplateVO[] rs = new TransTemplateVO[1];
                rs[0] = rVos[0];
                
                TransTemplateVOComparator comparator = new TransTemplateVOComparator();               

                for(TransTemplateVO vo : rVos){
                    
                    UFBoolean isDefault = vo.getIsdefault();
                    if(isDefault!=null&&isDefault.booleanValue()){

                        UFBoolean isInit = vo.getIsinit();
                        if(rs[0].getIsdefault()!=null&&rs[0].getIsdefault().booleanValue()){
                            if(isInit!=null&&!isInit.booleanValue()){
                                rs[0] = vo;
                            }
                        }else{
                            rs[0] = vo;
                        }
                        
                        break;                        
                    }
                    else{
                        if(comparator.compare(rs[0], vo)>0){
                            rs[0] = vo;
                        }
                    }
                }

                return rs;
            }
            else{
                if ((rVos == null)){
                    if (nextHandler != null) {
                        return nextHandler.handlerRequest();
                    }
                    
                    return null;
                }else if(rVos.length==1){
                    return rVos;
                }
                else{
                    return null;
                }
            }
            
        } else {
            return null;
        }
    }

}
