/*
 * Turns stored template formulas into display text for a transfer-template editor and answers two
 * lookup questions for it. Head values, body cells through any depth of nested bodies, single
 * formulas and bill items all go through FormulaTranslator.translate with the given group, org and
 * bill types. locateFirstTabName picks which tab code to show first.
 * getTeplateIsleachByPkGroupAndDesBilltye fetches flags from the destination bill's service,
 * choosing a remote or a locally registered service by the merged-environment setting.
 */
package nc.impl.fip.transtemplate;

import com.yonyou.cloud.ncc.NCCEnv;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.fip.transtemplate.tool.FormulaTranslator;
import nc.itf.fip.FormulaConst;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pubitf.fip.external.IDesBillService;
import nc.pubitf.fip.service.IFipInterfaceCenterService;
import nc.vo.fip.pub.DesBillRegInfo;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.pub.BusinessException;

import fendetor.pubitf.fip.transtemplate.ITransTemplateService;
import fendetor.vo.fip.pub.EntityAttributeFilter4NCC;

public class TransTemplateServiceImpl implements ITransTemplateService{

    @Override
    public Map<String,String> convertTemplateHeadData(Map<String,String> valueMap, String pk_group, String pk_org,
            String src_billtype, String des_billtype) throws BusinessException {
        // Every key is kept even when its translation is null or empty, unlike
        // convertBillItemData.
        Map<String, String> disShowMap = new HashMap<String, String>();
        for(String key:valueMap.keySet()){
            disShowMap.put(key, FormulaTranslator.translate(
                    valueMap.get(key), pk_group, pk_org, src_billtype, des_billtype));
        }
        return disShowMap;
    }

    @Override
    public TemplateRowVO[] convertTemplateBodyData(TemplateRowVO[] bodyRows,
            String pk_group, String pk_org, String src_billtype,
            String des_billtype) throws BusinessException {
        // Cells are updated in place, so the returned array is the one passed in, with
        // cellvaluedisp filled.
        return convertTemplateBody(bodyRows, pk_group, pk_org, src_billtype, des_billtype);
    }

    @Override
    public String convertCellFormula(String formula, String pk_group,
            String pk_org, String pk_billtype, String des_billtype)
            throws BusinessException {
        return FormulaTranslator.translate(
                formula, pk_group, pk_org, pk_billtype, des_billtype);
    }

    @Override
    public String locateFirstTabName(String[] tabNames, String des_billtype,
            String entityID, String ownerEntityID, String attrName)
            throws BusinessException {
        // Null or empty input falls back to a fixed list of codes; the repeated entry collapses in
        // the map below, which only serves for membership checks.
        if(tabNames == null || tabNames.length<=0){
            tabNames = new String[]{
                    "10170408-000018",
                    "10170408-000075",
                    "10170408-000019",
                    "10170408-000020",
                    "10170408-000075"
            };
        }
        Map<String, String> tabNameMap = new HashMap<String, String>();
        for(String tabName:tabNames){
            tabNameMap.put(tabName, tabName);
        }
        // Later checks override earlier ones, so order sets priority: "000018", else "000075";
        // "000019" whenever entityID is given; "000020" over these when entityID equals the
        // destination type's class entity for the current group, or for "DL" with attrName in
        // COLUMN_ARR. Tabs 000018 and 000019 with a non-null entityID give "000019".
        String firsttabname = null;
        if(tabNameMap.get("10170408-000018")!=null){
            //若有  优先显示该页签
            firsttabname = "10170408-000018";
        }
        if(tabNameMap.get("10170408-000075")!=null && firsttabname==null){
            firsttabname = "10170408-000075";
        }
        if(tabNameMap.get("10170408-000019")!=null && entityID != null){
            firsttabname = "10170408-000019";
        }
        if(tabNameMap.get("10170408-000020")!=null && (entityID!=null 
                && entityID.equals(DesBillRegInfo.getClassEntityID(InvocationInfoProxy.getInstance().getGroupId(), des_billtype))
                || "DL".equals(des_billtype) && Arrays.asList(FormulaConst.COLUMN_ARR).contains(attrName)  )
            ){
            firsttabname = "10170408-000020";
        }

        if(tabNameMap.get("10170408-000075")!=null && firsttabname==null){
            firsttabname = "10170408-000075";
        }
        
        // 特殊处理，判断是否使用“控制规则”这个页签，是就直接显示此面板
        if (ownerEntityID != null && attrName != null) {
            EntityAttributeFilter4NCC.clear();
            String tabBuilder = EntityAttributeFilter4NCC.getTabBuilder(ownerEntityID, attrName);
            if (tabBuilder != null && tabBuilder.trim().length() > 0) {
                if ("nc.ui.gl.voucher.fipservice.VoucherControlRuleTabBuilder".equals(tabBuilder)) {
                    firsttabname = "10170408-000021";
                }
            }
        }
        return firsttabname;
    }
    
    //递归 处理嵌套body
    private TemplateRowVO[] convertTemplateBody(TemplateRowVO[] value, String pk_group, String pk_org, String src_billtype, String des_billtype){
        for(TemplateRowVO row:value){
            TemplateCellVO[] cells = row.getCellvalues();
            if(cells!=null&&cells.length>0){
                for(TemplateCellVO cell:cells){
                    cell.setCellvaluedisp(FormulaTranslator.translate(
                            cell.getCellvalue(), pk_group, pk_org, src_billtype, des_billtype));
                }
            }
            TemplateRowVO[] rows = row.getBodies();
            if(rows!=null&&rows.length>0){
                convertTemplateBody(row.getBodies(), pk_group, pk_org, src_billtype, des_billtype);
            }
        }
        return value;
    }

    @Override
    public Map<String, String> convertBillItemData(Set<String> set,
            String pk_group, String src_billtype) throws BusinessException {
        Map<String, String> map = new HashMap<String, String>();
        // Items whose translation is null or empty are left out; only the source bill type is
        // passed, with no org or destination type.
        for(String value:set){
            String dispName = FormulaTranslator.translate(value, pk_group, null, src_billtype, null);
            if(dispName!=null&&dispName.length()>0){
                map.put(value, dispName);
            }
        }
        return map;
    }
    
    @Override
    public TeplateIsleachFlags getTeplateIsleachByPkGroupAndDesBilltye(String pk_group, String pk_billtype) throws BusinessException{
        // When not merged, the destination bill's interface-center service from SagasUtil answers;
        // otherwise the locally registered IDesBillService does, and a missing one raises a
        // BusinessException with the not-found message.
        boolean isMerged = NCCEnv.isMerged();
        if(!isMerged){
            IFipInterfaceCenterService destService = SagasUtil.getFipInterfaceCenterService(pk_billtype);
            return destService.getTeplateIsleachByPkGroupAndDesBilltye(pk_group, pk_billtype);
        }else{
            IDesBillService ib = FipInterfaceCenter.getDesBillService(pk_group,pk_billtype);
            if(ib==null){
                throw new BusinessException(FipInterfaceCenter.getNoInterfaceFoundMessage(pk_billtype,"IDesBillService"));
            }else{
                return ib.getTeplateIsleach();
            }
        }
    }

}
