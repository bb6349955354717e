/*
 * Exports voucher-translation templates that match a request as XML documents and returns what
 * FipFileUtils.generateZipFile produces from them. exportData records an export task, builds a
 * where clause from the request, and queries the templates. For each template it turns stored
 * primary keys into readable codes and names: group, set of books, account book or factory,
 * factors, summary rule, doc mapping and voucher types in row cells. Each template becomes one XML
 * entry named from its level, bill types and resolved codes, and an index entry describes the
 * level. Remote services are looked up on first use and kept in fields for later calls.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.docmap.IFipDocMapImport;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.itf.gl.fip.IVoucherSumRuleQryService;
import nc.itf.org.IAccBookQryService;
import nc.itf.org.IFactoryQryService;
import nc.itf.org.IGroupQryService;
import nc.itf.org.ISetOfBookQryService;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pub.fip.utils.FipFileUtils;
import nc.pub.fip.utils.XmlUtils;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.pubitf.org.IOrgUnitPubService;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.docmap.DocmapImportVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateExportTaskVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.fip.transtemplate.tool.TemplateExportRequest;
import nc.vo.fip.transtemplate.tool.TemplateLevelEnum;
import nc.vo.fip.transtemplate.tool.file.AccbookField;
import nc.vo.fip.transtemplate.tool.file.DesBillModeField;
import nc.vo.fip.transtemplate.tool.file.DocConvertField;
import nc.vo.fip.transtemplate.tool.file.GenerateModeField;
import nc.vo.fip.transtemplate.tool.file.GlSumRuleField;
import nc.vo.fip.transtemplate.tool.file.GroupField;
import nc.vo.fip.transtemplate.tool.file.SetOfBookField;
import nc.vo.fip.transtemplate.tool.file.TemplateCellField;
import nc.vo.fip.transtemplate.tool.file.TemplateFactorField;
import nc.vo.fip.transtemplate.tool.file.TemplateIndexXml;
import nc.vo.fip.transtemplate.tool.file.TemplateLevelField;
import nc.vo.fip.transtemplate.tool.file.TemplateRowField;
import nc.vo.fip.transtemplate.tool.file.TemplateXml;
import nc.vo.fip.transtemplate.tool.file.VoucherTypeField;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.org.AccbookVO;
import nc.vo.org.FactoryVO;
import nc.vo.org.GroupVO;
import nc.vo.org.OrgVO;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.voucher.fip.Aggcombinscheme;
import nc.vo.voucher.fip.CombinschemeVO;

import fendetor.commons.lang.StringUtils;
import fendetor.pubimpl.fip.viewdoc.FIPAccessorFactory;
import fendetor.pubitf.fip.transtemplate.ITransTemplateExportTaskService;
import fendetor.pubitf.fip.transtemplate.ITranstemplateExportService;

public class TranstemplateExportServiceImpl implements ITranstemplateExportService {
    /**
     * Each service field is null until its public getter first runs, which looks the service up
     * through NCLocator and keeps it here; read the fields only through those getters.
     */
    private IFipTransTemplate templateService;
    private ITransTemplateExportTaskService templateExportTaskService;
    private IFipDocMapImport docMapImport;
    private IGroupQryService groupQryService;
    private ISetOfBookQryService setOfBookQryService;
    private IAccBookQryService accBookQryService;
    private IFactoryQryService factoryQryService;
    private IVoucherSumRuleQryService voucherSumRuleQryService;
    private IOrgUnitPubService orgUnitPubService;
    private BaseDAO dao;


    /**
     * Matches getBD("<doc id>","<any non-space text>","<non-space text>") where the doc id is one
     * of the two fixed ids; group 1 captures that doc id and group 2 the third argument, which
     * setVoucherTypeField uses as the voucher type pk.
     */
    private static final String VOUCHER_TYPE_GREP = "getBD\\(\"(4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7|9d51c1f7-e9c9-4a25-801a-63eff11926fb)\",\"\\S*\",\"(\\S*)\"\\)";
    /**
     * Compiled once and shared by every call; each call creates its own Matcher, since a Matcher
     * keeps per-match state.
     */
    private static final Pattern VOUCHER_TYPE_PATTERN = Pattern.compile(VOUCHER_TYPE_GREP);

    @Override
    public boolean isExistData(TemplateExportRequest templateExportRequest) {
        boolean existData = false;
        try {
            IFipTransTemplate ip = this.getTemplateService();
            existData = ip.isExistsTransTemplate(this.getSql(templateExportRequest));
        } catch (BusinessException e) {
            Logger.error("---error---", e);
            throw new BusinessRuntimeException(e.getMessage(), e);
        }
        return existData;
    }

    private TransTemplateVO[] queryTemplate(TemplateExportRequest templateExportRequest) throws
            BusinessException {
        // Stays null for a null request; loopTemplates treats a null array as "no templates" and
        // still writes the index entry.
        TransTemplateVO[] rs = null;
        if (templateExportRequest != null) {
            IFipTransTemplate ip = this.getTemplateService();
            rs = ip.queryByWhere(this.getSql(templateExportRequest));
        }
        return rs;
    }

    /**
     * Builds the where clause for the template query. At the GROUP level pk_org is filtered by the
     * request's set-of-books list; at every other level it uses the account book list. Only the
     * GLOBAL level uses the fixed global group pk and excludes init rows; the other levels use the
     * session's group id. Example: GROUP level, setofbook "a,b", srcbilltype "S1", session group
     * "G1" gives " 1=1 ", then the src_billtype condition for [S1], then "pk_group='G1'", then the
     * pk_org condition for [a,b].
     */
    private String getSql(TemplateExportRequest templateExportRequest) throws BusinessException {
        // Returns null only for a null request; with a non-null request at least " 1=1 " is
        // returned.
        String sql = null;
        if (templateExportRequest != null) {
            String pk_group = null;
            String pk_org;
            String templateLevel = templateExportRequest.getTemplateLevel();
            if (TemplateLevelEnum.GROUP.getKey().equals(templateLevel)) {
                pk_org = templateExportRequest.getSetofbook();
            } else {
                pk_org = templateExportRequest.getAccbook();
            }
            if (TemplateLevelEnum.GLOBAL.getKey().equals(templateLevel)) {
                pk_group = "GLOBLE00000000000000";
            } else {
                pk_group = InvocationInfoProxy.getInstance().getGroupId();
            }
            String src_billtype = templateExportRequest.getSrcbilltype();
            StringBuilder sb = new StringBuilder();
            // Starting with " 1=1 " lets every optional filter begin with " and "; when no filter
            // applies, the clause matches every row.
            sb.append(" 1=1 ");
            if (StringUtils.isNotBlank(src_billtype)) {
                // A comma-separated list is split and passed to SqlTools.getInStr as separate
                // values, so "S1,S2" filters on both bill types.
                sb.append(" and ").append(SqlTools.getInStr("src_billtype", Arrays.asList(src_billtype.split(",")), false));
            }
            String des_billtype = templateExportRequest.getDesbilltype();
            if (StringUtils.isNotBlank(des_billtype)) {
                sb.append(" and ").append(SqlTools.getInStr("des_billtype", Arrays.asList(des_billtype.split(",")), false));
            }
            if (StringUtils.isNotBlank(pk_group)) {
                // pk_group is put into the SQL text directly rather than through getInStr; at the
                // GLOBAL level it is the fixed global pk.
                sb.append(" and ").append("pk_group").append("='").append(pk_group).append("' ");
            }
            if (StringUtils.isNotBlank(pk_org)) {
                sb.append(" and ").append(SqlTools.getInStr("pk_org", Arrays.asList(pk_org.split(",")), false));
            }
            if (TemplateLevelEnum.GLOBAL.getKey().equals(templateLevel)) {
                // Only GLOBAL exports get this filter; loopTemplates also writes isinit as false
                // into every exported template.
                sb.append(" and ").append("isinit").append(" = 'N'");
            }
            sql = sb.toString();
        }
        return sql;
    }

    @Override
    public String exportData(TemplateExportRequest templateExportRequest) {
        String zipFile = null;
        try {
            // startLoadingTask inserts the record, so it must run before finishLoadingTask, which
            // updates the record with the same task id.
            this.startLoadingTask(templateExportRequest.getTaskId());
            // Keys are the entry names built in loopTemplates plus "index"; values are the XML
            // text of each entry.
            Map<String, String> templateXmlMap = new HashMap<>();
            TransTemplateVO[] vos = this.queryTemplate(templateExportRequest);
            this.loopTemplates(vos, templateXmlMap, templateExportRequest);
            zipFile = FipFileUtils.generateZipFile(templateXmlMap, "export");
            // This runs only after the zip call returns, so a zip failure reaches the catch block,
            // which marks the task finished there instead.
            this.finishLoadingTask(templateExportRequest.getTaskId());
        } catch (Exception e) {
            Logger.error("---error---", e);
            try {
                this.finishLoadingTask(templateExportRequest.getTaskId());
            } catch (BusinessException ex) {
                Logger.error("---error---", ex);
            }
        }
        return zipFile;
    }

    private void loopTemplates(TransTemplateVO[] vos, Map<String, String> templateXmlMap,
                               TemplateExportRequest templateExportRequest) throws Exception {
        // Built before the loop, so a failure in the index lookup stops the export before any
        // template is processed.
        TemplateIndexXml index = this.getIndex(templateExportRequest);
        if (vos != null && vos.length > 0) {
            for (TransTemplateVO vo : vos) {
                // Name parts in order: level abbreviation, target bill type, source bill type,
                // then the level's org code or template code, then any factor codes. Example with
                // illustrative values: abbreviation "L", target "D1", source "S1", set-of-books
                // code "SB" and factor1 code "F1" give "L_D1_S1_SB_F1".
                List<String> fileNames = new ArrayList<String>();
                TemplateXml templateXml = new TemplateXml();
                templateXml.setCode(vo.getCode());
                templateXml.setName(vo.getName());
                // effectflag, generatemode and desbillmode are dereferenced without a null check,
                // unlike isdefault and isleachbody, which fall back to "N".
                templateXml.setEffectflag(vo.getEffectflag().toString());
                // 是否设为默认模板，默认是false
                templateXml.setIsdefault(vo.getIsdefault() == null ?
                        UFBoolean.FALSE.toString() : vo.getIsdefault().toString());
                // 是否全局初始化数据
                templateXml.setIsinit(UFBoolean.FALSE.toString());
                // 模版变量控制跟随主体，默认：N
                templateXml.setIsleachbody(vo.getIsleachbody() == null ?
                        UFBoolean.FALSE.toString() : vo.getIsleachbody().toString());
                templateXml.setExpmessage1(vo.getExpmessage1());
                templateXml.setExpmessage2(vo.getExpmessage2());
                templateXml.setExpmessage3(vo.getExpmessage3());
                templateXml.setDesbilltype(vo.getDes_billtype());
                templateXml.setDescription(vo.getDescription());
                templateXml.setSrcbilltype(vo.getSrc_billtype());
                // getGroupField returns null when the group isn't found, and the template is still
                // exported with no group field.
                templateXml.setGroup(this.getGroupField(vo.getPk_group()));
                String templateLevel = templateExportRequest.getTemplateLevel();
                fileNames.add(TemplateLevelEnum.getAbbrByKey(templateLevel));
                fileNames.add(vo.getDes_billtype());
                fileNames.add(vo.getSrc_billtype());
                // At the GROUP level, pk_org may hold several comma-separated set-of-books pks;
                // their codes are joined with commas into a single name part.
                if (TemplateLevelEnum.GROUP.getKey().equals(templateLevel)) {
                    String pks = vo.getPk_org();
                    SetOfBookField setOfBookField = this.getSetOfBookField(pks);
                    if (setOfBookField != null) {
                        templateXml.setSetofbook(setOfBookField);
                        fileNames.add(setOfBookField.getCode());
                    }
                } else if (TemplateLevelEnum.ORG.getKey().equals(templateLevel)) {
                    // At the ORG level, pk_org is read as account book pks, except when the target
                    // bill type is "CM02", where the same pks are looked up as factories.
                    String pk = vo.getPk_org();
                    AccbookField accbookField;
                    if (!"CM02".equals(vo.getDes_billtype())) {//核算账簿
                        accbookField = this.getAccbookField(pk);
                    } else {//工厂
                        accbookField = this.getAccbookFieldForFactory(pk);
                    }
                    // If the lookup returns null (the query returned nothing), no org part is
                    // added to the name and no accbook element is written.
                    if (accbookField != null) {
                        templateXml.setAccbook(accbookField);
                        fileNames.add(accbookField.getCode());
                    }
                } else if (StringUtils.isNoneBlank(vo.getCode())) {
                    // Any other level, such as GLOBAL, uses the template code as the fourth name
                    // part when it is not blank.
                    fileNames.add(vo.getCode());
                }
                // Generation mode and target bill mode are written as their toString values under
                // a code element.
                GenerateModeField generateModeField = new GenerateModeField();
                //生成方式
                generateModeField.setCode(vo.getGeneratemode().toString());
                templateXml.setGeneratemode(generateModeField);
                //目标单据生成模式
                DesBillModeField desBillModeField = new DesBillModeField();
                desBillModeField.setCode(vo.getDesbillmode().toString());
                templateXml.setDesbillmode(desBillModeField);
                // Each non-blank factor becomes a code/name pair and adds a name part; when the
                // doc can't be resolved, the raw stored value is used as the code, so the entry
                // name still contains it.
                if (StringUtils.isNotBlank(vo.getFactor1())) {
                    TemplateFactorField templateFactorField =
                            this.getTemplateFactorField(vo.getFactor1(), vo.getPk_group(), vo.getSrc_billtype(), "1");
                    templateXml.setFactor1(templateFactorField);
                    fileNames.add(templateFactorField.getCode());
                }
                if (StringUtils.isNotBlank(vo.getFactor2())) {
                    TemplateFactorField templateFactorField =
                            this.getTemplateFactorField(vo.getFactor2(), vo.getPk_group(), vo.getSrc_billtype(), "2");
                    templateXml.setFactor2(templateFactorField);
                    fileNames.add(templateFactorField.getCode());
                }
                if (StringUtils.isNotBlank(vo.getFactor3())) {
                    TemplateFactorField templateFactorField =
                            this.getTemplateFactorField(vo.getFactor3(), vo.getPk_group(), vo.getSrc_billtype(), "3");
                    templateXml.setFactor3(templateFactorField);
                    fileNames.add(templateFactorField.getCode());
                }
                // The summary rule and doc mapping are attached only when found; unlike factors,
                // they never add to the entry name.
                if (StringUtils.isNotBlank(vo.getPk_glsumrule())) {
                    GlSumRuleField glSumRuleField = this.getGlSumRuleField(vo.getPk_glsumrule());
                    if (glSumRuleField != null) {
                        templateXml.setGlsumrule(glSumRuleField);
                    }
                }
                if (StringUtils.isNotBlank(vo.getPk_docconvert())) {
                    DocConvertField docConvertField = this.getDocConvertField(vo.getPk_docconvert());
                    if (docConvertField != null) {
                        templateXml.setDocConvert(docConvertField);
                    }
                }
                // Converts rows recursively, including nested body rows; a template with no rows
                // gets an empty list.
                templateXml.setTemplateRowList(this.getTemplateRowField(vo.getRowvalues()));
                // Two templates that yield the same joined name map to one key, so the later put
                // replaces the earlier entry.
                String xmlName = String.join("_", fileNames);
                templateXml.setFileName(xmlName);
                templateXmlMap.put(xmlName, XmlUtils.javaToXml(templateXml));
            }
        }
        // Written after the loop under the fixed key "index", whether or not any template matched.
        templateXmlMap.put("index", XmlUtils.javaToXml(index));
    }

    /**
     * Translates a factor value, usually a doc pk, into the doc's code and name.
     * The doc type is taken from the bill register's defDoc slot given by index.
     *
     * @return code and name of the doc data with docId and docName, or the raw value as code and name if not found.
     */
    private TemplateFactorField getTemplateFactorField(String docDataPk, String pk_group,
                                                       String billType, String index)
            throws BusinessException {
        // Stays null until a doc is resolved; the fallback at the end guarantees a non-null
        // result.
        TemplateFactorField templateFactorField = null;
        BillRegisterVO billRegisterInfo =
                FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, billType);
        if (billRegisterInfo != null) {
            // The map links slot "1", "2" or "3" to defdoc1..3, so factor N is interpreted with
            // the doc type in slot N. Example: index "2" reads defdoc2.
            Map<String, String> map = new HashMap<>();
            map.put("defDoc1", billRegisterInfo.getDefdoc1());
            map.put("defDoc2", billRegisterInfo.getDefdoc2());
            map.put("defDoc3", billRegisterInfo.getDefdoc3());
            if (StringUtils.isNoneBlank(index)) {
                String docId = map.get("defDoc" + index);
                if (StringUtils.isNoneBlank(docId)) {
                    // The metadata bean supplies only the doc type's display name; if the bean is
                    // missing, docName stays null but code and name can still be resolved.
                    IBean bean = MDBaseQueryFacade.getInstance().getBeanByID(docId);
                    String docName = null;
                    if (bean != null) {
                        docName = bean.getDisplayName();
                    }
                    // The general accessor is tried first; FIPAccessorFactory is tried only when
                    // the general accessor finds no record for the pk.
                    IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(docId);
                    IBDData docData = accessor.getDocByPk(docDataPk);
                    if (docData == null) {
                        accessor = FIPAccessorFactory.getAccessor(docId);
                        if (accessor != null) {
                            docData = accessor.getDocByPk(docDataPk);
                        }
                    }
                    if (docData != null) {
                        templateFactorField = new TemplateFactorField();
                        templateFactorField.setCode(docData.getCode());
                        templateFactorField.setName(docData.getName().getText());
                        templateFactorField.setDocId(docId);
                        templateFactorField.setDocName(docName);
                    }
                }
            }
        }
        // Example: factor "p1" with no register entry or no matching doc gives code "p1" and name
        // "p1", and no docId or docName.
        if (templateFactorField == null) {
            templateFactorField = new TemplateFactorField();
            templateFactorField.setCode(docDataPk);
            templateFactorField.setName(docDataPk);
        }
        return templateFactorField;
    }

    /**
     * Inserts a new task row keyed by taskId with isfinish N; a second export reusing a task id
     * inserts again with the same key.
     */
    private void startLoadingTask(String taskId) throws BusinessException {
        ITransTemplateExportTaskService ip = this.getTemplateExportTaskService();
        TemplateExportTaskVO vo = new TemplateExportTaskVO();
        vo.setPk_exporttask(taskId);
        vo.setIsfinish(UFBoolean.FALSE);
        ip.insert(vo);
    }

    /**
     * Builds a new VO with only the pk and isfinish Y and passes it to updateTemplateExportTask;
     * it does not read the row first.
     */
    private void finishLoadingTask(String taskId) throws BusinessException {
        ITransTemplateExportTaskService ip = this.getTemplateExportTaskService();
        TemplateExportTaskVO vo = new TemplateExportTaskVO();
        vo.setPk_exporttask(taskId);
        vo.setIsfinish(UFBoolean.TRUE);
        ip.updateTemplateExportTask(vo);
    }

    /**
     * Returns null when no doc mapping has this pk. The org code and name are filled from the
     * first org returned for the mapping's pk_org and left empty when no org is returned.
     */
    private DocConvertField getDocConvertField(String pk) throws Exception {
        DocConvertField docConvertField = null;
        IFipDocMapImport ip1 = this.getDocMapImport();
        DocmapImportVO vo = ip1.queryByPK(pk);
        if (vo != null) {
            docConvertField = new DocConvertField();
            docConvertField.setCode(vo.getDocmapcode());
            docConvertField.setName(vo.getDocmapname());
            OrgVO[] orgVOS = this.getOrgUnitPubService().getOrgs(new String[]{vo.getPk_org()}, null);
            if (orgVOS != null && orgVOS.length > 0) {
                docConvertField.setOrgCode(orgVOS[0].getCode());
                docConvertField.setOrgName(orgVOS[0].getName());
            }
        }
        return docConvertField;
    }

    /**
     * Mirrors the row tree depth-first, keeping row and cell order. Null or empty input gives an
     * empty list rather than null. A row with no cells gets no cell list, and body rows are
     * converted by recursion.
     */
    private List<TemplateRowField> getTemplateRowField(TemplateRowVO[] rowVOs) {
        List<TemplateRowField> list = new ArrayList<>();
        if (rowVOs != null && rowVOs.length > 0) {
            for (TemplateRowVO rowVO : rowVOs) {
                TemplateRowField templateRowField = new TemplateRowField();
                TemplateCellVO[] cellVOs = rowVO.getCellvalues();
                if (cellVOs != null && cellVOs.length > 0) {
                    List<TemplateCellField> templateCellFieldList = new ArrayList<>();
                    for (TemplateCellVO vo : cellVOs) {
                        TemplateCellField templateCellField = new TemplateCellField();
                        templateCellField.setAttrcode(vo.getAttrcode());
                        // datatype is dereferenced without a null check, so each cell is expected
                        // to carry one.
                        templateCellField.setDatatype(vo.getDatatype().toString());
                        templateCellField.setCellvalue(vo.getCellvalue());
                        // Only the two voucher type attributes are resolved; every other cell
                        // keeps its raw value with no lookup.
                        if ("pk_vouchertype".equals(vo.getAttrcode()) || "resavouchertype".equals(vo.getAttrcode())) {
                            if (StringUtils.isNoneBlank(vo.getCellvalue())) {
                                setVoucherTypeField(vo.getAttrcode(), vo.getCellvalue(), templateCellField);
                            }
                        }
                        templateCellFieldList.add(templateCellField);
                    }
                    templateRowField.setTemplateCellFieldList(templateCellFieldList);
                }
                // A null row index stays null rather than becoming the text "null", which
                // String.valueOf would produce.
                templateRowField.setRowindex(rowVO.getRowindex() == null ? null
                        : String.valueOf(rowVO.getRowindex()));
                templateRowField.setDesentity(rowVO.getDesentity());
                TemplateRowVO[] innerRowVOs = rowVO.getBodies();
                if (innerRowVOs != null && innerRowVOs.length > 0) {
                    templateRowField.setTemplateRowList(this.getTemplateRowField(innerRowVOs));
                }
                list.add(templateRowField);
            }
        }
        return list;
    }

    //Extracts the voucher type pk from a cell value of the form getBD("<docId>","<x>","<pk>")
    //and, when exactly one such call is found, attaches the voucher type's code and name.
    private void setVoucherTypeField(String attrCode, String cellValue, TemplateCellField templateCellField) {
        if (StringUtils.isNoneBlank(cellValue)) {
            // Values over 2000 characters throw BusinessRuntimeException; it is not caught in this
            // class until exportData, so one such cell ends the whole export with a null result.
            if (!StringUtils.isEmpty(cellValue) && cellValue.length() > 2000) {
                throw new BusinessRuntimeException("the max length of cell value is 2000");
            }
            Matcher m = VOUCHER_TYPE_PATTERN.matcher(cellValue);
            int matcherCount = 0;
            String voucherTypePk = null;
            String docId = null;
            // Every match is counted, but only the last match's doc id and pk are kept; lookup
            // runs only for exactly one match, so zero or several matches leave the cell as it is.
            while (m.find()) {
                matcherCount++;
                docId = m.group(1);
                voucherTypePk = m.group(2);
            }
            if (matcherCount == 1) {
                String sql = null;
                // The attribute code picks the table: pk_vouchertype reads bd_vouchertype and
                // resavouchertype reads nresa_vouchertype, both keyed by pk_vouchertype.
                if ("pk_vouchertype".equals(attrCode)) {
                    sql = "select code,name from bd_vouchertype where pk_vouchertype=?";
                } else if ("resavouchertype".equals(attrCode)) {
                    sql = "select code,name from nresa_vouchertype where pk_vouchertype=?";
                }
                if (StringUtils.isNoneBlank(sql)) {
                    try {
                        SQLParameter param = new SQLParameter();
                        // The pk is bound as a parameter, not concatenated into the SQL.
                        param.addParam(voucherTypePk);
                        Object result = this.getDao().executeQuery(sql, param, new MapProcessor());
                        Map<String, String> map = (Map<String, String>) result;
                        // When the query gives no map, the exported cell value is set to null and
                        // no voucher type is attached.
                        if (map != null) {
                            VoucherTypeField voucherTypeField = new VoucherTypeField();
                            voucherTypeField.setCode(map.get("code"));
                            voucherTypeField.setName(map.get("name"));
                            voucherTypeField.setDocId(docId);
                            templateCellField.setVouchertype(voucherTypeField);
                        } else {
                            templateCellField.setCellvalue(null);
                        }
                    } catch (DAOException e) {
                        // A DAO failure is only logged; the cell keeps its raw value with no
                        // voucher type, and the export continues.
                        Logger.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Contains only the level code, its description from TemplateLevelEnum and a fixed description
     * from the language resources; it queries no data.
     */
    private TemplateIndexXml getIndex(TemplateExportRequest templateExportRequest) throws Exception {
        TemplateIndexXml index = new TemplateIndexXml();
        String templateLevel = templateExportRequest.getTemplateLevel();
        TemplateLevelField templateLevelField = new TemplateLevelField();
        templateLevelField.setCode(templateLevel);
        templateLevelField.setName(TemplateLevelEnum.getDescByKey(templateLevel));
        index.setTemplateLevel(templateLevelField);
        index.setDescription(NCLangRes4VoTransl.getNCLangRes().getStrByID("1317fipep", "11317fipep-0019"));
        return index;
    }

    private GroupField getGroupField(String pk_group) throws Exception {
        GroupField groupField = null;
        // The global group pk is not a real group record, so it is written as both code and name
        // without a query.
        if ("GLOBLE00000000000000".equals(pk_group)) {
            groupField = new GroupField();
            groupField.setCode(pk_group);
            groupField.setName(pk_group);
        } else {
            IGroupQryService groupService = this.getGroupQryService();
            // The group is read through the cached query; null is returned when no group matches.
            GroupVO groupVO = groupService.queryGroupVOByGroupIDFromCache(pk_group);
            if (groupVO != null) {
                groupField = new GroupField();
                groupField.setCode(groupVO.getCode());
                groupField.setName(groupVO.getName());
            }
        }
        return groupField;
    }

    /**
     * Keeps the order of the input pks and skips pks with no set of books. Example: "a,b,c" where
     * b is unknown gives the code "Ca,Cc" and the matching names. If the query returns a non-null
     * array, a field is created even when no pk matches, with empty code and name; null pks give
     * null.
     */
    private SetOfBookField getSetOfBookField(String pks) throws Exception {
        SetOfBookField setOfBookField = null;
        if (pks != null) {
            String[] pkArray = pks.split(",");
            ISetOfBookQryService setOfBookService = this.getSetOfBookQryService();
            SetOfBookVO[] vos = setOfBookService.queryVOsByPks(pkArray);
            List<String> codeStr = new ArrayList<String>();
            List<String> nameStr = new ArrayList<String>();
            if (vos != null) {
                // Indexing by pk lets the second loop follow the input order rather than the order
                // the service returns.
                Map<String, SetOfBookVO> setOfBookMap = new HashMap<String, SetOfBookVO>();
                for (SetOfBookVO vo : vos) {
                    setOfBookMap.put(vo.getPk_setofbook(), vo);
                }
                for (String pk : pkArray) {
                    SetOfBookVO vo = setOfBookMap.get(pk);
                    if (vo != null) {
                        codeStr.add(vo.getCode());
                        nameStr.add(vo.getName());
                    }
                }
                setOfBookField = new SetOfBookField();
                setOfBookField.setName(String.join(",", nameStr));
                setOfBookField.setCode(String.join(",", codeStr));
            }
        }
        return setOfBookField;
    }

    /**
     * Works like getSetOfBookField but for account books and marks the type "accbook". The related
     * org is filled in only when the query returns exactly one account book.
     */
    private AccbookField getAccbookField(String pks) throws Exception {
        AccbookField accbookField = null;
        if (pks != null) {
            String[] pkArray = pks.split(",");
            IAccBookQryService accBookQryService = this.getAccBookQryService();
            AccbookVO[] vos = accBookQryService.queryVOsByPks(pkArray);
            if (vos != null) {
                List<String> codeStr = new ArrayList<String>();
                List<String> nameStr = new ArrayList<String>();
                Map<String, AccbookVO> accBookMap = new HashMap<String, AccbookVO>();
                List<String> orgIds = new ArrayList<String>();
                for (AccbookVO vo : vos) {
                    accBookMap.put(vo.getPk_accbook(), vo);
                    // One related org id is collected per returned book, including duplicates, so
                    // the size check below counts books, not distinct orgs.
                    orgIds.add(vo.getPk_relorg());
                }
                for (String pk : pkArray) {
                    AccbookVO vo = accBookMap.get(pk);
                    if (vo != null) {
                        codeStr.add(vo.getCode());
                        nameStr.add(vo.getName());
                    }
                }
                accbookField = new AccbookField();
                accbookField.setName(String.join(",", nameStr));
                accbookField.setCode(String.join(",", codeStr));
                accbookField.setType("accbook");
                // With several books there is no single related org, so those fields stay empty.
                if (orgIds.size() == 1) {
                    OrgVO[] orgVOS = this.getOrgUnitPubService().getOrgs(orgIds.toArray(new String[0]), null);
                    if (orgVOS != null && orgVOS.length > 0) {
                        accbookField.setRelOrgCode(orgVOS[0].getCode());
                        accbookField.setRelOrgName(orgVOS[0].getName());
                    }
                }
            }
        }
        return accbookField;
    }

    /**
     * Same ordering and skipping rules as getAccbookField, but reads factories, marks the type
     * "factory" and never sets a related org.
     */
    private AccbookField getAccbookFieldForFactory(String pks) throws Exception {
        AccbookField accbookField = null;
        if (pks != null) {
            String[] pkArray = pks.split(",");
            IFactoryQryService factoryQryService = this.getFactoryQryService();
            FactoryVO[] vos = factoryQryService.queryFactorysByIDS(pkArray);
            if (vos != null) {
                List<String> codeStr = new ArrayList<String>();
                List<String> nameStr = new ArrayList<String>();
                Map<String, FactoryVO> factoryVOMap = new HashMap<String, FactoryVO>();
                for (FactoryVO vo : vos) {
                    factoryVOMap.put(vo.getPk_factory(), vo);
                }
                for (String pk : pkArray) {
                    FactoryVO vo = factoryVOMap.get(pk);
                    if (vo != null) {
                        codeStr.add(vo.getCode());
                        nameStr.add(vo.getName());
                    }
                }
                accbookField = new AccbookField();
                accbookField.setName(String.join(",", nameStr));
                accbookField.setCode(String.join(",", codeStr));
                accbookField.setType("factory");
            }
        }
        return accbookField;
    }

    /**
     * Returns null when the rule or its header is missing. The rule's pk_accountingbook is first
     * looked up as an account book and, if that returns nothing, as a set of books; accbookType
     * records which one matched. If neither matches, only code and name are set.
     */
    private GlSumRuleField getGlSumRuleField(String pk) throws Exception {
        GlSumRuleField glSumRuleField = null;
        IVoucherSumRuleQryService voucherSumRuleQryService = this.getVoucherSumRuleQryService();
        Aggcombinscheme aggcombinscheme = voucherSumRuleQryService.queryByID(pk);
        if (aggcombinscheme != null && aggcombinscheme.getParentVO() != null) {
            glSumRuleField = new GlSumRuleField();
            glSumRuleField.setCode(((CombinschemeVO) aggcombinscheme.getParentVO()).getCode());
            glSumRuleField.setName(((CombinschemeVO) aggcombinscheme.getParentVO()).getName());
            String pkAccbook = ((CombinschemeVO) aggcombinscheme.getParentVO()).getPk_accountingbook();
            AccbookVO[] accbookVOS = this.getAccBookQryService().queryVOsByPks(new String[]{pkAccbook});
            if (accbookVOS != null && accbookVOS.length > 0) {
                glSumRuleField.setAccbookCode(accbookVOS[0].getCode());
                glSumRuleField.setAccbookName(accbookVOS[0].getName());
                glSumRuleField.setAccbookType("accbook");
            } else {//未找到核算账簿时按账簿类型查询
                SetOfBookVO setOfBookVO = this.getSetOfBookQryService().querySetOfBookVOByPK(pkAccbook);
                if (setOfBookVO != null) {
                    glSumRuleField.setAccbookCode(setOfBookVO.getCode());
                    glSumRuleField.setAccbookName(setOfBookVO.getName());
                    glSumRuleField.setAccbookType("setOfBook");
                }
            }
        }
        return glSumRuleField;
    }

    /**
     * Each public getter returns the cached service, looking it up through NCLocator on the first
     * call.
     */
    public IFipTransTemplate getTemplateService() {
        if (this.templateService == null) {
            this.templateService = NCLocator.getInstance().lookup(IFipTransTemplate.class);
        }
        return templateService;
    }

    public ITransTemplateExportTaskService getTemplateExportTaskService() {
        if (this.templateExportTaskService == null) {
            this.templateExportTaskService = NCLocator.getInstance().lookup(ITransTemplateExportTaskService.class);
        }
        return templateExportTaskService;
    }

    public IFipDocMapImport getDocMapImport() {
        if (this.docMapImport == null) {
            this.docMapImport = NCLocator.getInstance().lookup(IFipDocMapImport.class);
        }
        return docMapImport;
    }

    public IGroupQryService getGroupQryService() {
        if (this.groupQryService == null) {
            this.groupQryService = NCLocator.getInstance().lookup(IGroupQryService.class);
        }
        return groupQryService;
    }

    public ISetOfBookQryService getSetOfBookQryService() {
        if (this.setOfBookQryService == null) {
            this.setOfBookQryService = NCLocator.getInstance().lookup(ISetOfBookQryService.class);
        }
        return setOfBookQryService;
    }

    public IAccBookQryService getAccBookQryService() {
        if (this.accBookQryService == null) {
            this.accBookQryService = NCLocator.getInstance().lookup(IAccBookQryService.class);
        }
        return accBookQryService;
    }

    public IFactoryQryService getFactoryQryService() {
        if (this.factoryQryService == null) {
            this.factoryQryService = NCLocator.getInstance().lookup(IFactoryQryService.class);
        }
        return factoryQryService;
    }

    public IVoucherSumRuleQryService getVoucherSumRuleQryService() {
        if (this.voucherSumRuleQryService == null) {
            this.voucherSumRuleQryService = NCLocator.getInstance().lookup(IVoucherSumRuleQryService.class);
        }
        return voucherSumRuleQryService;
    }

    public IOrgUnitPubService getOrgUnitPubService() {
        if (this.orgUnitPubService == null) {
            this.orgUnitPubService = NCLocator.getInstance().lookup(IOrgUnitPubService.class);
        }
        return orgUnitPubService;
    }

    /**
     * The DAO is created on first use and reused for every voucher type query made by this
     * instance.
     */
    public BaseDAO getDao() {
        if (this.dao == null) {
            this.dao = new BaseDAO();
        }
        return dao;
    }
}
