/*
 * Manages assignment rows that bind a conversion template to a source bill or transaction type, a
 * target bill type, an org or account type, and a group. save expands the input rows over each
 * transaction type and inserts them. It then copies their key columns into a temp table and runs
 * two checks: one for repeated assignments and one for org-level templates whose factors are
 * empty. Either check throws a BusinessException whose text is built by transforPkToName. The
 * query methods build SQL conditions, read TemplateassignVO rows through BaseDAO, and
 * getTemplateInfoByAssignInfo loads each row's template and overlays the assignment's rules and
 * voucher types on it. A pk_org of "~" marks a row with no org, whose account_type is used
 * instead.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.service.TimeService;
import nc.impl.fip.pub.tools.SameValidator;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.templateassign.TemplateassignVO;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.MultiLangContext;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFDateTime;

import fendetor.commons.lang.StringUtils;
import fendetor.pubitf.fip.transtemplate.ITransTemplateAssignService;

public class TransTemplateAssignServiceImpl implements ITransTemplateAssignService {

  //因子数量
  protected int factorcount = 3;

  /**
   * Selectors for transforPkToName, which pick the lookup to run and the label put before the
   * bracketed name.
   */
  private static final int SETOFBOOK = 1;
  private static final int ACCOUNT = 2;
  private static final int BILLTYPE = 3;

  /**
   * 保存，单张单据
   *
   * @param list        templateassignVO的List
   * @param src_pk      转换模板主键
   * @param src_billtype 源单据类型
   * @param trantype    转换模板设置的交易类型
   * @exception BusinessException
   */
  public List<TemplateassignVO> save(List<TemplateassignVO> list, String src_pk, String src_billtype, String trantype)
          throws BusinessException {
    //查询交易类型
    String[] tranArr;
    // With no trantype, the source bill type is the only type. Otherwise trantype is a
    // comma-separated list of bill type pks, resolved to their codes; for example, "p1,p2" gives
    // two codes, and each input row is saved once per code.
    if (StringUtils.isEmpty(trantype)) {
      tranArr = new String[] { src_billtype };
    } else {
      IBillTypeService ib = NCLocator.getInstance().lookup(IBillTypeService.class);
      List<BilltypeVO> ibList = ib.queryByPks(trantype.split(","));
      // tranArr is sized by what the query returns, not by the number of pks passed in.
      tranArr = new String[ibList.size()];
      for (int i = 0; i < ibList.size(); i++) {
        tranArr[i] = ibList.get(i).getPk_billtypecode();
      }
    }
    BaseDAO baseDAO = new BaseDAO();
    // The template must exist, because its des_billtype is copied into every new row.
    TransTemplateVO transTemplateVO = (TransTemplateVO) baseDAO.retrieveByPK(TransTemplateVO.class, src_pk, null);
    if (transTemplateVO == null) {
      throw new BusinessException(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0710"));
    }
    List<TemplateassignVO> addList = new ArrayList<TemplateassignVO>();
    TemplateassignVO vo = null;
    String user  = InvocationInfoProxy.getInstance().getUserId();
    UFDateTime sysTime = new UFDateTime(new Date(TimeService.getInstance().getTime()));
    // Builds the product of types and input rows: 2 types and 3 rows give 6 new assignments.
    // Creator and group come from the session, not from the input.
    for (int i = 0; i < tranArr.length; i++) {
      for (int j = 0; j < list.size(); j++) {
        vo = new TemplateassignVO();
        vo.setCreator(user);
        vo.setAccount_type(list.get(j).getAccount_type());
        vo.setPk_glsumrule(list.get(j).getPk_glsumrule());
        vo.setPk_rasumrule(list.get(j).getPk_rasumrule());
        vo.setGlvouchertype(list.get(j).getGlvouchertype());
        vo.setRavouchertype(list.get(j).getRavouchertype());
        vo.setSrc_billtype(src_billtype);
        vo.setPk_billtype(tranArr[i]);
        vo.setPk_transtemplate(src_pk);
        vo.setDes_billtype(transTemplateVO.getDes_billtype());
        vo.setPk_group(InvocationInfoProxy.getInstance().getGroupId());
        // An empty org is stored as "~", the marker that later queries and the duplicate check
        // treat as "match on account_type instead".
        if (StringUtils.isEmpty(list.get(j).getPk_org())) {
          vo.setPk_org("~");
        } else {
          vo.setPk_org(list.get(j).getPk_org());
        }
        addList.add(vo);
      }
    }

    //保存数据。
    String[] pks = baseDAO.insertVOList(addList);
    // This condition on the returned keys is the WHERE of the insert-select below, so only the
    // rows just saved reach the temp table.
    String inStr = SqlTools.getInStr("pk_assign", pks,true);

    String temptablename = null;
    try {
      // The temp table holds the five key columns that define a duplicate; an SQLException from
      // creating it is rethrown as BusinessException.
      temptablename = TempTableTool.createTempTable("tmp_fip_templateassign",
              new String[] { "pk_org", "pk_group", "pk_billtype", "des_billtype", "account_type" },
              new String[] { "varchar(60)", "varchar(60)", "varchar(60)", "varchar(60)", "varchar(60)" });
    } catch (SQLException e) {
      throw new BusinessException(e);
    }

    //校验重复数据
    Object[][] validata = null;
    String tableName = TemplateassignVO.getDefaultTableName();
    String tableNameAndSuffix = tableName + ".";
    String temptablenameAndSuffix = temptablename + ".";
    //临时表赋值
    String insql = "insert into " + temptablename + " (" + "pk_org" + "," + "pk_group" + "," + "pk_billtype"
            + "," + "des_billtype" + "," + "account_type" + ") select distinct " + "pk_org" + ","
            + "pk_group" + "," + "pk_billtype" + "," + "des_billtype"
            + "," + "account_type" + " from " + TemplateassignVO.getDefaultTableName() + " where " + inStr
            + "";

    baseDAO.executeUpdate(insql);

    // The text starts with a comma because it is appended after the main table in a FROM clause.
    // It joins stored assignments to the temp rows on all five key columns.
    String validateSql = ", " + temptablename + " where " + tableNameAndSuffix + "pk_org" + "= " + temptablenameAndSuffix
            + "pk_org" + " and " + tableNameAndSuffix + "account_type" + " = " + temptablenameAndSuffix
            + "account_type" + " and " + tableNameAndSuffix + "des_billtype" + " = "
            + temptablenameAndSuffix + "des_billtype" + " and " + tableNameAndSuffix + "pk_billtype" + " = "
            + temptablenameAndSuffix + "pk_billtype" + " and " + tableNameAndSuffix + "pk_group" + " = "
            + temptablenameAndSuffix + "pk_group";

    // The column array fixes the index of each returned value: 0 pk_org, 1 account_type, 3
    // pk_billtype. The loop below reads the rows by these indexes.
    validata = SameValidator.validata(
            new String[] { tableNameAndSuffix + "pk_org", tableNameAndSuffix + "account_type",
                    tableNameAndSuffix + "des_billtype", tableNameAndSuffix + "pk_billtype",
                    tableNameAndSuffix + "pk_group" }, TemplateassignVO.getDefaultTableName(), validateSql, false);

    if (validata != null) {
      String resultText = "";
      for (int i = 0; i < validata.length; i++) {
        Object[] objects = validata[i];
        // A "~" org is cleared so the next line names the account_type with the SETOFBOOK lookup.
        // A real org is named with the ACCOUNT lookup.
        if ("~".equals(objects[0])) {
          objects[0] = null;
        }
        String orgName = transforPkToName(objects[0] == null ? objects[1].toString() : objects[0].toString(), objects[0] == null ? SETOFBOOK : ACCOUNT);
        String billTypeName = transforPkToName(objects[3].toString(), BILLTYPE);
        // Each returned row appends its names and a fixed message, so any returned row leads to
        // the exception below.
        resultText = resultText + orgName + billTypeName
                + nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0709");
      }
      if (!StringUtils.isEmpty(resultText)) {
        throw new BusinessException(resultText);
      }
    }
    //校验是否有在模板上进行了设置的数据
    String condition = "pk_org" + " in (" + "select isnull(nullif(pk_org,'~'),account_type) from " + temptablename + ") and "
            + "src_billtype" + " in " + "(select " + "pk_billtype" + " from " + temptablename + ") and "
            + "pk_group" + " in " + "(select " + "pk_group" + " from " + temptablename + ")" + "and "
            + "des_billtype" + " in " + "(select " + "des_billtype" + " from " + temptablename + ")";

    // The array is used only for its length; each pass adds a test that factorN is null or "~".
    String[] factors = new String[factorcount];
    for (int i = 0; i < factors.length; i++) {
      condition = condition + " and isnull(" + "factor" + (i + 1) + ",'~')='~' ";
    }
    List<TransTemplateVO> tVo = (List<TransTemplateVO>) baseDAO.retrieveByClause(TransTemplateVO.class, condition);
    if (tVo != null && tVo.size() > 0) {
      String resultText = "";
      for (int i = 0; i < tVo.size(); i++) {
        // A template's pk_org may name either kind of document, so the SETOFBOOK lookup runs first
        // and the ACCOUNT lookup runs only when it returns an empty name.
        String orgName = transforPkToName(tVo.get(i).getPk_org(), SETOFBOOK);
        if (StringUtils.isEmpty(orgName)) {
          orgName = transforPkToName(tVo.get(i).getPk_org(), ACCOUNT);
        }
        String billTypeName = transforPkToName(tVo.get(i).getSrc_billtype(), BILLTYPE);
        resultText = resultText + orgName + billTypeName
                + nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0711");
      }
      if (!StringUtils.isEmpty(resultText)) {
        throw new BusinessException(resultText);
      }
    }
    // Returns the VOs built above, the same objects passed to insertVOList.
    return addList;
  }

  /**
   * Builds a label followed by the name in 【】. It returns "" when the lookup finds nothing, and
   * save relies on that to try the other lookup. For BILLTYPE, arg is a type code, not a pk.
   */
  private String transforPkToName(String arg, int type) throws BusinessException {
    String name = "";
    int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
    // Language sequence 1 is read as name index 0; every other sequence is passed to getText
    // unchanged.
    if (currLangIndex == 1) {
      currLangIndex = 0;
    }
    switch (type) {
      case SETOFBOOK:
        // Each document case reads through its own fixed accessor id and uses the current-language
        // name text.
        IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor("835e9f49-5f2f-49fd-bb50-3139d0dd4435");
        IBDData docData = accessor.getDocByPk(arg);
        if (docData != null) {
          name = nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017entity", "2-1017-4-000028") + "【" + docData.getName().getText(currLangIndex) + "】";
        }
        break;
      case ACCOUNT:
        accessor = GeneralAccessorFactory.getAccessor("fb4da7d4-77b0-4cb8-81c3-db65e32d63af");
        docData = accessor.getDocByPk(arg);
        if (docData != null) {
          name = nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017entity", "2-1017-4-000005") + "【" + docData.getName().getText(currLangIndex) + "】";
        }
        break;
      case BILLTYPE:
        IBillTypeService ib = NCLocator.getInstance().lookup(IBillTypeService.class);
        List<BilltypeVO> ibList = ib.queryByTradeCode(new String[] { arg });
        if (ibList != null && ibList.size() > 0) {
          // The label depends on whether the first matching bill type is flagged as a transaction
          // type.
          String labelName = ibList.get(0).getIstransaction().booleanValue() ? nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017entity", "2-1017-4-000030")
                  : nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017entity", "2-1017-4-000031");
          name = labelName + "【" + ibList.get(0).getBilltypenameOfCurrLang() + "】";
        }
        break;
      default:
        break;
    }
    return name;
  }

  // 转义SQL字符串常量中的单引号
  private static String escape(String value) {
    // Doubles single quotes so a value stays one SQL string literal; for example, O'Neil becomes
    // O''Neil. null stays null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 根据分配关系来查找对应的模板
   *
   * @param map里面每个key值的解释：<br>
   *            "src_billtype"(String):源档案交易类型code 或 源档案单据类型code，不能为空。 <br>
   *            "des_billtype"(String):目标档案单据类型code，不能为空。 <br>
   *            "des_org"(String):收到账簿或核算账簿，不能为空。 <br>
   * @exception BusinessException
   * @return trans_templateVO的数组
   */
  public TransTemplateVO[] queryTemplateAssignInfo(Map<String, Object> map)
          throws BusinessException {
    // pk_group is optional; the other three keys are required, and if any is null the method
    // returns null.
    String src_billtype = (String) map.get("src_billtype");
    String des_billtype = (String) map.get("des_billtype");
    String orgpk = (String) map.get("des_org");
    String loginPk_group = (String) map.get("pk_group");
    if (src_billtype != null && des_billtype != null && orgpk != null) {
      //没有选择集团，则取得当前的登录集团
      if (StringUtils.isEmpty(loginPk_group)) {
        loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
      }
      // Matches rows with pk_org equal to des_org, or org-less rows ("~") whose account_type
      // equals des_org. For des_org "A", both pk_org='A' and (pk_org='~', account_type='A') match.
      String condition = " (" + "pk_org" + " = '" + escape(orgpk) + "' or (" + "account_type" + " = '" + escape(orgpk)
              + "' and " + "pk_org" + " = '" + "~" + "')) and " + "pk_billtype" + "='" + escape(src_billtype)
              + "' and " + "des_billtype" + "='" + escape(des_billtype) + "' and " + "pk_group" + "='" + escape(loginPk_group)
              + "' ";
      BaseDAO dao = new BaseDAO();
      TemplateassignVO[] rs = null;
      Collection c = dao.retrieveByClause(TemplateassignVO.class, condition);
      if (c == null || c.isEmpty()) {
        return null;
      }
      rs = new TemplateassignVO[c.size()];
      c.toArray(rs);
      // isShow is true, so the returned templates keep their own pk_org.
      return getTemplateInfoByAssignInfo(rs, true);
    }
    return null;
  }

  /**
   * For each assignment, loads its template by pk, overwrites the template's assign pk, source
   * type, summary rules and group with the assignment's values, and patches its voucher type
   * cells. Assignments whose template is not found are skipped.
   */
  public TransTemplateVO[] getTemplateInfoByAssignInfo(TemplateassignVO[] rs,
                                                       boolean isShow) throws BusinessException {
    TemplateassignVO templateassignVo = null;
    String pkCondition = "";
    TransTemplateVO[] vos = null;
    List<TransTemplateVO> resultList = new ArrayList<TransTemplateVO>();
    TransTemplateVO transTemplateVO = null;
    for (int i = 0; i < rs.length; i++) {
      templateassignVo = rs[i];
      pkCondition = "pk_transtemplate" + " = '" + templateassignVo.getPk_transtemplate() + "'";
      vos = ((IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class.getName())).queryByWhere(pkCondition);
      if (vos == null || vos.length == 0) {
        continue;
      }
      // Only the first template returned for the pk is used.
      transTemplateVO = vos[0];
      transTemplateVO.setPk_assign(templateassignVo.getPk_assign());
      transTemplateVO.setSrc_billtype(templateassignVo.getPk_billtype());
      transTemplateVO.setPk_glsumrule(templateassignVo.getPk_glsumrule());
      transTemplateVO.setPk_rasumrule(templateassignVo.getPk_rasumrule());
      transTemplateVO.setPk_group(templateassignVo.getPk_group());
        // 加上组织主键
        if (!isShow) {
            String pk_org = templateassignVo.getPk_org();
            if(StringUtils.isBlank(pk_org) || "~".equals(pk_org)){
                pk_org = templateassignVo.getAccount_type();//如果pk_org为空，取account_type。
            }
            transTemplateVO.setPk_org(pk_org);
        }
      TemplateRowVO[] rows = transTemplateVO.getRowvalues();
      if (rows != null && rows.length != 0) {
        for (int j = 0; j < rows.length; j++) {
          TemplateRowVO rowvo = rows[j];
          // Rows linked to another template through fk_templaterow are left untouched; rows with a
          // null link, or a link to this template, are patched.
          if (rowvo.getFk_templaterow() != null
                  && !transTemplateVO.getPk_transtemplate().equals(rowvo.getFk_templaterow())) {
            continue;
          }
          TemplateCellVO[] cells = rowvo.getCellvalues();
          boolean gl = false;
          boolean ra = false;
          List<TemplateCellVO> cellList = null;
          if (cells != null) {
            for (int k = 0; k < cells.length; k++) {
              TemplateCellVO cell = cells[k];
              // Existing voucher type cells are overwritten in place with the assignment's values,
              // even when those values are blank.
              if ("pk_vouchertype".equals(cell.getAttrcode())) {
                cell.setCellvalue(templateassignVo.getGlvouchertype());
                gl = true;
              }
              if ("resavouchertype".equals(cell.getAttrcode())) {
                cell.setCellvalue(templateassignVo.getRavouchertype());
                ra = true;
              }
            }
            cellList = new ArrayList<TemplateCellVO>(Arrays.asList(cells));
          } else {
            cellList = new ArrayList<TemplateCellVO>();
          }
          //模板设置为空，取分配内的设置。
          if (!gl && StringUtils.isNotBlank(templateassignVo.getGlvouchertype())) {
            TemplateCellVO glCell = new TemplateCellVO();
            glCell.setAttrcode("pk_vouchertype");
            glCell.setCellvalue(templateassignVo.getGlvouchertype());
            glCell.setDatatype(204);
            glCell.setPk_templaterow(rowvo.getPk_templaterow());
            cellList.add(glCell);
          }
          if (!ra && StringUtils.isNotBlank(templateassignVo.getRavouchertype())) {
            TemplateCellVO raCell = new TemplateCellVO();
            raCell.setAttrcode("resavouchertype");
            raCell.setCellvalue(templateassignVo.getRavouchertype());
            raCell.setDatatype(204);
            raCell.setPk_templaterow(rowvo.getPk_templaterow());
            cellList.add(raCell);
          }

          // The row's cell array is replaced only when it was null or cells were added. Otherwise
          // it keeps the original array, already changed in place. A row with null cells and
          // nothing to add gets an empty array.
          if (cells == null) {
            if (cellList != null) {
              cells = cellList.toArray(new TemplateCellVO[cellList.size()]);
              rowvo.setCellvalues(cells);
            }
          } else if (cellList != null && cellList.size() != cells.length) {
            cells = cellList.toArray(new TemplateCellVO[cellList.size()]);
            rowvo.setCellvalues(cells);
          }
        }
      }
      resultList.add(transTemplateVO);
    }
    // An empty result is returned as null, not as an empty array.
    if (resultList.size() == 0)
      return null;
    return (TransTemplateVO[]) resultList.toArray(new TransTemplateVO[resultList
            .size()]);
  }

  /**
   * 根据查询条件查询，返回分配VO的数组
   *
   * @param condition 查询条件，不能为null
   * @exception BusinessException
   * @return 返回TemplateassignVO的数组。
   */
  public TemplateassignVO[] queryTemplateAssignList(String condition) throws BusinessException {
    // A blank condition returns null without querying; results are ordered newest first by ts.
    if (StringUtils.isBlank(condition)) {
      return null;
    }
    BaseDAO dao = new BaseDAO();
    TemplateassignVO[] rs = null;
    Collection c = dao.retrieveByClause(TemplateassignVO.class, condition, " ts desc ");
    if (c == null || c.isEmpty()) {
      return null;
    }
    rs = new TemplateassignVO[c.size()];
    c.toArray(rs);
    TransTemplateVO vo = null;
    TemplateassignVO templateassignVo = null;

    // Fetches all referenced templates in one call, keyed by template pk.
    String[] pks = new String[rs.length];
    for (int i = 0; i < rs.length; i++) {
      templateassignVo = rs[i];
      pks[i] = templateassignVo.getPk_transtemplate();
    }
    HashMap<String, TransTemplateVO> result = ((IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class.getName())).getVosByPKs(pks);
    for (int i = 0; i < rs.length; i++) {
      templateassignVo = rs[i];
      vo = result.get(templateassignVo.getPk_transtemplate());
      // Copies each template's code, name and description onto its assignment for display;
      // assignments whose template is missing keep their own values.
      if (vo != null) {
        templateassignVo.setCode(vo.getCode());
        templateassignVo.setName(vo.getName());
        templateassignVo.setDescription(vo.getDescription());
      }
    }

    return rs;
  }

  /**
   * 查找VOPO组成的trans_templateVO数组
   *
   * @param condition 查询条件，不能为空
   * @exception BusinessException
   * @return trans_templateVO的数组
   */
  public TransTemplateVO[] queryTemplateAssignByCondition(String condition)
          throws BusinessException {
    BaseDAO dao = new BaseDAO();
    TemplateassignVO[] rs = null;
    // There is no blank check here, unlike queryTemplateAssignList. isShow is false, so each
    // template carries the assignment's org.
    Collection c = dao.retrieveByClause(TemplateassignVO.class, condition);
    if (c == null || c.isEmpty()) {
      return null;
    }
    rs = new TemplateassignVO[c.size()];
    c.toArray(rs);
    return getTemplateInfoByAssignInfo(rs, false);
  }

  /**
   * 根据查询分配_des(分配)
   * @param map 其中key值解释：<br>
   *            "src_billtype"(String):源档案单据类型code，不能为空。 <br>
   *            "des_billtype"(String): 目标档案单据类型code，不能为空。 <br>
   *            "des_org"(String):收到账簿或核算账簿，不能为空。 <br>
   * @exception BusinessException
   * @return 返回找到的分配vo的主键pk数组
   */
  public String[] queryTemplateAssignPK(Map<String, Object> map)
          throws BusinessException {
    String src_billtype = (String) map.get("src_billtype");
    String des_billtype = (String) map.get("des_billtype");
    String orgpk = (String) map.get("des_org");
    String loginPk_group = (String) map.get("pk_group");
    if (src_billtype != null && des_billtype != null && orgpk != null) {
      //没有选择集团，则取得当前的登录集团
      if (StringUtils.isBlank(loginPk_group)) {
        loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
      }
      // This condition, unlike the one in queryTemplateAssignInfo, accepts account_type = des_org
      // whatever the row's pk_org is, so rows that have a real org can also match through their
      // account type.
      String condition = " (" + "pk_org" + " = '" + escape(orgpk)
              + "' or " + "account_type" + " = '" + escape(orgpk) + "') and " + "pk_billtype" + "='"
              + escape(src_billtype)
              + "' and " + "des_billtype" + "='"
              + escape(des_billtype) + "' and " + "pk_group" + "='" + escape(loginPk_group) + "' ";
      BaseDAO dao = new BaseDAO();
      TemplateassignVO[] rs = null;
      Collection c = dao.retrieveByClause(TemplateassignVO.class, condition);
      if (c == null || c.isEmpty()) {
        return null;
      }
      rs = new TemplateassignVO[c.size()];
      c.toArray(rs);
      String[] pks = new String[rs.length];
      for (int i = 0; i < rs.length; i++) {
        pks[i] = rs[i].getPk_assign();
      }
      return pks;
    }
    return null;
  }

  /**
   * 删除分配vo
   *
   * @param vo   要删除的转换模板vo
   * @param type 为"PK"时按模板主键删除
   */
  public void deleteTemplateAssignByTemplateVo(TransTemplateVO vo, String type)
          throws BusinessException {
    BaseDAO dao = new BaseDAO();
    if (vo == null) {
      return;
    }
    String condition = "";
    // "PK" removes every assignment of the template, whatever its org or types.
    if ("PK".equals(type)) {
      String pk = vo.getPk_transtemplate();
      condition = " pk_transtemplate = '" + escape(pk) + "'";
    } else {

      String src_billtype = vo.getSrc_billtype();
      String des_billtype = vo.getDes_billtype();
      String orgpk = vo.getPk_org();
      String loginPk_group = vo.getPk_group();
      // If any of these fields is missing, the method returns without deleting anything.
      if (src_billtype == null || des_billtype == null || orgpk == null) {
        return;
      }
      if (StringUtils.isBlank(loginPk_group)) {
        loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
      }
      // 未指定组织时不删除
      if ("~".equals(orgpk)) {
        return;
      }
      // Uses the same match as queryTemplateAssignPK, so the rows deleted are those whose pks that
      // method would return.
      condition = " (" + "pk_org" + " = '" + escape(orgpk)
              + "' or " + "account_type" + " = '" + escape(orgpk) + "') and " + "pk_billtype" + "='"
              + escape(src_billtype)
              + "' and " + "des_billtype" + "='"
              + escape(des_billtype) + "' and " + "pk_group" + "='" + escape(loginPk_group) + "' ";
    }
    dao.deleteByClause(TemplateassignVO.class, condition);
  }

  /**
   * 按主键集合删除分配
   *
   * @param pks 分配主键的集合，以逗号分隔
   * @throws BusinessException
   */
  public void deleteTemplateAssignByPKs(String pks) throws BusinessException {
    BaseDAO dao = new BaseDAO();
    // The string is split on commas; for example, "a,b" deletes the two assignments with those
    // pks.
    dao.deleteByPKs(TemplateassignVO.class, pks.split(","));
  }

}
