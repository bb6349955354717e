/*
 * Implements IOrgRuleService. Saves are handed to a new OrgRuleBO, and queries build a SQL where
 * clause from the non-null fields of a query VO. The first query targets the given org, or
 * group-level rules when no org is set. If that finds nothing, isIncludeGroup is set and an org
 * was given, the same filters are retried against group-level rules. Every value put into the SQL
 * has its single quotes doubled by escape.
 */
package nc.impl.fip.orgrule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.orgrule.IOrgRuleService;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.pub.BusinessException;

public class OrgRuleServiceProxy implements IOrgRuleService {

	/**
	 * 批增删改业务单据保存。
	 * 
	 * @param vo
	 * 			保存数据对象
	 * @return 保存成功后返回BatchOperateVO
	 */
	@Override
	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException{
		return new OrgRuleBO().batchSave(vo);
	}

    public OrgRuleVO[] queryByVO(OrgRuleVO qvo,Boolean isIncludeGroup) throws BusinessException {
        // The result stays null when neither query matches anything, so callers get null rather
        // than an empty array.
        OrgRuleVO[] rs = null;
        BaseDAO dao = new BaseDAO();
        String sql = "";
        // qvo must be non-null, because its getters are called directly.
        if(qvo.getPk_group() != null){
            sql += " and "+"pk_group"+"='"+escape(qvo.getPk_group())+"' ";
        }
        if(qvo.getPk_org() != null){
            sql += " and "+"pk_org"+"='"+escape(qvo.getPk_org())+"' ";
        }else {
        	// Rows whose pk_org is null or '~' count as group-level rules.
        	sql += " and isnull("+"pk_org"+",'~') ='~' ";
        }
        if(qvo.getSrc_billtype() != null){
            sql += " and "+"src_billtype"+"='"+escape(qvo.getSrc_billtype())+"' ";
        }
        if(qvo.getDes_billtype() != null){
            sql += " and "+"des_billtype"+"='"+escape(qvo.getDes_billtype())+"' ";
        }
        sql += " order by "+"sortindex"+" ";
        // Every clause starts with " and ", and the pk_org branch always adds one, so cutting the
        // first four characters removes the leading " and". For example, " and pk_group='G'  and
        // pk_org='O' ..." becomes " pk_group='G'  and pk_org='O' ...".
        sql = sql.substring(4);
        
        Collection c = dao.retrieveByClause(OrgRuleVO.class, sql);
        if(c != null && !c.isEmpty()){
        	List<OrgRuleVO> list = new ArrayList<OrgRuleVO>(c);
    		rs = new OrgRuleVO[list.size()];
    		list.toArray(rs);
        }else if(isIncludeGroup && qvo.getPk_org() != null){
        	sql = "";
            if(qvo.getPk_group() != null){
                sql += " and "+"pk_group"+"='"+escape(qvo.getPk_group())+"' ";
            }
            sql += " and isnull("+"pk_org"+",'~') ='~' ";
            if(qvo.getSrc_billtype() != null){
                sql += " and "+"src_billtype"+"='"+escape(qvo.getSrc_billtype())+"' ";
            }
            if(qvo.getDes_billtype() != null){
                sql += " and "+"des_billtype"+"='"+escape(qvo.getDes_billtype())+"' ";
            }
            sql += " order by "+"sortindex"+" ";
            sql = sql.substring(4);
            
            c = dao.retrieveByClause(OrgRuleVO.class, sql);
            if(c != null && !c.isEmpty()){
            	List<OrgRuleVO> list = new ArrayList<OrgRuleVO>(c);
        		rs = new OrgRuleVO[list.size()];
        		list.toArray(rs);
            }
        }
        return rs ;
    }

    // 转义单引号，避免拼接SQL时值被截断
    private static String escape(String value) {
        // A value such as a'b becomes a''b. value must be non-null.
        return value.replace("'", "''");
    }

}
