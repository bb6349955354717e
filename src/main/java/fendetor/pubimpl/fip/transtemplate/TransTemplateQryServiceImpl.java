/*
 * Finds transfer templates (rows of fip_transtemplate read through IFipTransTemplate.queryByWhere)
 * for a source and destination bill type by building SQL where clauses from a condition map, with
 * quoted values passed through escapeSql. queryTransTemplateByCond links handler objects into a
 * chain that tries the destination org, its assignments, an optional group-level org and then the
 * global level. queryTransTemplateByCondOld does the org fallback inside one clause and falls back
 * to the global group query when it does not get exactly one row. queryTemplateFactorInfo
 * describes the bill's guarding document type and lists the factor1 values of matching templates
 * with display names.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.opreatinglog.IBillTypeService;
import nc.itf.fip.transtemplate.FipTemplateUtil;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.md.model.IBusinessEntity;
import nc.md.model.impl.BusinessEntity;
import nc.md.model.type.IType;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.bd.meta.IBDObject;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.pub.FipOrgProcessCenter;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.commons.lang.StringUtils;
import fendetor.pubitf.fip.transtemplate.ITransTemplateQryService;
import fendetor.pubitf.platform.meta.IMetaQueryService;

public class TransTemplateQryServiceImpl implements ITransTemplateQryService {
	/**
	 * Number of factor columns, factor1 to factorN, that the condition clauses match on.
	 */
	private int factorcount = 3;

	/**
	 * Queries the global group's templates for the map's bill types, optional code and factors,
	 * returning a one-element array holding the default template, or the first row when none is
	 * default. Returns null when the query returns null, and also if the exception wrapper returns
	 * instead of throwing.
	 */
	private TransTemplateVO[] queryGlobalTransTemplateByCond(Map<String, Object> map) throws BusinessException {
		String src_billtype = (String)map.get("src_billtype");
		String des_billtype = (String)map.get("des_billtype");
		String code = (String)map.get("code");
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		try {
			String strWhere = " src_billtype='"+escapeSql(src_billtype)+"' and "+
					"des_billtype"+"='"+escapeSql(des_billtype)+"' and "+
					"pk_group"+"='"+ "GLOBLE00000000000000"+"' ";
			if(StringUtils.isNotEmpty(code)){
				strWhere += " and " + "code" + "='" + escapeSql(code) + "'";
			}
			String strf;
			// Dropping the last character of "factor1" gives the prefix "factor", so key + (i + 1)
			// yields factor1, factor2, factor3.
			String key = "factor1".substring(0, "factor1".length() - 1);
			for (int i = 0; i < factorcount; i++) {
				strf = (String) map.get(key + (i + 1));
				// A factor present in the map must match exactly; an absent one matches only null
				// or '~' columns. Example: map with factor1 = "A" only adds " and factor1='A' and
				// isnull(factor2,'~')='~' and isnull(factor3,'~')='~'".
				if(strf!=null)
					strWhere +=" and "+key + (i + 1)+"='"+ escapeSql(strf) + "' ";
				else
					strWhere +=" and isnull("+key + (i + 1)+",'~')='~' ";
			}
			TransTemplateVO[] rs = ip.queryByWhere(strWhere);
			if(rs==null){
				 return null;
			}
			// The default flag wins over row order; with no default row the first returned row is
			// used.
			TransTemplateVO [] resultVos = new TransTemplateVO[1];
			for(TransTemplateVO vo :rs){
				if(vo.getIsdefault().booleanValue()){
					resultVos[0] = vo;
					break;
				}
			}
			if(resultVos[0] == null){
				resultVos[0] = rs[0];
			}
			return resultVos;
		}catch (BusinessException e) {
			ExceptionUtils.wrapBusinessException(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Returns null unless src_billtype, des_billtype and des_org are all present; pk_group falls
	 * back to the caller's group from the invocation context.
	 */
	public TransTemplateVO[] queryTransTemplateByCondOld(
			Map<String, Object> map) throws BusinessException {
		String src_billtype = (String) map.get("src_billtype");
		String des_billtype = (String) map.get("des_billtype");
		String orgpk = (String) map.get("des_org");
		String loginPk_group = (String) map.get("pk_group");
		if (src_billtype == null || des_billtype == null || orgpk == null)
			return null;

		IFipTransTemplate ip = NCLocator.getInstance().lookup(
				IFipTransTemplate.class);
		try {
			if(StringUtils.isEmpty(loginPk_group)){
				loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
			}
			String strWhere = " src_billtype='" + escapeSql(src_billtype) + "' and "
					+ "des_billtype" + "='" + escapeSql(des_billtype) + "' and "
					+ "pk_group" + "='" + escapeSql(loginPk_group) + "' ";
			String strf;
			String[] factors2 = new String[factorcount];
			String key = "factor1".substring(0, "factor1".length() - 1);
			for (int i = 0; i < factors2.length; i++) {
				strf = (String) map.get(key + (i + 1));
				if(strf!=null)
					strWhere +=" and "+key + (i + 1)+"='"+ escapeSql(strf) + "' ";
				else
					strWhere +=" and isnull("+key + (i + 1)+",'~')='~' ";
			}
			// The global group skips the org clause entirely and uses the global query, discarding
			// the clause built so far.
			if("GLOBLE00000000000000".equals(loginPk_group)){
				return queryGlobalTransTemplateByCond(map);
			}
			if (orgpk == null) {
				strWhere += " and pk_org ='~' ";
			} else {
				// The group-level org comes from FipOrgProcessCenter.getGroupOrgPK, with '~'
				// standing for none.
				String pk_setofbook = "~";
				String groupOrgPK = FipOrgProcessCenter.getGroupOrgPK(loginPk_group,
						des_billtype, orgpk);
				if (groupOrgPK != null)
					pk_setofbook = groupOrgPK;
				// Matches the org's own rows, or group-org rows only when no row with the same
				// group, bill types and factors exists for the org itself, so an org-level
				// template hides the group-level one.
				strWhere += (" and (pk_org ='" + escapeSql(orgpk) + "'" + " or (pk_org ='"
						+ escapeSql(pk_setofbook) + "' and not exists (select 1"
						+ " from fip_transtemplate tab2 where tab2.pk_group=fip_transtemplate.pk_group"
						+ " and tab2.src_billtype=fip_transtemplate.src_billtype"
						+ " and tab2.des_billtype=fip_transtemplate.des_billtype ");
				// Inside the subquery, present factors are correlated to the outer row's columns,
				// while absent factors require the inner row's column to be null or '~'.
				for (int i = 0; i < factors2.length; i++) {
					strf = (String) map.get(key + (i + 1));
					if(strf!=null)
						strWhere +=" and tab2."+key + (i + 1)+"=fip_transtemplate."+key + (i + 1)+" ";
					else
						strWhere +=" and isnull(tab2."+key + (i + 1)+",'~')='~' ";
				}
				strWhere += " and tab2.pk_org='"+escapeSql(orgpk)+"'))) ";
			}
			TransTemplateVO[] rs = ip.queryByWhere(strWhere);
			// No rows or more than one row both fall back to the global template query.
			if (rs == null || rs.length != 1) {
				return queryGlobalTransTemplateByCond(map);
			}
			return rs;
		} catch (BusinessException e) {
			ExceptionUtils.wrapBusinessException(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**
	 * Result keys are id, displayname, refpath and values; the map stays empty when the bill
	 * register entry or its defdoc1 is missing. A failed register lookup is only logged and
	 * treated as missing.
	 */
	public Map<String, Object> queryTemplateFactorInfo(String src_billtype_in,
			String des_billtype_in, String orgpk) throws BusinessException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
		BillRegisterVO billRegisterInfo = null;
		try {
			billRegisterInfo = FipBillRegisterCache.getInstance()
					.getBillRegisterInfo(loginPk_group, src_billtype_in);
		} catch (BusinessException ex) {
			Logger.error("", ex);
		}
		if (billRegisterInfo != null) {
			String defdoc1 = billRegisterInfo.getDefdoc1();// 拉单模板主要的一个守门要素档案
			if (defdoc1 == null || defdoc1.length() <= 0)
				return resultMap;
			// refModelName is read only when the type is a BusinessEntity and otherwise stays
			// empty.
			IType typeByID = MDBaseQueryFacade.getInstance().getTypeByID(defdoc1,
					300);
			String typeid = typeByID.getID();
			String refModelName = "";
			if (typeByID instanceof BusinessEntity) {
				BusinessEntity typeByID1 = (BusinessEntity) typeByID;
				refModelName = typeByID1.getRefModelName();

			}
			String displayName = typeByID.getDisplayName();

			resultMap.put("id", typeid);
			resultMap.put("displayname", displayName);
			
			IMetaQueryService metaQueryService = NCLocator.getInstance().lookup(
					IMetaQueryService.class);
			Map<String, Map<String, String>>  refInfoMap = metaQueryService.queryRefInfoByClassIds2(new String[]{defdoc1});
			// refpath is taken from the entry keyed by the class id, else the entry keyed by
			// refModelName, else left as an empty string.
			if(refInfoMap!=null){
				String refpath ="";
				if(refInfoMap.get(defdoc1)!=null){
					refpath = refInfoMap.get(defdoc1).get("refpath");					
				}else if(refInfoMap.get(refModelName)!=null){
					refpath = refInfoMap.get(refModelName).get("refpath");
				}
				resultMap.put("refpath", refpath);
			}
			
			// des_billtype_in 可能是 pk_billtype，先转成 billtypecode
			BilltypeVO billvo = NCLocator.getInstance()
					.lookup(IBillTypeService.class).queryByPk(des_billtype_in);
			String des_billtype = null;
			if (billvo != null) {
				des_billtype = billvo.getPk_billtypecode();
			} else {
				des_billtype = des_billtype_in;
			}

			String strWhere = "";

			strWhere = " src_billtype='" + escapeSql(src_billtype_in) + "' and "
					+ "des_billtype" + "='" + escapeSql(des_billtype) + "' and "
					+ "pk_group" + "='" + escapeSql(loginPk_group) + "' ";

			// Without an org only rows with pk_org '~' match. With one, the org-or-group-org rule
			// applies, but the subquery ignores factors, so any org row for the bill type pair
			// hides every group-org row.
			if (orgpk == null) {
				strWhere += " and pk_org ='~' ";
			} else {
				String pk_setofbook = "~";
				String groupOrgPK = FipOrgProcessCenter.getGroupOrgPK(loginPk_group,
						des_billtype, orgpk);
				if (groupOrgPK != null)
					pk_setofbook = groupOrgPK;
				strWhere += (" and (pk_org ='" + escapeSql(orgpk) + "'" + " or (pk_org ='"
						+ escapeSql(pk_setofbook) + "' and not exists (select 1"
						+ " from fip_transtemplate tab2 where tab2.pk_group=fip_transtemplate.pk_group"
						+ " and tab2.src_billtype=fip_transtemplate.src_billtype"
						+ " and tab2.des_billtype=fip_transtemplate.des_billtype ");
				strWhere = strWhere + " and tab2." + "pk_org" + "='"
						+ escapeSql(orgpk) + "'";
				strWhere += "))) ";
			}

			IFipTransTemplate ip = NCLocator.getInstance().lookup(
					IFipTransTemplate.class);
			TransTemplateVO[] templets = null;
			templets = ip.queryByWhere(strWhere);
			List<Cell> cellList = new ArrayList<Cell>();
			if (templets != null) {
				for (TransTemplateVO transTemplateVO : templets) {
					String factor1 = transTemplateVO.getFactor1();
					// Templates without factor1 add no cell.
					if (factor1 != null) {
						IBean entityBean = MDBaseQueryFacade.getInstance()
								.getBeanByID(defdoc1);
						IGeneralAccessor accessor = GeneralAccessorFactory
								.getAccessor(defdoc1);
						Cell cell = new Cell();
						cell.setValue(factor1);

						String docName = "";
						// With a real accessor the document's name is used, falling back to the
						// raw pk when no document is found; otherwise the name column mapped for
						// IBDObject is read from the entity's table with factor1 bound as a
						// parameter.
						if (accessor != null
								&& !(accessor instanceof NullGeneralAccessor)) {
							IBDData bddoc = accessor.getDocByPk(factor1);
							docName = bddoc == null ? factor1 : bddoc.getName()
									.toString();
						} else {
							String table_name = entityBean.getTable().getName();
							String primaryKeyName = entityBean.getTable()
									.getPrimaryKeyName();
							Map<String, String> name_path_map = ((IBusinessEntity) entityBean)
									.getBizInterfaceMapInfo(IBDObject.class
											.getName());

							final String displayfield = name_path_map.get("name");

							String sqlStr="select "+ displayfield + " from " + table_name
									+ " where " + primaryKeyName + " =? ";
							SQLParameter param = new SQLParameter();
							param.addParam(factor1);
							BaseDAO dao = new BaseDAO();
							docName = (String) dao.executeQuery(sqlStr,param,
									new ColumnProcessor());
						}
						cell.setDisplay(docName);
						cellList.add(cell);
					}
				}
			}
			// values is added only when at least one cell was built.
			if (cellList != null && cellList.size() > 0) {
				resultMap.put("values", cellList.toArray(new Cell[0]));
			}
		}
		return resultMap;
	}

	/**
	 * Pairs a factor value with the display text shown for it; as an inner class, each instance is
	 * tied to an enclosing service instance.
	 */
	public class Cell {
		private String display;
		private Object value;

		public String getDisplay() {
			return display;
		}

		public void setDisplay(String display) {
			this.display = display;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	/**
	 * Counts templates referencing a summary rule; an empty or '~' key throws a localized
	 * BusinessException, and no matching rows gives 0.
	 */
	public Integer queryTransTemplateCountByPkSumrule(String pkSumrule)
			throws BusinessException {
		Integer count = null;

		if (StringUtils.isEmpty(pkSumrule) || "~".equals(pkSumrule))
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0610"));
		else {
			String sqlWhere = "pk_sumrule = '" + escapeSql(pkSumrule) + "'";
			IFipTransTemplate ip = NCLocator.getInstance().lookup(
					IFipTransTemplate.class);
			TransTemplateVO[] tempVOs = ip.queryByWhere(sqlWhere);
			if (tempVOs != null && tempVOs.length > 0)
				count = tempVOs.length;
			else
				count = 0;

		}

		return count;
	}
	
	
	@Override
	public TransTemplateVO[] queryTransTemplateByCond(Map<String, Object> conditionMap) throws BusinessException {
		String src_billtype = (String) conditionMap.get("src_billtype");
		String des_billtype = (String) conditionMap.get("des_billtype");
		String orgpk = (String) conditionMap.get("des_org");
		String loginPk_group = (String) conditionMap.get("pk_group");
		if (StringUtils.isEmpty(src_billtype) || StringUtils.isEmpty(des_billtype) || StringUtils.isEmpty(orgpk)){
			return null;
		}
		if (StringUtils.isEmpty(loginPk_group)) {
			loginPk_group = InvocationInfoProxy.getInstance().getGroupId();
		}

		String pk_setofbook = "~";
		String groupOrgPK = FipOrgProcessCenter.getGroupOrgPK(loginPk_group,
				des_billtype, orgpk);
		if (groupOrgPK != null) {
			pk_setofbook = groupOrgPK;
		}
		QueryAbstractTemplateHandler baseQuery = null;
		// 预置模板与一般模板分开设计
		if("GLOBLE00000000000000".equals(loginPk_group)&&FipTemplateUtil.isEnableModifyPresetTemplateParam()){
			baseQuery = new QueryGlobalPresetTemplateHandler(conditionMap);
		}else{
			baseQuery = new QueryBaseTemplateHandler(conditionMap);
			// 单位级分配模板 代客户定义的下级单位
			QueryAssignTemplateHandler assignQuery = new QueryAssignTemplateHandler(conditionMap);
			// 全局级
			QueryGlobalTemplateHandler globalQuery = new QueryGlobalTemplateHandler(conditionMap);
			// For the global group without that setting, the base handler is left with no
			// successor, so only it runs.
			if (!"GLOBLE00000000000000".equals(loginPk_group)) {
				baseQuery
						.setNextHandler(assignQuery);
			}
			// With a group-level org the order is base(org), assign(org), base(group org),
			// assign(group org), global; otherwise base, assign, global. The group handlers get a
			// copy of the map with des_org replaced, leaving the caller's map unchanged.
			if (!"~".equals(pk_setofbook) && !StringUtils.isEmpty(pk_setofbook)) {
				HashMap<String, Object> groupConditionMap = new HashMap<String, Object>();
				groupConditionMap.putAll(conditionMap);
				groupConditionMap.put("des_org", pk_setofbook);
				QueryBaseTemplateHandler extendQuery = new QueryBaseTemplateHandler(groupConditionMap);
				QueryAssignTemplateHandler extendAssignQuery = new QueryAssignTemplateHandler(groupConditionMap);
				assignQuery.setNextHandler(extendQuery);
				extendQuery.setNextHandler(extendAssignQuery);
				extendAssignQuery.setNextHandler(globalQuery);
			} else {
				assignQuery.setNextHandler(globalQuery);
			}
		}
		// Runs the chain starting from its first handler.
		return baseQuery.handlerRequest();
	}

	// 转义单引号，防止拼接SQL时注入
	private static String escapeSql(String value) {
		// Doubles each single quote so a value cannot close the quoted literal; null stays null,
		// which string concatenation then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
