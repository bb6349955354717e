/*
 * Imports a zip of conversion-template XML files as transformation templates and returns a text
 * log of what happened. doImport unzips the upload. It reads index.xml for the template level and
 * parses every other entry as a TemplateXml. getTemplateList then maps each template's codes
 * (group, bill types, set of books, account book or factory, factors, doc mapping, summary rule)
 * to primary keys in the current environment, building one TransTemplateVO per valid file.
 * setTemplateRow rebuilds the nested rows, rewriting account matchview formulas and voucher-type
 * cells along the way. All valid templates are inserted in one call. The service fields are looked
 * up lazily and cached on the instance by the public getters.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.sec.esapi.NCESAPI;
import nc.itf.fip.classdef.IClassDefService;
import nc.itf.fip.docmap.IFipDocMapImport;
import nc.itf.fip.opreatinglog.IFactoryQueryService;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.itf.org.IAccBookQryService;
import nc.itf.org.IGroupQryService;
import nc.itf.org.ISetOfBookQryService;
import nc.jdbc.framework.processor.MapProcessor;
import nc.pub.fip.utils.FipFileUtils;
import nc.pub.fip.utils.XmlUtils;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.pubitf.org.IOrgUnitPubService;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.pub.BDCacheQueryUtil;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.fip.transtemplate.tool.TemplateLevelEnum;
import nc.vo.fip.transtemplate.tool.file.AccbookField;
import nc.vo.fip.transtemplate.tool.file.DocConvertField;
import nc.vo.fip.transtemplate.tool.file.GlSumRuleField;
import nc.vo.fip.transtemplate.tool.file.GroupField;
import nc.vo.fip.transtemplate.tool.file.SetOfBookField;
import nc.vo.fip.transtemplate.tool.file.TemplateCellField;
import nc.vo.fip.transtemplate.tool.file.TemplateFactorField;
import nc.vo.fip.transtemplate.tool.file.TemplateIndexXml;
import nc.vo.fip.transtemplate.tool.file.TemplateRowField;
import nc.vo.fip.transtemplate.tool.file.TemplateXml;
import nc.vo.fip.transtemplate.tool.file.VoucherTypeField;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.org.FactoryVO;
import nc.vo.org.GroupVO;
import nc.vo.org.OrgVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.voucher.fip.CombinschemeVO;

import fendetor.commons.collections.CollectionUtils;
import fendetor.commons.lang.StringUtils;
import fendetor.pubimpl.fip.viewdoc.FIPAccessorFactory;
import fendetor.pubitf.fip.billitem.IQueryBillitemTreeService;
import fendetor.pubitf.fip.transtemplate.ITranstemplateImportService;
import fendetor.putitf.riart.billtype.IBilltypeService;

/**
 * 转换模板导入接口实现
 */
public class TranstemplateImportServiceImpl implements ITranstemplateImportService {
    
    /**
     * Each service field below starts null and is filled on first use by its public getter through
     * NCLocator, then reused for the life of this instance; the methods in this class always reach
     * them through the getters.
     */
    private IFipTransTemplate templateService;
    
    private IFipDocMapImport docMapImport;
    
    private IGroupQryService groupQryService;
    
    private ISetOfBookQryService setOfBookQryService;
    
    private IAccBookQryService accBookQryService;
    
    private IFactoryQueryService factoryQueryService;
    
    private IBilltypeService billTypeService;
    
    private IOrgUnitPubService orgUnitPubService;
    
    private IQueryBillitemTreeService queryBillItemTreeService;
    
    private IClassDefService classDefService;
    
    private BaseDAO dao;
    
    /**
     * Matches the start of a formula call such as matchview("1001","Cash","pk1"): three
     * double-quoted runs of non-whitespace, separated by commas with optional spaces. The lazy
     * groups stop at the first closing quote, so a value containing spaces does not match. The
     * closing parenthesis is not part of the match, so a replacement leaves it in place.
     */
    private static final String ACCOUNT_GREP = "matchview\\(\"(\\S+?)\"\\s*,\\s*\"(\\S+?)\"\\s*,\\s*\"(\\S+?)\"";
    
    /**
     * Compiled once and shared; getAccountCellValue creates its own Matcher on each call.
     */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(TranstemplateImportServiceImpl.ACCOUNT_GREP);
    
 
    /* (non-Javadoc)
     * 1.校验文件名是否合法
     * 2.解压上传文件
     * 3.解析index.xml
     * 4.校验templatelevel，如果校验不通过直接中止校验
     * 5.解析各个xml,进行xml里面数据关联校验，若有校验不通过记录日志
     * 6.保存，返回日志
     */
    @Override
    public String doImport(String fileName, InputStream inputStream) throws BusinessException {
        //导入模板文件是否为合法文件（后缀为zip）
        String message = NCESAPI.isValidFileName(fileName, false, new String[]{"zip"});
        // A non-blank result from the file-name check is returned as the whole import result
        // before anything is unzipped or saved.
        if (StringUtils.isNotBlank(message)) {
            return message;
        }
        
        // 1.解压上传文件
        Map<String, String> fileStringMap = FipFileUtils.unZipFile(inputStream, fileName);
        
        // 2.解析index.xml
        TemplateIndexXml indexXmlVo = null;
        // Entry names map to their XML text. Templates that parse are collected here, and a failed
        // parse of a single template only adds a line to parseLog.
        List<TemplateXml> xmlTemplateList = new ArrayList<TemplateXml>();
        StringBuilder parseLog = new StringBuilder();
        // index.xml is recognised only by that exact entry name; every other entry is treated as a
        // template file.
        for (String key : fileStringMap.keySet()) {
            if ("index.xml".equals(key)) {
                // This parse sits outside the try below, so a malformed index.xml throws out of
                // doImport instead of being logged.
                indexXmlVo = (TemplateIndexXml) XmlUtils.xmlToJava(fileStringMap.get(key), TemplateIndexXml.class);
            }
            else {
                try {
                    TemplateXml templateXml = (TemplateXml) XmlUtils.xmlToJava(fileStringMap.get(key), TemplateXml.class);
                    xmlTemplateList.add(templateXml);
                }
                catch (Exception e) {
                    //记录日志，报错文件xml文件结构
                    Logger.error(e.getMessage(), e);
                    // One line per unreadable template file, in the form "name: error message"
                    // followed by CRLF.
                    parseLog.append(key).append(": ").append(e.getMessage()).append("\r\n");
                }
            }
        }
        
        // 3.校验templatelevel
        TemplateLevelEnum templateLevelEnum = null;
        // A missing index.xml, a missing level element or an unknown level code all leave
        // templateLevelEnum null.
        if (indexXmlVo != null && indexXmlVo.getTemplateLevel() != null) {
            templateLevelEnum = TemplateLevelEnum.getEnumByKey(indexXmlVo.getTemplateLevel().getCode());
        }
        
        // Without a valid level the import stops here: the parse log is dropped and nothing is
        // saved.
        if (templateLevelEnum == null) {
            //如果校验不通过直接中止校验
            message = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep", "11317fipep-0002");
            return message;
        }
        //4.开始校验xml，解析xml,封装vo
        List<TransTemplateVO> voList = new ArrayList<TransTemplateVO>();
        // voList is an out-parameter that getTemplateList fills with the templates that passed
        // every required check; the returned string is the per-file log.
        String msg = getTemplateList(xmlTemplateList, indexXmlVo, voList);
        
        // Insertion happens only after every file has been checked, as one batch, so templates
        // that failed validation never reach the database.
        if (!(voList.isEmpty())) {
            IFipTransTemplate fipTransService = getTemplateService();
            fipTransService.insert(voList.toArray(new TransTemplateVO[0]));
        }
        
        // Parse errors come first, followed by the per-template messages, including the success
        // lines.
        message = parseLog.toString() + msg;
        return message;
    }
    
    // 解析导入模板xml，返回对象
    private String getTemplateList(List<TemplateXml> xmlTemplateList, TemplateIndexXml indexXmlVo,
            List<TransTemplateVO> voList) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        
        // doImport has already rejected a null index, so in practice this returns empty only when
        // no template file parsed.
        if (indexXmlVo == null || xmlTemplateList.isEmpty()) {
            return sb.toString();
        }
        // This is the raw level code that doImport already matched to a TemplateLevelEnum. It is
        // compared below against the GLOBAL, GROUP and ORG keys.
        String templateLevel = indexXmlVo.getTemplateLevel().getCode();
        // Templates are processed independently. Each `continue` below drops the current file from
        // voList after appending exactly one localized message naming that file.
        for (TemplateXml xml : xmlTemplateList) {
            String fileName = xml.getFileName();
            
            TransTemplateVO vo = new TransTemplateVO();
            
            vo.setCode(xml.getCode());
            vo.setName(xml.getName());
            
            //根据不同级别，设置相应的pk_org、pk_group
            
            String groupId = null;
            if (TemplateLevelEnum.GLOBAL.getKey().equals(templateLevel)) {
                // Global-level templates all use this fixed group id, and the group element in the
                // XML is not consulted.
                groupId = "GLOBLE00000000000000";
            }
            else {
                try {
                    // Any exception from the group lookup is logged and then handled like an
                    // unknown group code.
                    groupId = getGroupId(xml);
                }
                catch (Exception e) {
                    // 转换模板xml中集团编码不存在，记录错误日志
                    Logger.error(e.getMessage(), e);
                }
                
                // The message carries the file name and the XML group code, or null when the file
                // has no group element.
                if (StringUtils.isBlank(groupId)) {
                    sb.append(NCLangRes4VoTransl
                            .getNCLangRes()
                            .getStrByID("1317fipep", "11317fipep-0003", null,
                                    new String[]{fileName, xml.getGroup() == null ? null : xml.getGroup().getCode()}));
                    continue;
                }
            }
            vo.setPk_group(groupId);
            // 验证目标/源单据类型是否正确.
            Set<String> des = getBillTypeSet(xml.getDesbilltype(), groupId);
            
            if (des.contains(xml.getDesbilltype())) {
                vo.setDes_billtype(xml.getDesbilltype());
            }
            else {
                sb.append(NCLangRes4VoTransl
                        .getNCLangRes()
                        .getStrByID("1317fipep", "11317fipep-0004", null,
                                new String[]{fileName, xml.getDesbilltype()}));
                continue;
            }
            
            Set<String> src = getBillTypeSet(xml.getSrcbilltype(), groupId);
            
            if (src.contains(xml.getSrcbilltype())) {
                vo.setSrc_billtype(xml.getSrcbilltype());
            }
            else {
                sb.append(NCLangRes4VoTransl
                        .getNCLangRes()
                        .getStrByID("1317fipep", "11317fipep-0005", null,
                                new String[]{fileName, xml.getSrcbilltype()}));
                continue;
            }
            
            //集团级
            String pk_org = null;
            // At group level the set of books is optional. Without it, pk_org stays unset on the
            // VO.
            if (TemplateLevelEnum.GROUP.getKey().equals(templateLevel)) {
                //验证账簿正确
                SetOfBookField sof = xml.getSetofbook();
                if (sof != null) {
                    //验证财务核算账簿正确性
                    String setOfBookPk = getSetOfBookPk(sof.getCode());
                    if (StringUtils.isBlank(setOfBookPk)) {
                        sb.append(NCLangRes4VoTransl
                                .getNCLangRes()
                                .getStrByID("1317fipep", "11317fipep-0006", null,
                                        new String[]{fileName, sof.getCode()}));
                        continue;
                    }
                    vo.setPk_org(setOfBookPk);
                }
            }
            else if (TemplateLevelEnum.ORG.getKey().equals(templateLevel)) {
                //组织级
                AccbookField acc = xml.getAccbook();
                // At org level the target bill type decides which register is searched: "CM02"
                // resolves the account book code as a factory, and any other type resolves it as
                // an account book of the group.
                if (!"CM02".equals(vo.getDes_billtype())) {
                    //验证业务单位
                    if (acc != null) {
                        String pk = getAccbookPk(acc.getCode(), groupId);
                        if (StringUtils.isBlank(pk)) {
                            sb.append(NCLangRes4VoTransl
                                    .getNCLangRes()
                                    .getStrByID("1317fipep", "11317fipep-0007", null,
                                            new String[]{fileName, acc.getCode()}));
                            continue;
                        }
                        vo.setPk_org(pk);
                        // 获取核算主体pk.
                        pk_org = getOrgId(groupId, acc.getRelOrgCode());
                    }
                }
                else {
                    //验证工厂
                    if (acc != null) {
                        String pk = getFactoryPk(acc.getCode(), groupId);
                        if (StringUtils.isBlank(pk)) {
                            sb.append(NCLangRes4VoTransl
                                    .getNCLangRes()
                                    .getStrByID("1317fipep", "11317fipep-0008", null,
                                            new String[]{fileName, acc.getCode()}));
                            continue;
                        }
                        vo.setPk_org(pk);
                    }
                }
            }
            
            // Global templates are checked for uniqueness only by default flag and by code.
            // Factors, doc mapping checks and the rest still run below.
            if (TemplateLevelEnum.GLOBAL.getKey().equals(templateLevel)) {
                // A file marked default is rejected when a global default already exists for the
                // same source and target bill type pair.
                if (UFBoolean.valueOf(xml.getIsdefault()).booleanValue()) {
                    String defaultSql = new StringBuilder().append("pk_group='GLOBLE00000000000000'  and src_billtype='").append(escapeSqlValue(xml.getSrcbilltype())).append("'  and ")
                            .append("des_billtype").append("='").append(escapeSqlValue(xml.getDesbilltype())).append("'  and ")
                            .append("isdefault").append("='Y' ").toString();
                    boolean isExistsDefault = getTemplateService().isExistsTransTemplate(defaultSql);
                    if (isExistsDefault) {
                        sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                                "11317fipep-0009", null, new String[]{fileName}));
                        continue;
                    }
                    
                }
                // Rejects a file whose code already exists among non-initial global templates for
                // the same bill type pair. Imported templates are themselves saved with isinit
                // false, so they count in later checks.
                String codeSql = new StringBuilder().append("pk_group='GLOBLE00000000000000'  and src_billtype='").append(escapeSqlValue(xml.getSrcbilltype())).append("'  and ")
                        .append("des_billtype").append("='").append(escapeSqlValue(xml.getDesbilltype())).append("'  and ")
                        .append("code").append("='").append(escapeSqlValue(xml.getCode())).append("'  and ").append("isinit")
                        .append("='N' ").toString();
                boolean isExistsCode = getTemplateService().isExistsTransTemplate(codeSql);
                if (isExistsCode) {
                    sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep", "11317fipep-0010",
                            null, new String[]{fileName}));
                    continue;
                }
            }
            else {
                // Each of the three factors is optional. When one is present but cannot be
                // resolved under the local pk_org, the file is skipped with the document name and
                // code in the message.
                TemplateFactorField tff1 = xml.getFactor1();
                if (tff1 != null) {
                    String pk1 = getTemplateFactorPk(tff1, pk_org);
                    if (pk1 == null) {
                        sb.append(NCLangRes4VoTransl
                                .getNCLangRes()
                                .getStrByID("1317fipep", "11317fipep-0011", null,
                                        new String[]{fileName, tff1.getDocName(), tff1.getCode()}));
                        continue;
                    }
                    vo.setFactor1(pk1);
                }
                TemplateFactorField tff2 = xml.getFactor2();
                if (tff2 != null) {
                    String pk2 = getTemplateFactorPk(tff2, pk_org);
                    if (pk2 == null) {
                        sb.append(NCLangRes4VoTransl
                                .getNCLangRes()
                                .getStrByID("1317fipep", "11317fipep-0011", null,
                                        new String[]{fileName, tff2.getDocName(), tff2.getCode()}));
                        continue;
                    }
                    vo.setFactor2(pk2);
                }
                TemplateFactorField tff3 = xml.getFactor3();
                if (tff3 != null) {
                    String pk3 = getTemplateFactorPk(tff3, pk_org);
                    if (pk3 == null) {
                        sb.append(NCLangRes4VoTransl
                                .getNCLangRes()
                                .getStrByID("1317fipep", "11317fipep-0011", null,
                                        new String[]{fileName, tff3.getDocName(), tff3.getCode()}));
                        continue;
                    }
                    vo.setFactor3(pk3);
                }
                // Rejects a duplicate group- or org-level template: same group, org, bill type
                // pair and factors, with an unset factor matched as '~'. For example, factor1 "P1"
                // and no others adds: and factor1='P1' and factor2='~' and factor3='~'.
                String sameSql = new StringBuilder().append("pk_group='").append(escapeSqlValue(groupId)).append("'  and ").append("pk_org")
                        .append("='").append(escapeSqlValue(vo.getPk_org())).append("'  and ").append("src_billtype").append("='")
                        .append(escapeSqlValue(xml.getSrcbilltype())).append("'  and ").append("des_billtype").append("='")
                        .append(escapeSqlValue(xml.getDesbilltype())).append("' ").toString();
                if (StringUtils.isNoneBlank(new CharSequence[]{vo.getFactor1()})) {
                    sameSql += " and factor1='" + escapeSqlValue(vo.getFactor1()) + "' ";
                }
                else {
                    sameSql += " and factor1='~' ";
                }
                if (StringUtils.isNoneBlank(new CharSequence[]{vo.getFactor2()})) {
                    sameSql += " and factor2='" + escapeSqlValue(vo.getFactor2()) + "' ";
                }
                else {
                    sameSql += " and factor2='~' ";
                }
                if (StringUtils.isNoneBlank(new CharSequence[]{vo.getFactor3()})) {
                    sameSql += " and factor3='" + escapeSqlValue(vo.getFactor3()) + "' ";
                }
                else {
                    sameSql += " and factor3='~' ";
                }
                
                boolean isExistsSame = getTemplateService().isExistsTransTemplate(sameSql);
                if (isExistsSame) {
                    sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                            "11317fipep-0012", null, new String[]{fileName}));
                    continue;
                }
            }
            
            DocConvertField dcf = xml.getDocConvert();
            // The doc mapping is optional. When a code is given but no single mapping is found, a
            // message is logged but the template is still imported without pk_docconvert.
            if ((dcf != null) && (StringUtils.isNoneBlank(new CharSequence[]{dcf.getCode()}))) {
                String docConvertPk = getDocconvertPK(dcf, groupId);
                if (StringUtils.isNoneBlank(new CharSequence[]{docConvertPk})) {
                    vo.setPk_docconvert(docConvertPk);
                }
                else {
                    sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                            "11317fipep-0013", null, new String[]{fileName}));
                }
            }
            
            //验证自定义过账汇总规则正确
            GlSumRuleField glSumRuleField = xml.getGlsumrule();
            if ((glSumRuleField != null)
                    && (StringUtils.isNoneBlank(new CharSequence[]{glSumRuleField.getCode()}))) {
                String glSumRuleAccbookPK;
                // The accbookType value "accbook" resolves the code as an account book of the
                // group; any other value resolves it as a set of books by code alone.
                if ("accbook".equals(glSumRuleField.getAccbookType())) {
                    glSumRuleAccbookPK = getAccbookPk(glSumRuleField.getAccbookCode(), groupId);
                }
                else {
                    glSumRuleAccbookPK = getSetOfBookPk(glSumRuleField.getAccbookCode());
                }
                // Loads every summary scheme of that book and matches the code in memory. If
                // several schemes share the code, the last one iterated wins.
                Collection<CombinschemeVO> vos =
                        getDao().retrieveByClause(CombinschemeVO.class,
                                "pk_accountingbook='" + escapeSqlValue(glSumRuleAccbookPK) + "'");
                String glSumRuleId = null;
                if (vos != null && vos.size() > 0) {
                    for (CombinschemeVO combinschemeVO : vos) {
                        if (combinschemeVO.getCode().equals(glSumRuleField.getCode())) {
                            glSumRuleId = combinschemeVO.getPk_combinscheme();
                        }
                    }
                }
                // As with the doc mapping, a code that does not resolve only logs a message, and
                // the template is kept without a summary rule.
                if (StringUtils.isNoneBlank(new CharSequence[]{glSumRuleId})) {
                    vo.setPk_glsumrule(glSumRuleId);
                }
                else {
                    sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                            "11317fipep-0014", null, new String[]{fileName}));
                }
            }
            
            //验证转换模板行体行值
            ClassDefineVO qvo = new ClassDefineVO();
            String srcSystem =
                    getQueryBillItemTreeService().getBilltypevo(xml.getSrcbilltype());
            qvo.setPk_group(groupId);
            qvo.setPk_org(vo.getPk_org());
            qvo.setSrc_system(srcSystem);
            qvo.setDes_billtype(vo.getDes_billtype());
            
            ClassDefineVO[] classDefineVOS=getClassDefService().queryByVO(qvo);
            
            List<TemplateRowVO> rowList = new ArrayList<TemplateRowVO>();
            // Row problems do not skip the template. The affected cells are saved with a null
            // value, and the row log is appended after the file name.
            String rowLog = setTemplateRow(xml.getTemplateRowList(), rowList,classDefineVOS);
            if (StringUtils.isNoneBlank(new CharSequence[]{rowLog})) {
                sb.append(fileName).append(rowLog);
            }
            vo.setRowvalues(rowList.toArray(new TemplateRowVO[0]));
            
            //设置结点值
            vo.setDr(0);
            // The mode codes are parsed as integers outside any try. A missing or non-numeric
            // value throws out of doImport before the batch insert, so no template from the zip is
            // saved.
            vo.setDesbillmode(Integer.valueOf(xml.getDesbillmode().getCode()));
            vo.setGeneratemode(Integer.valueOf(xml.getGeneratemode().getCode()));
            vo.setIsdefault(UFBoolean.valueOf(xml.getIsdefault()));
            // Imported templates are always marked as not initial.
            vo.setIsinit(UFBoolean.FALSE);
            vo.setIsleachbody(UFBoolean.valueOf(xml.getIsleachbody()));
            // 校验公式的生效状态
            vo.setEffectflag(UFBoolean.valueOf(xml.getEffectflag()));
            vo.setExpmessage1(xml.getExpmessage1());
            vo.setExpmessage2(xml.getExpmessage2());
            vo.setExpmessage3(xml.getExpmessage3());
            vo.setDescription(xml.getDescription());
            
            // The VO is added only after every required check passed. The success message follows,
            // even when optional lookups or rows logged problems.
            voList.add(vo);
            
            sb.append(fileName).append(
                    NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep", "11317fipep-0001"));
        
        }
        return sb.toString();
    }

	/**
	 * 递归校验单元格属性和传递值并封装值
	 * @param xmlTemplateRowList
	 * @param rowList
	 * @param classDefineVOS
	 * @return
	 */
    private String setTemplateRow(List<TemplateRowField> xmlTemplateRowList,
            List<TemplateRowVO> rowList,ClassDefineVO[] classDefineVOS) {
        StringBuilder log = new StringBuilder();
        // Null or empty input returns an empty log and leaves rowList untouched. This is also
        // where the recursion stops.
        if (CollectionUtils.isEmpty(xmlTemplateRowList)) {
            return log.toString();
        }
        
        for (TemplateRowField xml : xmlTemplateRowList) {
            TemplateRowVO row = new TemplateRowVO();
            
            row.setDesentity(xml.getDesentity());
            // A non-numeric rowindex throws NumberFormatException, which escapes the import. A
            // missing rowindex leaves the index null.
            row.setRowindex((xml.getRowindex() == null ? null : Integer.parseInt(xml.getRowindex())));
            
            //单元格数据
            List<TemplateCellField> xmlCellFieldList = xml.getTemplateCellFieldList();
            if (CollectionUtils.isNotEmpty(xmlCellFieldList)) {
                List<TemplateCellVO> cellList = new ArrayList<TemplateCellVO>();
                for (TemplateCellField xmlCellField : xmlCellFieldList) {
                    String attrCode = xmlCellField.getAttrcode();
                    String cellValue = xmlCellField.getCellvalue();
                    // Only the three account attributes and the two voucher-type attributes are
                    // rewritten. Every other cell keeps its XML value unchanged.
                    if (("pk_accasoa".equals(attrCode)) || ("pk_accasoa2".equals(attrCode))
                            || ("pk_factorasoa".equals(attrCode))) {
                        cellValue = getAccountCellValue(cellValue, attrCode, classDefineVOS,
                                log, xml.getRowindex());
                    }
                    
                    else if ("pk_vouchertype".equals(attrCode)
                            || "resavouchertype".equals(attrCode)) {
                        cellValue = getVoucherType(xmlCellField, log);
                    }
                    
                    TemplateCellVO cellVO = new TemplateCellVO();
                    cellVO.setCellvalue(cellValue);
                    cellVO.setAttrcode(attrCode);
                    // The datatype must be a numeric string. Null or any other text throws and
                    // ends the import.
                    cellVO.setDatatype(Integer.parseInt(xmlCellField.getDatatype()));
                    cellList.add(cellVO);
                }
                
                row.setCellvalues(cellList.toArray(new TemplateCellVO[0]));
            }
            
            // Nested rows are rebuilt with the same class definitions. Their log is appended with
            // a CRLF, so the depth of the result follows the XML nesting.
            List<TemplateRowVO> innerRowList = new ArrayList<TemplateRowVO>();
            String rowLog = setTemplateRow(xml.getTemplateRowList(), innerRowList,classDefineVOS);
            if (rowLog.length() > 0) {
                log.append(rowLog).append("\r\n");
            }
            
            // Bodies are always set, as an empty array when the row has no children.
            row.setBodies(innerRowList.toArray(new TemplateRowVO[0]));
            
            rowList.add(row);
        }
        return log.toString();
    }
    
    /**
     * 科目定义值校验.
     * 将matchview中的名称和主键替换为当前环境中对应的显示名称和主键
     *
     * @param cellValue 单元格取值
     * @param attrCode 单元格属性
     * @param classDefineVOS
     * @return 
     */
    private String getAccountCellValue(String cellValue, String attrCode,
            ClassDefineVO[] classDefineVOS, StringBuilder log, String rowIndex) {
        // 校验单元格公式长度，最大2000
        if (!StringUtils.isEmpty(cellValue) && cellValue.length() > 2000) {
            // This runtime exception is not caught by any caller in this class, so one oversized
            // formula ends the whole import.
            throw new BusinessRuntimeException("the max length of cell value is 2000");
        }
        String newCellValue = null;
        // 科目档案对应的判断条件
        String desBillType = null;
        String logName = null;
        
        // Each account attribute selects the target bill type that a class definition must have
        // and the label used in the log. For example, "pk_accasoa" keeps only definitions with
        // des_billtype "C0".
        switch (attrCode) {
            case "pk_accasoa":
                desBillType = "C0";
                logName = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                        "11317fipep-0015");
                break;
            case "pk_accasoa2":
                desBillType = "NRESA03";
                logName = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                        "11317fipep-0016");
                break;
            case "pk_factorasoa":
                desBillType = "CCA02";
                logName = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                        "11317fipep-0017");
                break;
        }
        // Reached only for an attribute other than the three cases, which setTemplateRow never
        // passes. The result is then null.
        if ((!StringUtils.isNotBlank(desBillType)) || (!StringUtils.isNotBlank(logName))) {
            return newCellValue;
        }

        // Definitions are keyed by display code. If two definitions share a code, the later one in
        // the array wins.
        Map<String, ClassDefineVO> classDefineVOMap = new HashMap<String, ClassDefineVO>();
        
        for (ClassDefineVO vo : classDefineVOS == null ? new ClassDefineVO[0] : classDefineVOS) {
            if (vo.getDes_billtype().equals(desBillType)) {
                classDefineVOMap.put(vo.getDisplaycode(), vo);
            }
        }
        //例:matchview(\"code\",\"name\",\"pk\")
        Matcher m = ACCOUNT_PATTERN.matcher(cellValue == null ? "" : cellValue);
        StringBuffer sb = new StringBuffer();
        
        int outCount = 0;
        int innerCount = 0;
        
        while (m.find()) {
            outCount++;
            // ACCOUNT_PATTERN always has three groups, so this test always holds. Only the first
            // group, the code, is used for the lookup.
            if (m.groupCount() == 3) {
                String code = m.group(1);
                if (classDefineVOMap.get(code) != null) {
                    innerCount++;
                    
                    ClassDefineVO vo = classDefineVOMap.get(code);
                    // Keeps the code and replaces the name and primary key with the current
                    // definition's. For example, matchview("1001","Old","pkX" with displayname
                    // "Cash" and pk "pk9" becomes matchview("1001","Cash","pk9".
                    m.appendReplacement(sb,
                            ("matchview(\"" + code + "\",\"" + vo.getDisplayname() + "\",\""
                                    + vo.getPk_classmainprop() + "\""));
                }
            }
        }
        // Copies the text after the last match, including the closing parenthesis of each call.
        m.appendTail(sb);
        
        // All or nothing: with two matchview calls and only one code found, outCount 2 differs
        // from innerCount 1. The row index and label are then logged and the cell becomes null. A
        // value with no matchview at all is logged the same way.
        if ((outCount == 0) || (outCount != innerCount)) {
            log.append(NCLangRes4VoTransl
                    .getNCLangRes()
                    .getStrByID("1317fipep", "11317fipep-0018", null,
                            new String[]{rowIndex, logName}));
        }
        else {
            newCellValue = sb.toString();
        }
        
        return newCellValue;
    }
    
    /**
     * 根据凭证类型code编码获取primary_key
     * "name": "凭证类别","code": "pk_vouchertype", "vouchertype"
     *
     * @param xmlCellField
     * @param log
     * @return
     */
    private String getVoucherType(TemplateCellField xmlCellField, StringBuilder log) {
        String newCellValue = null;
        // A null cell yields null. setTemplateRow never passes one.
        if (xmlCellField == null) {
            return newCellValue;
        }
        VoucherTypeField voucherType = xmlCellField.getVouchertype();
        // Without a vouchertype element the XML cell value is kept as it is.
        if (voucherType != null) {
            String docId = voucherType.getDocId();// 单据id或者参照id
            String code = voucherType.getCode();// 凭证类型的编码
            String sql = null;
            String attrCode = xmlCellField.getAttrcode();
            String voucherTypeName = "";
            // The attribute picks the voucher-type table: bd_vouchertype for pk_vouchertype, or
            // nresa_vouchertype for resavouchertype.
            if ("pk_vouchertype".equals(attrCode)) {
                sql =
                        "select pk_vouchertype,name from bd_vouchertype where code='" + escapeSqlValue(code) + "'";
                voucherTypeName = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                        "11317fipep-0020");
            }
            else if ("resavouchertype".equals(attrCode)) {
                sql =
                        "select pk_vouchertype,name from nresa_vouchertype where code='" + escapeSqlValue(code) + "'";
                voucherTypeName = NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep",
                        "11317fipep-0021");
            }
            
            if (StringUtils.isNoneBlank(new CharSequence[]{sql})) {
                try {
                    // The result is read as a map of column name to value. A null result means the
                    // code was not found.
                    Object result = getDao().executeQuery(sql, new MapProcessor());
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) result;
                    if (map != null) {
                        // Rebuilds the cell as getBD("docId","name","pk"), using the document id
                        // from the XML and the name and key found in this environment.
                        newCellValue = "getBD(\"" + docId + "\",\"" + map.get("name") + "\",\""
                                + map.get("pk_vouchertype") + "\")";
                    }
                }
                catch (DAOException e) {
                    // A query failure is logged and then reported like an unknown code.
                    Logger.error(e.getMessage(), e);
                }
            }
            // An unresolved code appends the voucher-type label and the code to the log, and the
            // cell value becomes null.
            if (newCellValue == null) {
                log.append(voucherTypeName)
                        .append(NCLangRes4VoTransl
                                .getNCLangRes()
                                .getStrByID("1317fipep", "11317fipep-0022", null,
                                        new String[]{code}));
            }
        }
        else {
            newCellValue = xmlCellField.getCellvalue();
        }
        return newCellValue;
    }
    
    /**
     * 查找核算主体下对应的单据映射规则的主键
     *
     * @param dcf
     * @return primary_key
     */
    private String getDocconvertPK(DocConvertField dcf, String groupId) throws BusinessException {
        String docConvertPk = null;
        String orgCode = dcf.getOrgCode();
        
        // The mapping is looked up under the organisation found by the group and the XML org code.
        String covertOrgId = getOrgId(groupId, orgCode);
        
        DocmapImportVO paraVo = new DocmapImportVO();
        paraVo.setDocmapcode(dcf.getCode());
        paraVo.setPk_org(covertOrgId);
        DocmapImportVO[] docmapImportVOS = getDocMapImport().queryByVO(paraVo);
        
        // Exactly one mapping must match. Zero or several matches return null, which
        // getTemplateList reports as a failed doc mapping.
        if ((docmapImportVOS != null) && (docmapImportVOS.length == 1)) {
            docConvertPk = docmapImportVOS[0].getPk_docmapimport();
        }
        
        return docConvertPk;
    }
    
    /**
     * 根据档案docid,编码,以及核算主体pk_org获取档案主键.
     * 先从BD档案访问器获取，取不到时再从扩展访问器获取.
     *
     * @param tff
     * @param pk_org
     * @return primary_key
     */
    @SuppressWarnings("deprecation")
    private String getTemplateFactorPk(TemplateFactorField tff, String pk_org) {
        String pk = null;
        if (tff != null) {
            String code = tff.getCode();
            //BD
            @SuppressWarnings("deprecation")
            IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(tff.getDocId());
            // The BD accessor for the document id is tried first, with the code and the org.
            // pk_org may be null at group level or for factory templates.
            IBDData docData = accessor.getDocByCode(pk_org, code);
            if (docData == null) {
                //扩展
                accessor = FIPAccessorFactory.getAccessor(tff.getDocId());
                if (accessor != null) {
                    docData = accessor.getDocByCode(pk_org, code);
                }
            }
            if (docData != null) {
                pk = docData.getPk();
            }
        }
        // Null means neither accessor knew the code, and getTemplateList then skips the file.
        return pk;
    }
    
    private String getOrgId(String groupId, String orgCode) throws BusinessException {
        String pkOrg = null;
        
        Map<String, Object[]> paraMap = new HashMap<String, Object[]>();
        paraMap.put("pk_group", new Object[]{groupId});
        paraMap.put("code", new Object[]{orgCode});
        
        // Organisations are queried through the BD cache by group and code together.
        OrgVO[] vos = (OrgVO[]) BDCacheQueryUtil.queryVOs(OrgVO.class, null, paraMap);
        if (vos != null) {
            // Only a null array is treated as not found; otherwise the first organisation is used.
            pkOrg = vos[0].getPk_org();
        }
        return pkOrg;
    }
    
    /**
     * 通过工厂code编码，查询对应的pk_factory
     *
     * @param code
     * @param pk_group
     * @return primary_key
     * @throws BusinessException 
     */
    private String getFactoryPk(String code, String pk_group) throws BusinessException {
        String pk = null;
        
        IFactoryQueryService factoryQueryService = getFactoryQryService();
        // Both values are escaped before being placed in quoted SQL literals, and the first
        // matching factory is used.
        String condition = (" pk_group='" + escapeSqlValue(pk_group) + "' and code='" + escapeSqlValue(code) + "' ");
        FactoryVO[] fvo = factoryQueryService.queryFactoryByCondition(condition);
        if ((fvo != null) && (fvo.length > 0)) {
            pk = fvo[0].getPk_factory();
        }
        
        return pk;
    }
    
    /**
     * 通过账簿code，查询出对应的pk_accountingbook
     *
     * @param code
     * @return primary_key
     * @throws BusinessException 
     */
    private String getAccbookPk(String code, String pk_group) throws BusinessException {
        String pk = null;
        IAccBookQryService accBookQryService = getAccBookQryService();
        String condition =
                "code='" + escapeSqlValue(code) + "' and " + "pk_group" + "='" + escapeSqlValue(pk_group) + "' ";
        // The group is passed both as the first argument and inside the condition. When several
        // books share the code, the first pk returned is used.
        String[] pks = accBookQryService.queryVOPksByCondition(pk_group, condition, null);
        if ((pks != null) && (pks.length > 0)) {
            pk = pks[0];
        }
        
        return pk;
    }
    
    /**
     * 根据账簿code编码获取pk
     *
     * @param code
     * @return primary_key
     * @throws BusinessException 
     */
    private String getSetOfBookPk(String code) throws BusinessException {
        String pk = null;
        ISetOfBookQryService setOfBookService = getSetOfBookQryService();
        // Sets of books are matched by code alone, with no group filter, and the first pk is
        // taken.
        String condition = "code='" + escapeSqlValue(code) + "' ";
        String[] pks = setOfBookService.queryVOPksByCondition(condition);
        if ((pks != null) && (pks.length > 0)) {
            pk = pks[0];
        }
        return pk;
    }
    
    /**
     * 校验源、目标单据类型正确性，返回单据类型编码集合
     * 查询billtype
     *
     * @param billtypeCodes 单据类型
     * @param pk_group 集团pk 
     * @return billTypeCodeSet
     */
    private Set<String> getBillTypeSet(String billtypeCodes, String pk_group)
            throws BusinessException {
        Set<String> billTypeCodeSet = new HashSet<String>();
        
        IBilltypeService billTypeService = getBillTypeService();
        // The scope covers bill types owned by either spelling of the global id, by '~', by no
        // group, and by the given group when it is non-null.
        String condition =
                " (pk_group ='global00000000000000' or pk_group = 'GLOBAL00000000000000' or pk_group='~' or pk_group is null ";
        if (pk_group != null) {
            condition += " or pk_group='" + escapeSqlValue(pk_group) + "'";
        }
        
        List<String> billtypeCodeList = new ArrayList<String>();
        // A comma-separated value is split into separate codes, each escaped, for the IN
        // condition. The caller still checks the whole value against the result.
        for (String billtypeCode : billtypeCodes.split(",")) {
            billtypeCodeList.add(escapeSqlValue(billtypeCode));
        }
        condition = condition + ") and "
                + SqlTools.getInStr("pk_billtypecode", billtypeCodeList,
                        false);
        BilltypeVO[] billtypeVOs = billTypeService.queryBilltypeVOsByCondition(condition);
        if (billtypeVOs != null) {
            // The set holds only codes that exist in an allowed scope, and duplicates collapse.
            for (BilltypeVO vo : billtypeVOs) {
                billTypeCodeSet.add(vo.getPk_billtypecode());
            }
        }
        return billTypeCodeSet;
    }
    
    /**
     * 将字符串值中的单引号转义，用于拼接到SQL字符串常量中
     */
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal; for example
        // O'Neil becomes O''Neil. Null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 根据code获取集团pk_group
     *
     * @param index
     * @return groupId
     * @throws Exception 
     */
    private String getGroupId(TemplateXml index) throws Exception {
        String groupId = null;
        GroupField gf = index.getGroup();
        if (gf != null) {
            // The fixed global id passes through without a lookup.
            if ("GLOBLE00000000000000".equals(gf.getCode())) {
                groupId = "GLOBLE00000000000000";
            }
            else {
                String groupCode = gf.getCode();
                GroupVO[] vos =
                        getGroupQryService().queryAllGroupVOSByCodeS(new String[]{groupCode});
                // The group code must match exactly one group. No match or several matches leave
                // the result null, as does a missing group element.
                if ((vos != null) && (vos.length == 1)) {
                    groupId = vos[0].getPk_group();
                }
            }
        }
        return groupId;
    }
    
    /**
     * 转换模板service
     *
     */
    public IFipTransTemplate getTemplateService() {
        // Lazy lookup with no synchronisation, so concurrent first calls may each look the service
        // up. The last assignment is kept, and every other getter follows the same pattern.
        if (templateService == null) {
            templateService =
                    (IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class);
        }
        return templateService;
    }
    
    /**
     * 单据映射service
     *
     */
    public IFipDocMapImport getDocMapImport() {
        if (docMapImport == null) {
            docMapImport =
                    (IFipDocMapImport) NCLocator.getInstance().lookup(IFipDocMapImport.class);
        }
        return docMapImport;
    }
    
    /**
     * 集团service查询集团是否存在.
     *
     */
    public IGroupQryService getGroupQryService() {
        if (groupQryService == null) {
            groupQryService = (IGroupQryService) NCLocator.getInstance().lookup(IGroupQryService.class);
        }
        return groupQryService;
    }
    
    /**
     * 财务核算账簿service
     */
    public ISetOfBookQryService getSetOfBookQryService() {
        if (setOfBookQryService == null) {
            setOfBookQryService =
                    (ISetOfBookQryService) NCLocator.getInstance().lookup(
                            ISetOfBookQryService.class);
        }
        return setOfBookQryService;
    }
    
    /**
     * 会计主体账簿service
     */
    public IAccBookQryService getAccBookQryService() {
        if (accBookQryService == null) {
            accBookQryService =
                    (IAccBookQryService) NCLocator.getInstance()
                            .lookup(IAccBookQryService.class);
        }
        return accBookQryService;
    }
    
    /**
     * 查询工厂档案接口
     */
    public IFactoryQueryService getFactoryQryService() {
        if (factoryQueryService == null) {
            factoryQueryService = (IFactoryQueryService) NCLocator
                    .getInstance().lookup(IFactoryQueryService.class);
        }
        return factoryQueryService;
    }
    
    /**
     * 单据类型service
     */
    public IBilltypeService getBillTypeService() {
        if (billTypeService == null) {
            billTypeService =
                    (IBilltypeService) NCLocator.getInstance().lookup(IBilltypeService.class);
        }
        return billTypeService;
    }
    
    /**
     * 组织层级service
     */
    public IOrgUnitPubService getOrgUnitPubService() {
        if (orgUnitPubService == null) {
            orgUnitPubService =
                    (IOrgUnitPubService) NCLocator.getInstance().lookup(IOrgUnitPubService.class);
        }
        return orgUnitPubService;
    }
    
    /**
     * classDefService
     */
    public IClassDefService getClassDefService() {
        if (classDefService == null) {
            classDefService =
                    (IClassDefService) NCLocator.getInstance().lookup(IClassDefService.class);
        }
        return classDefService;
    }
    
    /**
     * QueryBillItemTreeService
     */
    public IQueryBillitemTreeService getQueryBillItemTreeService() {
        if (queryBillItemTreeService == null) {
            queryBillItemTreeService =
                    (IQueryBillitemTreeService) NCLocator.getInstance().lookup(
                            IQueryBillitemTreeService.class);
        }
        return queryBillItemTreeService;
    }
    
    /**
     * get dao.
     */
    public BaseDAO getDao() {
        if (dao == null) {
            // A single BaseDAO is created on first use and reused for the voucher-type queries and
            // the summary-scheme lookups.
            dao = new BaseDAO();
        }
        return dao;
    }
    
}
