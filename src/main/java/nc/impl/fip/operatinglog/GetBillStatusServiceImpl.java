/*
 * Returns a status code for each relation id by looking it up in the operating-log table first and
 * the relation table second.
 */
package nc.impl.fip.operatinglog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.impl.fip.relation.FipRelationProxy;
import nc.itf.fip.opreatinglog.IGetBillStatusService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.pub.BusinessException;

/**
 * 获取单据状态
 */
public class GetBillStatusServiceImpl implements  IGetBillStatusService{

    @Override
    public Map<String, String> getBillStatus(List<String> list) throws BusinessException {
        Map<String,String> map = new HashMap<String,String>();
        
        if(list!=null&&list.size()>0){
            // A duplicate id in the list is queried again and overwrites the same map entry.
            for(String relationId:list){
                String sqlwhere = "1=1 ";
                OperatingLogVO[] vos = null;
                sqlwhere += " and src_relationid = '"+escapeSql(relationId)+"' ";
                // A null result means no log entries matched; a non-null result, even an empty
                // one, goes to the else branch.
                vos = new FipOperatingLogBO().queryByWhere(sqlwhere);
                if(vos==null){
                    sqlwhere = "1=1 ";
                    sqlwhere += " and src_relationid = '"+escapeSql(relationId)+"' ";
                    vos = null;
                    FipRelationVO[] fipVos = new FipRelationProxy().queryByWhere(sqlwhere);
                    if(fipVos!=null&&fipVos.length>0){
                        // "2" when only the relation table has rows for the id, "0" when neither
                        // table has any.
                        map.put(relationId, "2");
                    }else{
                        map.put(relationId, "0");
                    }
                    continue;
                }else{
                    for (OperatingLogVO logVO : vos) {
                        // "1" as soon as one log entry has operate flag 4; otherwise the id gets
                        // "3", which also covers an empty result array.
                        if(logVO!=null&&logVO.getOperateflag().intValue()==4){
                            map.put(relationId, "1");
                            break;
                        }
                    }
                    if(!"1".equals(map.get(relationId))){
                        map.put(relationId, "3");
                    }
                }
                
            }
            
        }
        return map;
    }

    //转义单引号，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
}
