/*
 * Builds and runs read-only SQL queries over the accounting platform's transfer templates,
 * operating logs, summary relations and configuration data. Each public method stands alone,
 * creating its own BaseDAO, and the class keeps no shared state. Template lookups prefer rows for
 * the caller's organization and fall back to its set of books, which is resolved only for
 * destination bill types C0 and NRESA03; queryTemplatePks falls back further to global defaults.
 * queryUsingFields chains queryTemplatePks, queryUsingFieldsByWhere and the formula parser to
 * collect the field names that template formulas reference, and adds bill fields reached through
 * matchview class definitions. The three operating-log query methods build the same filter over
 * the operating log and summary relation tables. Most string arguments placed into SQL pass
 * through NCESAPI.sqlEncode first.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.bs.sec.esapi.NCESAPI;
import nc.itf.fip.billmapping.IFipBillMappingService;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.jdbc.framework.processor.BeanListProcessor;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.commons.lang.ArrayUtils;

/**
 * Has no fields, so an instance carries nothing between calls.
 */
public class FipQueryBO {

	/**
	 * Returns the distinct factor1 values of transfer templates that match source type,
	 * destination type and group, or null when none remain after filtering. With a non-null
	 * pk_org, that org's templates take priority over set-of-books templates.
	 */
	public String[] queryTemplateBusiTypes(String src_billtype,
			String des_billtype, String pk_group, String pk_org)
			throws BusinessException {

		// Arguments are encoded before any other use, so the C0/NRESA03 comparison below sees the
		// encoded destination type.
		src_billtype = NCESAPI.sqlEncode(src_billtype);
		des_billtype = NCESAPI.sqlEncode(des_billtype);
		pk_group = NCESAPI.sqlEncode(pk_group);
		pk_org = NCESAPI.sqlEncode(pk_org);

		String wheresql = "";
		wheresql = " src_billtype='" + src_billtype + "' and "
				+ "des_billtype" + "='" + des_billtype + "' and "
				+ "pk_group" + "='" + pk_group + "'";
		// Stays "~" unless the destination type is C0 or NRESA03, so for any other type the
		// fallback branch matches templates whose pk_org is "~".
		String pk_setofbook = "~";
		if (pk_org != null) {// 查询顺序：1、查询用户所在组织所设置的模板
			// 2、查询用户所在组织所在账簿所设置的模板
			if ("C0".equals(des_billtype))
				pk_setofbook = FipBaseDataProxy
						.getSetOfBookByAccountingbook(pk_org);
			else if ("NRESA03".equals(des_billtype))
				pk_setofbook = FipBaseDataProxy.getSetOfBookByLiabilityBook(pk_org);
			// The right side is evaluated before assignment, so the NOT EXISTS subquery embeds
			// wheresql as it stood before this line. Set-of-books templates are therefore used
			// only when no template with the same source, destination and group exists for pk_org
			// itself.
			wheresql = wheresql + " and (" + "pk_org" + "='"
					+ pk_org + "' or (" + "pk_org" + " ='"
					+ pk_setofbook + "' and not exists(select 1 from "
					+ TransTemplateVO.getDefaultTableName() + " where "
					+ wheresql + " and " + "pk_org" + "='"
					+ pk_org + "')))";
		}
		String sql = "select distinct " + "factor1" + " from "
				+ TransTemplateVO.getDefaultTableName() + " where " + wheresql;

		String[] factors = (String[]) new BaseDAO().executeQuery(sql,
				new ResultSetProcessor() {
					@Override
					public Object handleResultSet(ResultSet rs)
							throws SQLException {
						String[] result = null;
						ArrayList<String> formulalist = new ArrayList<String>();
						while (rs.next()) {
							String s = rs.getString(1);
							// Null, blank and "~" values are dropped; kept values are stored
							// untrimmed.
							if (s != null && s.trim().length() > 0 && !s.trim().equals("~"))
								formulalist.add(s);
						}
						// An empty result set yields null, not an empty array.
						if (!formulalist.isEmpty()) {
							result = new String[formulalist.size()];
							formulalist.toArray(result);
						}
						return result;
					}
				});
		return factors;
	}

	/**
	 * 计算vo中要用到的字段,减少传递的字段
	 * 
	 * @param templateDesBillTypeString
	 *            模板业务类型，为空时使用des_billtype
	 * @throws BusinessException
	 */
	public String[] queryUsingFields(String src_billtype,
			String des_billtype, String templateDesBillTypeString,
			String pk_group, String pk_org) throws BusinessException {

		// Defaulting happens before encoding, so the fallback value is encoded along with the
		// others. Templates are then looked up by this type, while the class-definition query
		// below still filters on des_billtype.
		if (Objects.isNull(templateDesBillTypeString)) {
			templateDesBillTypeString = des_billtype;
		}
		src_billtype = NCESAPI.sqlEncode(src_billtype);
		des_billtype = NCESAPI.sqlEncode(des_billtype);
		templateDesBillTypeString = NCESAPI.sqlEncode(templateDesBillTypeString);
		pk_group = NCESAPI.sqlEncode(pk_group);
		pk_org = NCESAPI.sqlEncode(pk_org);

		// Uses the same org-to-set-of-books resolution as queryTemplateBusiTypes; the value feeds
		// both queryTemplatePks and the class-definition filter.
		String pk_setofbook = "~";
		if (pk_org != null) {// 查询顺序：1、查询用户所在组织所设置的模板
			// 2、查询用户所在组织所在账簿所设置的模板
			if ("C0".equals(des_billtype))
				pk_setofbook = FipBaseDataProxy.getSetOfBookByAccountingbook(pk_org);
			else if ("NRESA03".equals(des_billtype))
				pk_setofbook = FipBaseDataProxy.getSetOfBookByLiabilityBook(pk_org);
		}

		// 找一下所依赖的模板
		String[] pks = queryTemplatePks(src_billtype,
				templateDesBillTypeString, pk_group, pk_org, pk_setofbook);

		String[] formulas = null;
		// queryTemplatePks never returns null, so this branch always runs. The IN clause limits
		// the template-cell query to the chosen templates.
		if (pks != null) {
			// 使用模板作为过滤条件，而不是使用单据类型
			String sql = SqlTools.getInStr("pk_transtemplate",
					pks, true);
			formulas = queryUsingFieldsByWhere(sql);
		}
		String[] fields = null;
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> matchviewlist = new ArrayList<String>();
		// Each formula contributes the names returned by getVarryNames. list keeps first-seen
		// order and skips duplicates with a linear contains check.
		if (formulas != null) {
			FipFormulaParser instance = FipFormulaParser.getInstance();
			for (String f : formulas) {
				if (f != null) {
					// Formulas containing matchview( are also set aside so their class keys can be
					// read below.
					if (f.indexOf("matchview(") >= 0)
						matchviewlist.add(f);
					String[] varryNames = instance.getVarryNames(f);
					if (varryNames != null) {
						for (String field : varryNames) {
							if (!list.contains(field))
								list.add(field);
						}
					}
				}
			}
		}
		if (!matchviewlist.isEmpty()) {// 如果有业务匹配字段，需要在投资类型上的业务属性中
										// 找到该业务类型的业务属性字段
			ArrayList<String> pklist = new ArrayList<String>();
			for (String mf : matchviewlist) {
				// Extracts one key per formula, taken from its first matchview call only. The text
				// is cut to start at matchview( and cut again at the first ')'. Then the 20
				// characters before the last double quote are taken. For
				// matchview("a","XXXXXXXXXXXXXXXXXXXX") the last quote closes the second argument,
				// which gives the 20 X's. Fewer than 20 characters before that quote, or a missing
				// ')', throws StringIndexOutOfBoundsException.
				mf = mf.substring(mf.indexOf("matchview("));
				mf = mf.substring(0, mf.indexOf(")"));
				int lastIndexOf = mf.lastIndexOf("\"");
				mf = mf.substring(lastIndexOf - 20, lastIndexOf);
				pklist.add(mf);
			}
			String wherepart = "";
			wherepart += " pk_group = '" + pk_group + "' ";
			// 具有组织优先原则
			if (pk_org != null) {
				// Class definitions follow the same org priority: rows for pk_org, or rows for the
				// set of books only when pk_org has no row with the same main property, group,
				// source system and destination type. Without pk_org, only the group filter
				// applies.
				wherepart += " and (pk_org = '"
						+ pk_org + "' or (pk_org ='"
						+ pk_setofbook + "' and not exists (select 1 from "
						+ "fip_classdefine"
						+ " tab2 where tab2."
						+ "pk_classmainprop" + "="
						+ "fip_classdefine" + "."
						+ "pk_classmainprop" + " and tab2."
						+ "pk_group" + "="
						+ "fip_classdefine" + "."
						+ "pk_group" + " and tab2."
						+ "src_system" + "="
						+ "fip_classdefine" + "."
						+ "src_system" + " and tab2."
						+ "des_billtype" + "="
						+ "fip_classdefine" + "."
						+ "des_billtype" + " and tab2."
						+ "pk_org" + " = '" + pk_org + "'))) ";
			}

			// The source system code comes from the cached bill type of src_billtype in this
			// group. If the cache has no entry, getSystemcode below throws NullPointerException.
			BilltypeVO billType = PfDataCache
					.getBillType(new BillTypeCacheKey().buildBilltype(src_billtype).buildPkGroup(pk_group));

			wherepart += " and " + "src_system" + " = '"
					+ billType.getSystemcode() + "' ";

			wherepart += " and " + "des_billtype" + " = '"
					+ des_billtype + "' ";
			wherepart += " and "
					+ SqlTools.getInStr("pk_classmainprop",
							pklist, true);

			// Fetches the class factors referenced by the matching class definitions through an IN
			// subquery.
			Collection classfactors = new BaseDAO().retrieveByClause(
					ClassFactorVO.class, " pk_classfactor"
							+ " in (select " + "pk_classfactor"
							+ " from " + "fip_classdefine"
							+ " where " + wherepart + ")");

			if (classfactors != null && !classfactors.isEmpty()) {
				ArrayList<String> factors = new ArrayList<String>();
				for (Object object : classfactors) {
					ClassFactorVO vo = (ClassFactorVO) object;
					// Reads getPk_factor1 through getPk_factor9 by reflection. A missing getter or
					// a failing call is logged and that slot is skipped; null slots add nothing.
					for (int i = 1; i < 10; i++) {
						Method getm = null;
						try {
							getm = vo.getClass().getMethod(
									"getPk_factor" + i);
						} catch (SecurityException e) {
							Logger.error("", e);
						} catch (NoSuchMethodException e) {
							Logger.error("", e);
						}

						if (getm != null) {
							Object invoke = null;
							try {
								invoke = getm.invoke(vo);
							} catch (IllegalArgumentException e) {
								Logger.error("", e);
							} catch (IllegalAccessException e) {
								Logger.error("", e);
							} catch (InvocationTargetException e) {
								Logger.error("", e);
							}
							if (invoke != null) {
								// Distinct factor keys from all class factors are gathered first,
								// so a single bill-factor query follows.
								String pk_factor = (String) invoke;
								if (!factors.contains(pk_factor))
									factors.add(pk_factor);
							}
						}
					}
				}
				// Maps each factor to the source bill's field through the BillFactorVO rows of
				// src_billtype, appending each entity_attr not already collected.
				if (!factors.isEmpty()) {
					// 根据因子找到单据上设置的字段
					Collection c = new BaseDAO()
							.retrieveByClause(BillFactorVO.class,
									" pk_billtype='" + src_billtype + "' and "
											+ SqlTools.getInStr("pk_factor",
													factors, true));
					if (c != null && !c.isEmpty()) {
						for (Object object : c) {
							BillFactorVO vo = (BillFactorVO) object;
							if (!list.contains(vo.getEntity_attr()))
								list.add(vo.getEntity_attr());
						}
					}
				}
			}
		}
		// Returns null rather than an empty array when no field was found.
		if (!list.isEmpty()) {
			fields = new String[list.size()];
			list.toArray(fields);
		}
		return fields;
	}

	/**
	 * 按组织、账簿、全局的顺序找到依赖的模板主键
	 * 
	 * @throws BusinessException
	 */
	private String[] queryTemplatePks(String src_billtype,
			String des_billtypeString, String pk_group, String pk_org,
			String pk_setofbook) throws BusinessException {
		// Tries three tiers in order and stops at the first that yields any template: the org's
		// own or assigned templates, then set-of-books templates, then global defaults.
		List<String> pkList = null;
		BaseDAO dao = new BaseDAO();

		// 1.查询用户所在组织所设置的模板
		String orgSql = "fip_transtemplate.pk_transtemplate in ("
				+ "   SELECT f1.pk_transtemplate FROM fip_transtemplate f1 where f1.src_billtype ='"
				+ src_billtype + "' and f1.des_billtype='"
				+ des_billtypeString + "' and f1.pk_group='" + pk_group
				+ "' and f1.pk_org='" + pk_org + "' " + "union "
				+ "  SELECT f2.pk_transtemplate FROM fip_templateassign f2 where f2.pk_billtype = '"
				+ src_billtype + "'and f2.des_billtype = '"
				+ des_billtypeString + "' and f2.pk_group='" + pk_group
				+ "' and f2.pk_org='" + pk_org + "')";
		// Tier 1 unions templates owned by pk_org with templates assigned to it in
		// fip_templateassign. Both are matched on source type, destination type and group.
		Collection orgCollection = dao.retrieveByClause(
				TransTemplateVO.class, orgSql);
		pkList = getPksListByCollection(orgCollection);

		// Tier 2 uses pk_setofbook as the template's pk_org and as the assignment's account_type.
		// When pk_setofbook is "~", it matches templates stored with pk_org "~".
		if (pkList == null || pkList.size() == 0) {
			// 2.查询用户所在组织所在账簿所设置的模板
			String groupSql = "fip_transtemplate.pk_transtemplate in ("
					+ "   SELECT f1.pk_transtemplate FROM fip_transtemplate f1 where f1.src_billtype ='"
					+ src_billtype + "' and f1.des_billtype='"
					+ des_billtypeString + "' and f1.pk_group='" + pk_group
					+ "' and f1.pk_org='" + pk_setofbook + "' " + "union "
					+ "  SELECT f2.pk_transtemplate FROM fip_templateassign f2 where f2.pk_billtype = '"
					+ src_billtype + "'and f2.des_billtype = '"
					+ des_billtypeString + "' and f2.pk_group='" + pk_group
					+ "' and f2.account_type='" + pk_setofbook + "')";
			Collection groupCollection = dao.retrieveByClause(
					TransTemplateVO.class, groupSql);
			pkList = getPksListByCollection(groupCollection);
		}
		// Tier 3 ignores the caller's group and org. It selects default templates (isdefault 'Y',
		// pk_org '~') of the fixed GLOBLE00000000000000 group.
		if (pkList == null || pkList.size() == 0) {
			// 3.查询全局级别所设置的缺省模板
			String globalSql = "fip_transtemplate.pk_group = 'GLOBLE00000000000000'"
					+ " and fip_transtemplate.pk_org = '~'"
					+ " and fip_transtemplate.isdefault = 'Y' "
					+ " and fip_transtemplate.src_billtype ='"
					+ src_billtype
					+ "'"
					+ " and fip_transtemplate.des_billtype='"
					+ des_billtypeString
					+ "'"
					+ " ";
			Collection globalCollection = dao.retrieveByClause(
					TransTemplateVO.class, globalSql);
			pkList = getPksListByCollection(globalCollection);
		}
		// getPksListByCollection never returns null, so this branch is always taken. The caller
		// receives an empty array when no tier matched.
		if (pkList != null) {
			return pkList.toArray(new String[0]);
		}
		return null;
	}

	/**
	 * Collects pk_transtemplate from each non-null TransTemplateVO in iteration order. Null or
	 * empty input gives an empty list, never null.
	 */
	private List<String> getPksListByCollection(Collection collection) {
		ArrayList<String> pkList = new ArrayList<String>();
		if (collection != null && !collection.isEmpty()) {
			TransTemplateVO vo = null;
			for (Object object : collection) {
				vo = (TransTemplateVO) object;
				if (vo != null)
					pkList.add(vo.getPk_transtemplate());
			}

		}
		return pkList;
	}

	/**
	 * 模板上的公式
	 * 
	 * @throws BusinessException
	 */
	public String[] queryUsingFieldsByWhere(String wherepart)
			throws BusinessException {

		// Selects the distinct cell values of all rows of every template that matches wherepart.
		// wherepart is inserted as given, with no encoding.
		String sql = "select distinct cellvalue from "
				+ "fip_templatecell" + " where "
				+ "pk_templaterow" + " in (select "
				+ "pk_templaterow" + " from "
				+ "fip_templaterow" + " where "
				+ "pk_transtemplate" + " in(select "
				+ "pk_transtemplate" + " from "
				+ "fip_transtemplate" + " where " + wherepart
				+ "))";

		String[] formulas = (String[]) new BaseDAO().executeQuery(sql,
				new ResultSetProcessor() {
					@Override
					public Object handleResultSet(ResultSet rs)
							throws SQLException {
						String[] result = null;
						ArrayList<String> formulalist = new ArrayList<String>();
						// Null cell values are kept here and skipped later by queryUsingFields. No
						// rows gives null.
						while (rs.next()) {
							formulalist.add(rs.getString(1));
						}
						if (!formulalist.isEmpty()) {
							result = new String[formulalist.size()];
							formulalist.toArray(result);
						}
						return result;
					}
				});
		return formulas;
	}

	public String[] getOperatingBill(String srcSystem, UFDate begindate,
			UFDate enddate) throws BusinessException {
		// Only srcSystem is encoded. The dates enter the SQL through their string form; each bound
		// is optional and inclusive.
		srcSystem = NCESAPI.sqlEncode(srcSystem);
		String sql = "select distinct " + "src_relationid"
				+ " from " + OperatingLogVO.getDefaultTableName() + " where "
				+ "src_system" + "='" + srcSystem + "' ";
		if (begindate != null)
			sql = sql + " and " + "src_busidate" + ">='"
					+ begindate + "' ";
		if (enddate != null)
			sql = sql + " and " + "src_busidate" + "<='"
					+ enddate + "' ";
		// Returns the distinct src_relationid values, or null when there are none.
		String[] rs = (String[]) new BaseDAO().executeQuery(sql,
				new ResultSetProcessor() {
					@Override
					public Object handleResultSet(ResultSet rs)
							throws SQLException {
						String[] result = null;
						ArrayList<String> formulalist = new ArrayList<String>();
						while (rs.next())
							formulalist.add(rs.getString(1));
						if (!formulalist.isEmpty()) {
							result = new String[formulalist.size()];
							formulalist.toArray(result);
						}
						return result;
					}
				});
		return rs;
	}

	/**
	 * 判断是否存在操作日志，根据日期区间，系统，所属单据类型及所属组织判定是否存在日志
	 * 
	 * @param isDes
	 *            是否目的单据关系，true为目的，否则为源单关系
	 * @throws BusinessException
	 */
	public UFBoolean isExistsOperatingBill(String systemcode,
			String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes) throws BusinessException {
		systemcode = NCESAPI.sqlEncode(systemcode);
		billtypecode = NCESAPI.sqlEncode(billtypecode);
		pkOrg = NCESAPI.sqlEncode(pkOrg);
		String system = null, billtype = null, org = null;
		// A null isDes means destination mode, which selects the des_ columns for system, bill
		// type and org.
		isDes = isDes == null ? UFBoolean.TRUE : isDes;
		if (isDes.booleanValue()) {
			system = "des_system";
			billtype = "des_billtype";
			org = "des_org";
		} else {
			system = "src_system";
			billtype = "src_billtype";
			org = "src_org";
		}
		// Each clause starts with " and " so any subset of filters can be appended. The leading "
		// and" is stripped later.
		String wherepart = "";
		if (systemcode != null)
			wherepart += " and " + system + "='" + systemcode + "' ";
		if (billtypecode != null)
			wherepart += " and " + billtype + "='" + billtypecode + "' ";
		if (pkOrg != null)
			wherepart += " and " + org + "='" + pkOrg + "' ";
		// In destination mode, a row is dated by des_busidate when that is set and by src_busidate
		// otherwise; s1 and s2 hold those two branches. With begindate D alone, the added clause
		// is ((isnull(des_busidate,'~')<>'~' and des_busidate>='D') or
		// (isnull(des_busidate,'~')='~' and src_busidate>='D')). Source mode filters src_busidate
		// directly.
		if (begindate != null || enddate != null) {
			String s1 = " isnull(" + "des_busidate"
					+ ",'~')<>'~' ", s2 = " isnull(" + "des_busidate"
					+ ",'~')='~' ";
			if (begindate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + ">='"
							+ begindate + "' ";
					s2 += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
				} else
					wherepart += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
			}
			if (enddate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + "<='"
							+ enddate + "' ";
					s2 += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
				} else
					wherepart += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
			}
			if (isDes.booleanValue())
				wherepart += " and (" + "(" + s1 + ") or(" + s2 + "))";
		}
		// With no filter at all, nothing is queried and FALSE is returned.
		if (wherepart.trim().length() == 0)
			return UFBoolean.FALSE;
		// Removes the first four characters, " and", leaving for example " des_system='X' ...".
		wherepart = wherepart.substring(4);
		ResultSetProcessor rsp = new ResultSetProcessor() {
			@Override
			public Object handleResultSet(ResultSet rs) throws SQLException {
				// count(1) returns one row, so this yields that count, or 0 if no row comes back.
				Integer result = 0;
				while (rs.next())
					result = rs.getInt(1);
				return result;
			}
		};
		String sql = "select count(1) from "
				+ OperatingLogVO.getDefaultTableName() + " where " + wherepart;
		BaseDAO baseDAO = new BaseDAO();
		Integer rs = (Integer) baseDAO.executeQuery(sql, rsp);

		// Counts the summary relation table with the same filter, limited to rows whose groupid is
		// null or "~". A match in either table gives TRUE.
		sql = "select count(1) from " + SumRelationVO.getDefaultTableName()
				+ " where " + wherepart + " and isnull("
				+ "groupid" + ",'~')='~'";
		Integer rs2 = (Integer) baseDAO.executeQuery(sql, rsp);
		rs += rs2;
		return UFBoolean.valueOf(rs > 0);
	}

	/**
	 * 根据日期区间，系统，所属单据类型及所属组织查询操作日志和汇总关系中的单据主键
	 * 
	 * @param isDes
	 *            是否目的单据关系，true为目的，否则为源单关系
	 * @throws BusinessException
	 */
	public String[] queryOperatingBill(String systemcode, String billtypecode,
			String pkOrg, UFDate begindate, UFDate enddate, UFBoolean isDes)
			throws BusinessException {
		systemcode = NCESAPI.sqlEncode(systemcode);
		billtypecode = NCESAPI.sqlEncode(billtypecode);
		pkOrg = NCESAPI.sqlEncode(pkOrg);
		String system = null, billtype = null, org = null;
		// Same defaulting and filter as isExistsOperatingBill; without any filter this method
		// returns null.
		isDes = isDes == null ? UFBoolean.TRUE : isDes;
		if (isDes.booleanValue()) {
			system = "des_system";
			billtype = "des_billtype";
			org = "des_org";
		} else {
			system = "src_system";
			billtype = "src_billtype";
			org = "src_org";
		}
		String wherepart = "";
		if (systemcode != null)
			wherepart += " and " + system + "='" + systemcode + "' ";
		if (billtypecode != null)
			wherepart += " and " + billtype + "='" + billtypecode + "' ";
		if (pkOrg != null)
			wherepart += " and " + org + "='" + pkOrg + "' ";
		if (begindate != null || enddate != null) {
			String s1 = " isnull(des_busidate,'~')<>'~' ", s2 = " isnull(des_busidate,'~')='~' ";
			if (begindate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + ">='"
							+ begindate + "' ";
					s2 += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
				} else
					wherepart += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
			}
			if (enddate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + "<='"
							+ enddate + "' ";
					s2 += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
				} else
					wherepart += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
			}
			if (isDes.booleanValue())
				wherepart += " and (" + "(" + s1 + ") or(" + s2 + "))";
		}
		if (wherepart.trim().length() == 0)
			return null;
		wherepart = wherepart.substring(4);
		ResultSetProcessor rsp = new ResultSetProcessor() {
			@Override
			public Object handleResultSet(ResultSet rs) throws SQLException {
				ArrayList<String> pklist = new ArrayList<String>();
				while (rs.next())
					pklist.add(rs.getString(1));
				return pklist;
			}
		};

		// Reads des_relationid in destination mode and src_relationid otherwise.
		String selectfield = null;
		if (isDes.booleanValue())
			selectfield = "des_relationid";
		else
			selectfield = "src_relationid";
		String sql = "select distinct " + selectfield + " from "
				+ OperatingLogVO.getDefaultTableName() + " where " + wherepart;
		BaseDAO baseDAO = new BaseDAO();
		List<String> rs1 = (List<String>) baseDAO.executeQuery(sql, rsp);

		// Runs a second query over the summary relation table, restricted to rows whose groupid is
		// null or "~".
		sql = "select distinct " + selectfield + " from "
				+ SumRelationVO.getDefaultTableName() + " where " + wherepart
				+ " and isnull(" + "groupid" + ",'~')='~' ";
		List<String> rs2 = (List<String>) baseDAO.executeQuery(sql, rsp);

		// Concatenates both lists and skips nulls. DISTINCT applies only within each query, so an
		// id found in both tables appears twice. An empty result returns null.
		List<String> rs = new ArrayList<String>();
		if (rs1 != null) {
			for (String s : rs1) {
				if (s == null)
					continue;
				rs.add(s);
			}
		}

		if (rs2 != null) {
			for (String s : rs2) {
				if (s == null)
					continue;
				rs.add(s);
			}
		}
		return rs.isEmpty() ? null : rs.toArray(new String[0]);
	}

	/**
	 * 根据日期区间，系统，所属单据类型及所属组织查询操作日志和汇总关系
	 * 
	 * @param isDes
	 *            是否目的单据关系，true为目的，否则为源单关系
	 * @param fields
	 *            查询的字段，为null时查询全部字段
	 * @throws BusinessException
	 */
	public FipBasicRelationVO[] queryOperatingMsg(String systemcode,
			String billtypecode, String pkOrg, UFDate begindate,
			UFDate enddate, UFBoolean isDes, String[] fields)
			throws BusinessException {
		systemcode = NCESAPI.sqlEncode(systemcode);
		billtypecode = NCESAPI.sqlEncode(billtypecode);
		pkOrg = NCESAPI.sqlEncode(pkOrg);
		String system = null, billtype = null, org = null;
		// Same defaulting and filter rules as queryOperatingBill.
		isDes = isDes == null ? UFBoolean.TRUE : isDes;
		if (isDes.booleanValue()) {
			system = "des_system";
			billtype = "des_billtype";
			org = "des_org";
		} else {
			system = "src_system";
			billtype = "src_billtype";
			org = "src_org";
		}
		String wherepart = "";
		if (systemcode != null)
			wherepart += " and " + system + "='" + systemcode + "' ";
		if (billtypecode != null)
			wherepart += " and " + billtype + "='" + billtypecode + "' ";
		if (pkOrg != null)
			wherepart += " and " + org + "='" + pkOrg + "' ";
		if (begindate != null || enddate != null) {
			String s1 = " isnull(" + "des_busidate"
					+ ",'~')<>'~' ", s2 = " isnull(" + "des_busidate"
					+ ",'~')='~' ";
			if (begindate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + ">='"
							+ begindate + "' ";
					s2 += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
				} else
					wherepart += " and " + "src_busidate" + ">='"
							+ begindate + "' ";
			}
			if (enddate != null) {
				if (isDes.booleanValue()) {
					s1 += " and " + "des_busidate" + "<='"
							+ enddate + "' ";
					s2 += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
				} else
					wherepart += " and " + "src_busidate" + "<='"
							+ enddate + "' ";
			}
			if (isDes.booleanValue())
				wherepart += " and (" + "(" + s1 + ") or(" + s2 + "))";
		}
		if (wherepart.trim().length() == 0)
			return null;
		wherepart = wherepart.substring(4);
		BeanListProcessor processor = new BeanListProcessor(
				OperatingLogVO.class);

		// Both tables use the same select list, so each named field must exist in both. Null
		// fields selects every column.
		String buildSelectSql = buildSelectSql(fields);
		String sql = buildSelectSql + " from "
				+ OperatingLogVO.getDefaultTableName() + " where " + wherepart;

		BaseDAO baseDAO = new BaseDAO();
		// Operating-log rows come back as OperatingLogVO beans and summary rows as SumRelationVO
		// beans. Each is converted to FipBasicRelationVO, with operating-log entries first.
		Collection<OperatingLogVO> rs1 = (Collection<OperatingLogVO>) baseDAO
				.executeQuery(sql, processor);

		sql = buildSelectSql + " from " + SumRelationVO.getDefaultTableName()
				+ " where " + wherepart + " and isnull("
				+ "groupid" + ",'~')='~' ";
		Collection<SumRelationVO> rs2 = (Collection<SumRelationVO>) baseDAO
				.executeQuery(sql, new BeanListProcessor(SumRelationVO.class));

		List<FipBasicRelationVO> rs = new ArrayList<FipBasicRelationVO>();
		if (rs1 != null) {
			for (OperatingLogVO s : rs1) {
				if (s == null)
					continue;
				FipBasicRelationVO tempvo = null;
				tempvo = FipBasicRelationVO.convertFromOperatingVO(s);
				rs.add(tempvo);
			}
		}

		if (rs2 != null) {
			for (SumRelationVO s : rs2) {
				if (s == null)
					continue;
				FipBasicRelationVO tempvo = null;
				tempvo = FipBasicRelationVO.convertFromSumRelationVO(s);
				rs.add(tempvo);
			}
		}
		return rs.isEmpty() ? null : rs.toArray(new FipBasicRelationVO[0]);
	}

	/**
	 * 构建查询语句的select部分
	 */
	private String buildSelectSql(String[] fields) {
		// With fields present, builds a distinct select from the non-null entries; for example
		// {"a", null, "b"} gives "SELECT distinct a,b".
		StringBuffer buffer = new StringBuffer();
		if (fields == null) {
			buffer.append("SELECT * ");
		} else {
			buffer.append("SELECT distinct ");
			// 需要去除字段为null的特殊情况
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					buffer.append(fields[i]).append(",");
				}
			}
			// Drops the comma after the last appended field.
			buffer.setLength(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * 查找是否存在凭证生成规则
	 * 
	 * @param src_billtype
	 *            来源单据类型
	 * @return 存在生成标志为1或设置了过滤公式的平台设置时返回true
	 * @throws BusinessException
	 */
	public UFBoolean queryGenerateFlagByBill(String src_billtype) throws BusinessException {
		// A blank or null source type gives FALSE without touching any cache.
		if (StringUtils.isBlank(src_billtype)) {
			return UFBoolean.FALSE;
		}
		// Clears the FIP caches on every call, before the group's configs are read.
		FipBSCacheCleaner.clearAllCache();
		// Configs are looked up for the current invocation's login group, not for a passed-in
		// group.
		String loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
		ConfigVO[] vos = FipConfigCache.getCacheData(loginPk_group,
				src_billtype, false);

		// flag becomes true at the first config with generateflag 1 or a non-blank leachformula,
		// and the loop stops there. Otherwise it holds the last config's result, which is false.
		boolean flag = UFBoolean.FALSE.booleanValue();
		if (vos != null && vos.length > 0) {
			for (int i = 0; i < vos.length; i++) {
				ConfigVO configVO = vos[i];
				flag = (configVO.getGenerateflag() != null && configVO
						.getGenerateflag().intValue() == 1)
						|| StringUtils.isNotBlank(configVO.getLeachformula());
				if (flag)
					break;
			}
		} else {
			Logger.debug("平台设置中没有关于该单据类型的具体设置，所以无法通过会计平台传递下游到下游单据，请检查会计平台的平台设置，单据类型："
					+ src_billtype);
		}
		return UFBoolean.valueOf(flag);
	}

	public String[] getBillMappingFields(String src_billtype, String pk_group)
			throws BusinessException {
		// Returns an empty array, never null, unless both parameters are on and mappings exist.
		String[] billMappingFields = new String[0];

		// 是否启用明细台账参数 true 启用 false 不启用
		UFBoolean useDetailTemp = UFBoolean.valueOf(DetailBookTransUtil.isEnableDLParam());
		// 启用发票生成凭证科目汇总参数
		UFBoolean useTxBillSum = SysInitQueryForNcc.getParaBoolean(
				"GLOBLE00000000000000", "FIP007");
		// A null result for FIP007 counts as off; that parameter is read under the fixed
		// GLOBLE00000000000000 key.
		if (useDetailTemp.booleanValue()
				&& useTxBillSum != null && useTxBillSum.booleanValue()) {
			BillMappingVO vo = new BillMappingVO();
			vo.setPk_billtype(src_billtype);
			vo.setPk_group(pk_group);
			// Looks up the mappings of src_billtype in pk_group through the IFipBillMappingService
			// obtained from NCLocator.
			BillMappingVO[] billMaps = NCLocator.getInstance()
					.lookup(IFipBillMappingService.class)
					.queryBillMappingByVO(vo);
			if (ArrayUtils.isNotEmpty(billMaps)) {
				// Drops mappings whose entity_attr is null or "~". Each remaining mapping yields
				// the first character of entity_attr, then attrcode, then "@"; for example
				// entity_attr "body" with attrcode "def1" gives "bdef1@". Duplicates are removed,
				// keeping first-seen order. An empty entity_attr throws
				// StringIndexOutOfBoundsException at charAt(0).
				billMappingFields = Arrays
						.stream(billMaps)
						.filter(billMappingVo -> (billMappingVo.getEntity_attr() != null && !billMappingVo
								.getEntity_attr().equals("~")))
						.map(billMappingVo -> {
							String attr = billMappingVo.getEntity_attr();
							String attrCode = billMappingVo.getAttrcode();
							return attr.charAt(0) + attrCode + "@";
						}).distinct().toArray(String[]::new);
			}
		}
		return billMappingFields;
	}
}
