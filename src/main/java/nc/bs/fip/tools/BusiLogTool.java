/*
 * Builds business-log records for financial accounting transfer templates and inserts them through
 * the business log service in one batch. The template overload maps each template through
 * translate, which fills fixed object type, namespace "fip", name "transtemplate", operation
 * "update" and result "success", then adds the template's key, org and group and the calling user.
 */
package nc.bs.fip.tools;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.sm.busilog.util.BusiLogServiceUtil;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.sm.busilog.BusiLogVO;

/**
 * 记录日志
 *
 */
public class BusiLogTool {
    
    /**
     * Returns null when vos is null. An empty array still calls the service, with an empty list.
     */
    public static String[] insertlogs(TransTemplateVO[] vos)throws BusinessException{
        String[] rs = null;
        if (vos != null) {
            List<BusiLogVO> logs = new ArrayList<BusiLogVO>();
            for(TransTemplateVO templatevo : vos){
                logs.add(translate(templatevo));
            }
            // All records go in one service call, and its returned strings are handed back to the
            // caller.
            rs = BusiLogServiceUtil.insertBusiLog(logs);
        }
        return rs;
    }
    
    
    public static String[] insertlogs(FipRelationVO[] vos)throws BusinessException{
        String[] rs = null;
        if (vos != null) {
            List<BusiLogVO> logs = new ArrayList<BusiLogVO>();
            for(FipRelationVO vo : vos){
            }
            rs = BusiLogServiceUtil.insertBusiLog(logs);
        }
        return rs;
    }
    
    /**
     * 财务核算模板FipTransTemplate
     * @param vo
     * @return
     */
    private static BusiLogVO translate(TransTemplateVO vo) {

        // Code and name of the business object stay null, so the record identifies the template
        // only by its keys.
        BusiLogVO smartlog = new BusiLogVO();
        smartlog.setTypepk_busiobj("1023b4b9-1837-4e80-800b-060ab94dadac");
        smartlog.setMd_namespace("fip");
        smartlog.setMd_name("transtemplate");
        smartlog.setOperationcode("update");
        smartlog.setOperateresult("success");
        smartlog.setPk_busiobj(vo.getPk_transtemplate());
        smartlog.setBusiobjcode(null);
        smartlog.setBusiobjname(null);
        smartlog.setOrgpk_busiobj(vo.getPk_org());
        // The log text is looked up in the multilingual resource by module and key rather than
        // written in place.
        smartlog.setLogmsg(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
                "01017prv-0-47"));
        smartlog.setPk_group(vo.getPk_group());
        // The user id comes from the invocation context of the current call.
        smartlog.setPk_user(InvocationInfoProxy.getInstance().getUserId());

        return smartlog;
    }
}
