/*
 * Validates transfer templates whose destination bill type is "C0" by walking every template row
 * recursively through checkRowVOs. For rows of one particular destination entity, it first
 * collects the assistance values parsed from the "checktype" cells of the child rows, then the
 * accounts from the row's "pk_accasoa" cell. Those accounts come either from matchview calls,
 * whose third quoted argument getMatchViewPKs extracts, or from evaluating the formula directly.
 * Each set of accounts drives a query for assistance items tied to those accounts but absent from
 * the collected checktype values, and any item found fails the row with its index. Failures from
 * nested rows are gathered and thrown together.
 */
package nc.impl.fip.transtemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.uif2.validation.IValidationService;
import nc.bs.uif2.validation.ValidationException;
import nc.bs.uif2.validation.ValidationFailure;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.md.model.MetaDataException;
import nc.md.persist.framework.IMDPersistenceQueryService;
import nc.vo.bd.accassitem.AccAssItemVO;
import nc.vo.fip.pub.FipLangTool;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class TemplateC0AssValidator implements IValidationService {
    

    @Override
    public void validate(Object obj) throws ValidationException {
        if(obj!=null && obj instanceof TransTemplateVO){
            TransTemplateVO vo = (TransTemplateVO)obj;
            if("C0".equals(vo.getDes_billtype())){
                TemplateRowVO[] rowvalues = vo.getRowvalues();
                if(rowvalues!=null){
                    for(TemplateRowVO templateRowVO:rowvalues){
                        checkRowVOs(templateRowVO);
                    }
                }
            }
        }
    }
    
    /**
     * Rows of the first and the third compared entity get no check of their own, but every row,
     * whatever its entity, still has its bodies checked recursively at the end.
     */
    private void checkRowVOs(TemplateRowVO templateRowVO) throws ValidationException{
        if("7208fc33-cd8e-4b2b-bfe3-cb58f153f351".equals(templateRowVO.getDesentity())){
            //该实体的行不检查
        }else if("e0d73d2d-63fa-4162-a417-adf7d2fe9fb9".equals(templateRowVO.getDesentity())){
            //收集bodies中核算要求(checktype)的值
            TemplateRowVO[] bodies = templateRowVO.getBodies();
            // Holds parsed checktype values from child rows of the third compared entity; a
            // formula that fails to parse is logged and skipped, so it does not count as listed.
            List<String> asslist = new ArrayList<String>();
            if(bodies!=null){
                for(TemplateRowVO templateRowVO2:bodies){
                    if("191c018f-445e-43a8-b2b9-2fcb95e8cb42".equals(templateRowVO2.getDesentity())){
                        TemplateCellVO[] cellvalues = templateRowVO2.getCellvalues();
                        if(cellvalues!=null){
                            for(TemplateCellVO templateCellVO:cellvalues){
                                if("checktype".equals(templateCellVO.getAttrcode())){
                                    String f = templateCellVO.getCellvalue();
                                    if(f!=null && f.length()>0){
                                        try {
                                            // The formula is evaluated with null context arguments
                                            // and -1, and the result is cast to String, so a
                                            // non-String result would throw ClassCastException.
                                            Object parseValue = FipFormulaParser.getInstance().getParseValue(null, null, f, null, null, -1);
                                            if(parseValue!=null){
                                                asslist.add((String)parseValue);
                                            }
                                        } catch (BusinessException e) {
                                            Logger.error("", e);
                                        } 
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            List<String> accpks = new ArrayList<String>();
            // Stays null when the row has no non-empty pk_accasoa cell; with several such cells
            // only the last cell's matchview list is kept, while accpks accumulates across cells.
            List<String> matchViewPKs=null;
            TemplateCellVO[] cellvalues = templateRowVO.getCellvalues();
            if(cellvalues!=null){
                for(TemplateCellVO templateCellVO:cellvalues){
                    if("pk_accasoa".equals(templateCellVO.getAttrcode())){
                        String f = templateCellVO.getCellvalue();
                        if(f!=null && f.length()>0){
                            matchViewPKs = getMatchViewPKs(f);
                            // A formula containing matchview is not evaluated here; its accounts
                            // are resolved through the docview and class-definition tables in the
                            // first query below.
                            if(matchViewPKs.isEmpty()){
                                //无matchview函数时 直接解析公式取科目
                                try {
                                    Object parseValue = FipFormulaParser.getInstance().getParseValue(null, null, f, null, null, -1);
                                    if(parseValue!=null){
                                        accpks.add((String)parseValue);
                                    }
                                } catch (BusinessException e) {
                                    Logger.error("", e);
                                }
                            }
                        }
                    }
                }
            }
            
            List<AccAssItemVO> assvolist = new ArrayList<AccAssItemVO>();
            if(matchViewPKs!=null && !matchViewPKs.isEmpty()){
                //matchview对应科目的辅助核算项 在模板的核算要求中都没有
                ValidationException validationException = new ValidationException();
                try{
                    // Accounts are either the desdocvalue of docview rows of the matched class
                    // definitions or their defaultvalue; the closing parenthesis is appended after
                    // the optional exclusion so the exclusion stays inside the bd_accass subquery.
                    String wherepart = " pk_accassitem in (select pk_entity from bd_accass where pk_accasoa in (select m.desdocvalue "
                            + "from fip_docview_b m,fip_classdefine n where m.pk_classview=n.pk_classview and " + SqlTools
                            .getInStr("n.pk_classmainprop", matchViewPKs, false) + " union all "
                            + "select defaultvalue from fip_classdefine where "
                            + SqlTools.getInStr("pk_classmainprop", matchViewPKs, false) + ")";

                    if(!asslist.isEmpty()){
                        // Rewrites the generated "in" condition to "not in", so only assistance
                        // items the template does not list remain.
                        wherepart = wherepart + " and " + SqlTools.getInStr("pk_entity", asslist, false).replaceAll("in", "not in");
                    }
                    wherepart = wherepart + ")";
                    IMDPersistenceQueryService queryService = (IMDPersistenceQueryService)NCLocator
                    .getInstance().lookup(IMDPersistenceQueryService.class);
                    // Both lookup failures are rethrown as a ValidationException carrying just the
                    // message, so a query error reaches the caller as a validation failure.
                    Collection<AccAssItemVO> list = queryService.queryBillOfVOByCond(AccAssItemVO.class, wherepart, true);
                    if(list!=null&&!list.isEmpty()){
                        assvolist.addAll(list);
                    }
                }catch (MetaDataException e) {
                    validationException.addValidationFailure(new ValidationFailure(e.getMessage()));
                    throw validationException;
                } catch (BusinessException e) {
                    validationException.addValidationFailure(new ValidationFailure(e.getMessage()));
                    throw validationException;
                }
                

            }
            // Same query shape as above, but for directly parsed accounts the subquery filters
            // bd_accass by pk_accasoa alone; results of both queries land in one list.
            if(!accpks.isEmpty()){
                //科目的辅助核算项 在模板的核算要求中都没有
                ValidationException validationException = new ValidationException();
                try{
                    String wherepart = " pk_accassitem in (select pk_entity from bd_accass where " + SqlTools
                            .getInStr("pk_accasoa", accpks, false);

                    if(!asslist.isEmpty()){
                        wherepart = wherepart + " and " + SqlTools.getInStr("pk_entity", asslist, false).replaceAll("in", "not in");
                    }
                    wherepart = wherepart + ")";
                    IMDPersistenceQueryService queryService = (IMDPersistenceQueryService)NCLocator
                            .getInstance().lookup(IMDPersistenceQueryService.class);
                    Collection<AccAssItemVO> list = queryService.queryBillOfVOByCond(AccAssItemVO.class, wherepart, true);

                    if(list!=null&&!list.isEmpty()){
                        assvolist.addAll(list);
                    }
                }catch (MetaDataException e) {
                    validationException.addValidationFailure(new ValidationFailure(e.getMessage()));
                    throw validationException;
                } catch (BusinessException e) {
                    validationException.addValidationFailure(new ValidationFailure(e.getMessage()));
                    throw validationException;
                }
            }
            
            //若不为空 抛出异常
            if(!assvolist.isEmpty()){
                ValidationException validationException = new ValidationException();
                // Resource text takes the row index as its parameter, then each missing item
                // appends "[code/name]" with the name in the current language; items with codes 01
                // and 02 give "…[01/name1][02/name2]".
                String s = NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0004",null,
                        new String[] { String.valueOf(templateRowVO.getRowindex())});
                for(AccAssItemVO accAssItemVO:assvolist){
                    s += "["+accAssItemVO.getCode()+"/"+FipLangTool.getCurrLangValue(accAssItemVO, "name")+"]";
                }
                ValidationFailure vf = new ValidationFailure(s);
                validationException.addValidationFailure(vf);
                throw validationException;
            }
            
        }else if("191c018f-445e-43a8-b2b9-2fcb95e8cb42".equals(templateRowVO.getDesentity())){
            
        }
        
        // A row that failed above has already thrown, so its children's failures are not reported
        // with it.
        TemplateRowVO[] bodies = templateRowVO.getBodies();
        if(bodies!=null){
            // Every child is checked even after a sibling fails, and all failures are collected so
            // one exception reports every faulty nested row.
            ValidationException ve = new ValidationException();
            for(TemplateRowVO templateRowVO2:bodies){
                try{
                    checkRowVOs(templateRowVO2);
                }catch(ValidationException e){
                    List<ValidationFailure> failures = e.getFailures();
                    if(failures!=null){
                        for(ValidationFailure validationFailure:failures){
                            ve.addValidationFailure(validationFailure);
                        }
                    }
                }
            }
            if(!ve.getFailures().isEmpty()){
                throw ve;
            }
        }
    }
    
    /**
     * Finds each "matchview(" call, takes the first ")" after its sixth double quote as the call
     * end, splits the argument text on quotes and keeps the third quoted argument, deduplicated in
     * first-seen order. For matchview("a","b","c") the split gives ["", a, ",", b, ",", c] and
     * index 5 yields "c".
     */
    private static List<String> getMatchViewPKs(String formula){
        String keyword = "matchview(";
        //结果集
        List<String> rs = new ArrayList<String>();
        // A null formula yields an empty list.
        if((formula==null)||(keyword==null)){
            return rs;
        }
        //关键词长度
        int keylength = keyword.length();
        String subs = formula;
        int formulabegin = subs.indexOf(keyword);
        int formulaend = -1;
        while(formulabegin>=0){
            // Passing six quotes skips three quoted arguments, so a ")" inside them is not taken
            // as the call end.
            for(int i = 0;i<6;i++){
                formulaend = subs.indexOf("\"", Math.max(formulaend, formulabegin)+1);
            }
            formulaend = subs.indexOf(")",formulaend);
            if(formulaend>=0){
                //返回matchview 值
                String tmpf = subs.substring(formulabegin, formulaend + 1);
                tmpf = tmpf.substring(keylength, tmpf.length()-1);
                String[] split2 = tmpf.split("\"");
                String[] split = new String[]{split2[1],split2[3],split2[5]};
                String pk = split[2];
                if(!rs.contains(pk)){
                    rs.add(pk);
                }
                //继续往后找matchview
                subs = subs.substring(formulaend+1);
                formulabegin = subs.indexOf(keyword);
                formulaend = -1;
            }else{
                formulabegin = -1;//未找到 直接结束
            }
        }
        return rs;
    }

}
