/*
 * Rewrites a formula string into readable text in three passes. The first pass replaces formula
 * variables with display names from the bill type's metadata entity and bill item cache. The
 * second turns each getBD(...) call into "[entity display name:document name]". The third turns
 * each matchview(...) call into "[display code / display name]". The three replace methods share
 * no state, and each returns a new string that feeds the next pass.
 */
package nc.impl.fip.transtemplate.tool;

import java.util.HashMap;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.cache.memcache.ClassDefineCache;
import nc.itf.fip.cache.memcache.FipBillItemCache;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.md.model.IBusinessEntity;
import nc.md.model.IComponent;
import nc.md.util.MDUtil;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.bd.meta.IBDObject;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.pub.FipLangTool;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class FormulaTranslator {

	/**
	 * Passes run in a fixed order: parameters, then getBD, then matchview. If any pass throws, the
	 * error is logged and the result of the last completed pass is returned. A null formula comes
	 * back as null.
	 */
	public static String translate(String formula,String pk_group,String pk_org,String pk_billtype, String des_billtype) {
		String rs = formula;
		if (rs != null) {
			try {
				rs = replace_parameter(rs, pk_group, pk_billtype);
				rs = replace_getBD(rs);
				rs = replace_MatchView(rs, pk_group, pk_org, des_billtype);
			} catch (Exception e) {
				Logger.error("", e);
			}
		}
		return rs;
	}

	/**
	 * Starts at the first quote after formulabegin and then skips five more, landing on the sixth
	 * quote, which closes the third quoted argument. It returns the first ")" after that quote, or
	 * a negative value if no quote follows formulabegin.
	 */
	private static int getEndIndex_getBD(String subs, int formulabegin) {
		int formulaend = subs.indexOf("\"", formulabegin);// 公式内容定位--实体
		if (formulaend > 0) {
			for (int i = 0; i < 5; i++) {
				formulaend = subs.indexOf("\"", formulaend + 1);
			}
			formulaend = subs.indexOf(")", formulaend);
		}
		return formulaend;
	}

	/**
	 * Works on a shrinking remainder. Each match appends the text before it plus its replacement
	 * to rs, and the search continues after the closing ")". When no end is found the loop stops
	 * and the rest of the text is copied through unchanged.
	 */
	private static String replace_getBD(String formula) {
		String keyword = "getBD(";
		StringBuffer rs = new StringBuffer();
		if (formula != null) {
			int keylength = keyword.length();
			String subs = formula;
			int formulabegin = subs.indexOf(keyword);// 公式起始位置
			int formulaend = -1;// 公式结束位置
			while (formulabegin >= 0) {
				formulaend = getEndIndex_getBD(subs, formulabegin);
				if (formulaend >= 0) {
					String tmpf = subs.substring(formulabegin, formulaend + 1);// 公式
					tmpf = tmpf.substring(keylength, tmpf.length() - 1);// 参数
					// With arguments ("e1","x","d1"), tmpf is "e1","x","d1" in quotes, and
					// splitting on quotes gives ["", e1, ",", x, ",", d1]. The odd indexes 1, 3
					// and 5 therefore hold the three values.
					String[] split2 = tmpf.split("\"");
					// 只取参数值 ，忽略两个"符号后逗号
					String[] split = new String[] { split2[1], split2[3], split2[5] };
					String entityid = split[0];// 实体id
					String docpk = split[2];// 档案pk
					// 获取档案数据
					try {
						// 取实体显示名
						IBean entityBean = MDBaseQueryFacade.getInstance().getBeanByID(entityid);
						// 取档案名称
						IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(entityid);
						// Without a usable accessor, the name column comes from the entity's
						// IBDObject "name" mapping and is read straight from the entity's table by
						// primary key. The pk itself is shown when no row is found.
						if (accessor == null || accessor instanceof NullGeneralAccessor) {
							// 找不到访问器时，直接按实体对应的表查询名称
							String table_name = entityBean.getTable().getName();// 表名
							String primaryKeyName = entityBean.getTable().getPrimaryKeyName();// 主键列
							// 将以实体方式接口取值转为以数据库表方式取值
							Map<String, String> name_path_map = ((IBusinessEntity) entityBean).getBizInterfaceMapInfo(IBDObject.class.getName());
							String displayfield = name_path_map.get("name");// 显示列
							String sql = "select " + displayfield + " from " + table_name + " where " + primaryKeyName + " =? ";
							SQLParameter param = new SQLParameter();
							param.addParam(docpk);
							String docname = (String) new BaseDAO().executeQuery(sql, param, new ColumnProcessor());
							if (docname != null) {
								tmpf = "[" + entityBean.getDisplayName() + ":" + docname + "]";
							} else {
								tmpf = "[" + entityBean.getDisplayName() + ":" + docpk + "]";
							}
						} else {
							IBDData bddoc = accessor.getDocByPk(docpk);
							String docname;
							if (bddoc == null) {
								// 取不到档案时显示档案pk
								docname = docpk;
							} else {
								docname = bddoc.getName().toString();
							}
							tmpf = "[" + entityBean.getDisplayName() + ":" + docname + "]";
						}
					} catch (Exception e) {
						// If the document lookup fails, the third argument is tried as a metadata
						// bean id and shown after a localized label. If that also fails, only the
						// raw value is shown in brackets.
						try {
							IBean entityBean = MDBaseQueryFacade.getInstance().getBeanByID(docpk);
							tmpf = "[" + NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0", "01017clt-0099") + ":" + entityBean.getDisplayName() + "]";
						} catch (Exception ex) {
							tmpf = "[" + docpk + "]";
						}
					}
					// Offsets in subs restart at zero after it is cut, so formulaend is reset to
					// keep the next search relative to the new remainder.
					rs.append(subs.substring(0, formulabegin)).append(tmpf);
					subs = subs.substring(formulaend + 1);
					formulabegin = subs.indexOf(keyword);
					formulaend = -1;
				} else {
					formulabegin = -1;
				}
			}
			rs.append(subs);
		}
		return rs.toString();
	}

	private static String replace_MatchView(String formula, String pk_group, String pk_org, String des_billtype) {
		String keyword = "matchview(";
		String rs = "";
		if (formula != null && keyword != null) {
			int keylength = keyword.length();
			String subs = formula;
			int formulabegin = subs.indexOf(keyword);// 公式起始位置
			int formulaend = -1;// 公式结束位置
			while (formulabegin >= 0) {
				// On the first pass formulaend is -1, so the quote search starts just after
				// formulabegin. The loop reaches the sixth quote, and the ")" after it ends the
				// call. The class-define pk is the third quoted argument, read with the same
				// odd-index split used for getBD.
				for (int i = 0; i < 6; i++) {
					formulaend = subs.indexOf("\"", Math.max(formulaend, formulabegin) + 1);// 公式内容定位
				}
				formulaend = subs.indexOf(")", formulaend);
				if (formulaend >= 0) {
					String tmpf = subs.substring(formulabegin, formulaend + 1);// 公式
					tmpf = tmpf.substring(keylength, tmpf.length() - 1);// 参数
					String[] split2 = tmpf.split("\"");
					// 只取参数值 ，忽略两个"符号后逗号
					String[] split = new String[] { split2[1], split2[3], split2[5] };
					// The pk is looked up in the class-define cache under the group, org and
					// destination bill type. The result is rendered as display code and
					// current-language display name.
					String pk = split[2];
					// 获取档案数据
					ClassDefineVO defineVO = ClassDefineCache.getCacheData(pk_group, pk_org, des_billtype, pk);
					// 格式：[显示编码 / 显示名称]
					tmpf = "[" + defineVO.getDisplaycode() + " / " + FipLangTool.getCurrLangValue(defineVO, "displayname") + "]";
					rs = rs + subs.substring(0, formulabegin) + tmpf;
					subs = subs.substring(formulaend + 1);
					formulabegin = subs.indexOf(keyword);
					formulaend = -1;
				} else {
					formulabegin = -1;
				}
			}
			rs = rs + subs;
		} else {
			rs = formula;
		}
		return rs;
	}

	private static String replace_parameter(String formula, String pk_group, String pk_billtype) {
		FipFormulaParser parser = new FipFormulaParser();
		String[] varryNames = parser.getVarryNames(formula);
		if (varryNames != null) {
			formula = parser.getFormulaParse().replaceVariableInExpression(formula, getFieldsMap(varryNames, pk_group, pk_billtype));
		}
		return formula;
	}

	private static Map<String, String> getFieldsMap(String[] varryNames, String pk_group, String pk_billtype) {
		Map<String, String> map = getEntityFieldsMap(varryNames, pk_billtype);

		Map<String, String> map1 = getBillItemFieldsMap(varryNames, pk_group, pk_billtype);

		// Entity keys all start with "$" and bill-item keys with "@" or "#", so putAll never
		// overwrites an entry.
		map.putAll(map1);
		return map;
	}

	/**
	 * 实体字段
	 */
	private static Map<String, String> getEntityFieldsMap(String[] varryNames, String pk_billtype) {
		HashMap<String, String> rs = new HashMap<String, String>();
		if (varryNames != null) {
			IBean entity = null;
			for (String field : varryNames) {
				if (field != null && field.startsWith("$")) {
					String varryname = field;
					if (varryname.endsWith("@")) {
						varryname = varryname.substring(0, varryname.length() - 1);
					}
					// 去前面$符号
					varryname = varryname.substring(1);
					// The entity is resolved from the bill type's component and its primary
					// business entity only when a "$" variable first appears. If resolution fails,
					// entity stays null and is retried for the next "$" variable.
					if (entity == null) {
						try {
							String billcomponent = PfDataCache.getBillType(pk_billtype).getComponent();
							IComponent icom = MDBaseQueryFacade.getInstance().getComponentByName(billcomponent);
							String entityid = icom.getPrimaryBusinessEntity().getID();
							entity = MDBaseQueryFacade.getInstance().getBeanByID(entityid);
						} catch (Exception e) {
							Logger.error("", e);
						}
					}
					// Without an entity the variable maps to itself. If path conversion fails it
					// maps to "$null". For example "$pk_org@" is trimmed to the path "pk_org" and
					// becomes "$" plus that path's display name.
					String displayname = field;
					if (entity != null) {
						try {
							displayname = MDUtil.ConvertPathToDisplayName(entity, varryname);
						} catch (Exception e) {
							Logger.error("", e);
							displayname = "null";
						}
						displayname = "$" + displayname;
					}
					rs.put(field, displayname);
				}
			}
		}
		return rs;
	}

	private static Map<String, String> getBillItemFieldsMap(String[] varryNames, String pk_group, String pk_billtype) {
		HashMap<String, String> rs = new HashMap<String, String>();
		if (varryNames != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			BillItemVO[] vos = null;
			try {
				vos = FipBillItemCache.getCacheData(pk_group, pk_billtype);
			} catch (BusinessException e) {
				Logger.error("", e);
			}
			if (vos != null) {
				for (BillItemVO billItemVO : vos) {
					// Head items (position 1) are keyed with "@" and all others with "#". For
					// example, a body item with attrcode "amount" is keyed "#amount", matching a
					// formula variable "#amount" or "#amount@".
					map.put((billItemVO.getPosition() == 1 ? "@" : "#") + billItemVO.getAttrcode(),
							FipLangTool.getCurrLangValue(billItemVO, "attrname"));
				}
			}
			for (String field : varryNames) {
				if (field != null && (field.startsWith("@") || field.startsWith("#"))) {
					String varryname = field;
					String displayname = field;
					if (varryname.endsWith("@")) {
						varryname = varryname.substring(0, varryname.length() - 1);
					}
					String itemname = map.get(varryname);
					if (itemname != null) {
						// The original prefix character is kept. A variable with no matching bill
						// item maps to itself.
						displayname = field.substring(0, 1) + itemname;
					}
					rs.put(field, displayname);
				}
			}
		}
		return rs;
	}
}
