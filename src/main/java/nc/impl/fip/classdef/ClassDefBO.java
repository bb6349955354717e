/*
 * Saves and checks classification definitions (ClassDefineVO) together with their main-property
 * rows (ClassMainPropVO) and factor rows (ClassFactorVO), which live in their own tables and are
 * referenced by key. batchSave is the central path: addvos inserts child rows for new definitions
 * and writes their generated keys back, and upvos inserts cross-group copies as new rows and
 * applies child-row changes for real updates. Then the BaseService batch save runs, duplicate
 * checks run in SQL, and unreferenced child rows are deleted. Queries build parameterized where
 * clauses, sort results with ClassDefineVOComparator and attach each row's factor. The copy
 * methods clone definitions, reset their keys and feed them back through batchSave so the same
 * checks apply.
 */
package nc.impl.fip.classdef;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.impl.fip.pub.tools.SameValidator;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.itf.fip.impacfactor.IImpacFactorService;
import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassDefineVOComparator;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.classdef.ClassMainPropVO;
import nc.vo.fip.classview.ClassViewBodyVO;
import nc.vo.fip.classview.ClassViewVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.fip.pub.FipOrgProcessCenter;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.pub.StringComparator;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;
import fendetor.pubitf.fip.classdef.IWebModuleClassdefService;

/**
 * 分类接口类
 * 
 */
public class ClassDefBO extends BaseService<ClassDefineVO> {

	/**
	 * Metadata identifier handed to BaseService by the constructor; the value is used as given.
	 */
	private static final String MDID = "81fb4704-c6cb-4855-ae53-21d448d9ef48";

	public ClassDefBO() {
		super(MDID);
	}

	/**
	 * For each new definition that has a displaycode, builds a main-property row carrying its
	 * group, org, code and six display names; for each that has factors, takes only the first
	 * factor. Both maps are keyed by the array index as a string so generated keys can be written
	 * back to the right definition. Null or empty input is returned unchanged; otherwise the same
	 * array is returned, mutated.
	 */
	private Object[] addvos(Object[] addvo) throws DAOException {
		if (addvo != null && addvo.length > 0) {
			BaseDAO dao = new BaseDAO();
			HashMap<String, ClassMainPropVO> mainproplist = new HashMap<>();
			HashMap<String, ClassFactorVO> factorlist = new HashMap<>();

			for (int i = 0; i < addvo.length; i++) {
				if (((ClassDefineVO) addvo[i]).getDisplaycode() != null) {
					// 分类字段定义表
					ClassMainPropVO mainpropvo = new ClassMainPropVO();
					mainpropvo.setPk_group(((ClassDefineVO) addvo[i]).getPk_group());
					mainpropvo.setPk_org(((ClassDefineVO) addvo[i]).getPk_org());
					mainpropvo.setDisplaycode(((ClassDefineVO) addvo[i]).getDisplaycode());
					mainpropvo.setDisplayname(((ClassDefineVO) addvo[i]).getDisplayname());
					mainpropvo.setDisplayname2(((ClassDefineVO) addvo[i]).getDisplayname2());
					mainpropvo.setDisplayname3(((ClassDefineVO) addvo[i]).getDisplayname3());
					mainpropvo.setDisplayname4(((ClassDefineVO) addvo[i]).getDisplayname4());
					mainpropvo.setDisplayname5(((ClassDefineVO) addvo[i]).getDisplayname5());
					mainpropvo.setDisplayname6(((ClassDefineVO) addvo[i]).getDisplayname6());
					mainproplist.put("" + i, mainpropvo);
				}

				if (((ClassDefineVO) addvo[i]).getClassfactor() != null && ((ClassDefineVO) addvo[i]).getClassfactor().length > 0)
					factorlist.put("" + i, ((ClassDefineVO) addvo[i]).getClassfactor()[0]);
			}

			if (!mainproplist.isEmpty()) {
				ClassMainPropVO[] vos = new ClassMainPropVO[mainproplist.size()];
				mainproplist.values().toArray(vos);
				String[] pks = dao.insertVOArray(vos);// 分类字段定义
				// insertVOArray returns keys in the order of vos, so each object gets its own key;
				// the index-keyed map below then finds that same object, which makes HashMap value
				// order irrelevant.
				for (int i = 0; i < pks.length; i++)
					vos[i].setPk_classmainprop(pks[i]);
				// Copies the generated main-property key onto the definition so the later base
				// save stores the reference.
				for (int i = 0; i < addvo.length; i++) {
					ClassMainPropVO mainpropvo = mainproplist.get("" + i);
					if (mainpropvo != null)
						((ClassDefineVO) addvo[i]).setPk_classmainprop(mainpropvo.getPk_classmainprop());
				}
			}

			if (!factorlist.isEmpty()) {
				ClassFactorVO[] vos = new ClassFactorVO[factorlist.size()];
				factorlist.values().toArray(vos);
				String[] pks = dao.insertVOArray(vos);// 分类要素
				for (int i = 0; i < pks.length; i++)
					vos[i].setPk_classfactor(pks[i]);

				for (int i = 0; i < addvo.length; i++)
				{
					ClassFactorVO classFactorVO = factorlist.get("" + i);
					if (classFactorVO != null)
						((ClassDefineVO) addvo[i]).setPk_classfactor(classFactorVO.getPk_classfactor());
				}
			}
		}

		return addvo;
	}

	/**
	 * Splits the updates in two. Rows flagged iscopyfromgroup are turned into new rows and
	 * inserted here, with their keys appended to pklist. The rest get their main-property and
	 * factor rows updated, inserted or deleted. Only the ordinary updates are returned, or null
	 * when every row was a copy, so the base save never updates the copied rows.
	 */
	private Object[] upvos(Object[] upvo, ArrayList<String> pklist) throws BusinessException {
		if (upvo != null && upvo.length > 0) {
			BaseDAO dao = new BaseDAO();
			ArrayList<ClassDefineVO> copytoorglist = new ArrayList<>();// 跨集团分配的
			ArrayList<ClassDefineVO> uplist = new ArrayList<>();
			for (int i = 0; i < upvo.length; i++) {
				if (((ClassDefineVO) upvo[i]).getIscopyfromgroup() != null
						&& ((ClassDefineVO) upvo[i]).getIscopyfromgroup().booleanValue()) {
					copytoorglist.add((ClassDefineVO) upvo[i]);
				} else {
					uplist.add((ClassDefineVO) upvo[i]);
				}
			}
			// 分配
			if (copytoorglist.size() > 0) {
				for (int j = 0; j < copytoorglist.size(); j++) {
					// Clearing the key makes the insert generate a new one; the org comes from
					// pk_org_to_copy, the group from the caller's context, and the flag is reset
					// so the copy is stored as an ordinary row.
					copytoorglist.get(j).setPk_classdef(null);
					copytoorglist.get(j).setPk_org(copytoorglist.get(j).getPk_org_to_copy());
					copytoorglist.get(j).setIscopyfromgroup(UFBoolean.FALSE);
					copytoorglist.get(j).setPk_group(InvocationInfoProxy.getInstance().getGroupId());
				}
				// 新增分类要素
				HashMap<String, ClassFactorVO> factorlist = new HashMap<>();
				for (int j = 0; j < copytoorglist.size(); j++) {
					if (copytoorglist.get(j).getClassfactor() != null && copytoorglist.get(j).getClassfactor().length > 0)
						factorlist.put("" + j, copytoorglist.get(j).getClassfactor()[0]);
				}
				if (!factorlist.isEmpty()) {
					ClassFactorVO[] vos = new ClassFactorVO[factorlist.size()];
					factorlist.values().toArray(vos);
					String[] pks = dao.insertVOArray(vos);// 分类要素
					for (int i = 0; i < pks.length; i++)
						vos[i].setPk_classfactor(pks[i]);

					// Each copy whose index has an entry gets its new factor key; any other copy
					// gets null.
					for (int j = 0; j < copytoorglist.size(); j++) {
						if (factorlist.get("" + j) != null)
							copytoorglist.get(j).setPk_classfactor(factorlist.get("" + j).getPk_classfactor());
						else
							copytoorglist.get(j).setPk_classfactor(null);// 没有分类要素
					}
				}
				// Copies are inserted directly, not through the base batch save; keys align with
				// list order and are added to pklist so batchSave's duplicate check also covers
				// them.
				String[] pks = dao.insertVOList(copytoorglist);
				for (int j = 0; j < copytoorglist.size(); j++) {
					copytoorglist.get(j).setPk_classdef(pks[j]);
					pklist.add(pks[j]);
				}
			}
			// 处理更新的
			if (uplist.size() > 0) {
				HashMap<String, ClassFactorVO> factoraddlist = new HashMap<>();// 新增分类要素
				HashMap<String, ClassMainPropVO> mainpropuplist = new HashMap<>();// 分类主键修改
				HashMap<String, ClassFactorVO> factoruplist = new HashMap<>();// 分类要素修改
				ArrayList<String> factordellist = new ArrayList<>();
				ArrayList<String> viewdellist = new ArrayList<>();

				// Existing main-property rows for all updated definitions are loaded in a single
				// IN query and indexed by key in pkmap.
				ArrayList<String> mainpklist = new ArrayList<>();
				HashMap<String, ClassMainPropVO> pkmap = new HashMap<>();
				for (int j = 0; j < uplist.size(); j++) {
					String pk_classmainprop = uplist.get(j).getPk_classmainprop();
					if (pk_classmainprop != null)
						mainpklist.add(pk_classmainprop);
				}
				if (!mainpklist.isEmpty()) {
					Collection cvo = dao.retrieveByClause(ClassMainPropVO.class,
							SqlTools.getInStr("pk_classmainprop", mainpklist, true));
					if (cvo != null) {
						for (Object object : cvo) {
							pkmap.put(((ClassMainPropVO) object).getPk_classmainprop(), (ClassMainPropVO) object);
						}
					}
				}
				for (int j = 0; j < uplist.size(); j++) {
					// 处理分类字段定义
					String pk_classmainprop = uplist.get(j).getPk_classmainprop();
					if (pk_classmainprop != null) {
						ClassMainPropVO mainpropvo = null;
						mainpropvo = pkmap.get(pk_classmainprop);
						if (mainpropvo == null)
							mainpropvo = new ClassMainPropVO();

						// The main-property row is rewritten only when its pk_org compares equal
						// to the definition's pk_org under StringComparator; otherwise it is left
						// untouched. When no stored row was found, a blank VO is used instead.
						if (new StringComparator().compare(mainpropvo.getPk_org(), uplist.get(j).getPk_org()) == 0) {
							mainpropvo.setPk_group(uplist.get(j).getPk_group());
							mainpropvo.setPk_org(uplist.get(j).getPk_org());
							mainpropvo.setDisplaycode(uplist.get(j).getDisplaycode());
							mainpropvo.setDisplayname(uplist.get(j).getDisplayname());
							mainpropvo.setDisplayname2(uplist.get(j).getDisplayname2());
							mainpropvo.setDisplayname3(uplist.get(j).getDisplayname3());
							mainpropvo.setDisplayname4(uplist.get(j).getDisplayname4());
							mainpropvo.setDisplayname5(uplist.get(j).getDisplayname5());
							mainpropvo.setDisplayname6(uplist.get(j).getDisplayname6());
							// 保证拷贝数据pk_classmainprop不会改变
							mainpropvo.setPk_classmainprop(pk_classmainprop);
							mainpropuplist.put("" + j, mainpropvo);
						}
					}
					// 处理分类要素
					if (uplist.get(j).getClassfactor() != null && uplist.get(j).getClassfactor().length > 0) {
						if (uplist.get(j).getPk_classfactor() == null) {
							factoraddlist.put("" + j, uplist.get(j).getClassfactor()[0]);
						} else {
							uplist.get(j).getClassfactor()[0].setPk_classfactor(uplist.get(j).getPk_classfactor());
							factoruplist.put("" + j, uplist.get(j).getClassfactor()[0]);
						}
					} else if (uplist.get(j).getPk_classfactor() != null) {
						factordellist.add(uplist.get(j).getPk_classfactor());
						uplist.get(j).setPk_classfactor(null);
					}
				}
				// 新增分类要素
				if (!factoraddlist.isEmpty()) {
					ClassFactorVO[] vos = new ClassFactorVO[factoraddlist.size()];
					factoraddlist.values().toArray(vos);
					// New factor keys are mapped back by index just as in addvos.
					String[] pks = dao.insertVOArray(vos);// 分类要素
					for (int i = 0; i < pks.length; i++)
						vos[i].setPk_classfactor(pks[i]);

					for (int j = 0; j < uplist.size(); j++) {
						if (factoraddlist.get("" + j) != null) {
							uplist.get(j).setPk_classfactor(factoraddlist.get("" + j).getPk_classfactor());
						}
					}
				}
				// 修改分类字段定义
				if (!mainpropuplist.isEmpty()) {
					ClassMainPropVO[] vos = new ClassMainPropVO[mainpropuplist.size()];
					mainpropuplist.values().toArray(vos);
					dao.updateVOArray(vos);
				}
				// 修改分类要素
				if (!factoruplist.isEmpty()) {
					ClassFactorVO[] vos = new ClassFactorVO[factoruplist.size()];
					factoruplist.values().toArray(vos);
					dao.updateVOArray(vos);
				}
				// 删除分类要素
				if (!factordellist.isEmpty()) {
					String[] pks = new String[factordellist.size()];
					factordellist.toArray(pks);
					dao.deleteByPKs(ClassFactorVO.class, pks);
				}

				// 删除分类视图
				if (!viewdellist.isEmpty()) {
					String[] pks = new String[viewdellist.size()];
					viewdellist.toArray(pks);
					new ClassViewBO().deleteByPKs(pks);
				}
				// Only the ordinary updates go on to the base save.
				upvo = uplist.toArray();
			} else {
				upvo = null;
			}
		}
		return upvo;
	}

	/**
	 * 利用批量接口保存VO，并检查业务分类是否重复
	 * 
	 * @param vo
	 */
	public BatchOperateVO batchSave(BatchOperateVO vo) throws BusinessException {
		if (null == vo)
			return null;
		// Collects keys of every row saved by this call (copies, additions, updates) for the
		// table-wide duplicate check further down.
		ArrayList<String> pklist = new ArrayList<>();
		String pk_org = null ;
		String desbill = null ;
		String pk_system = null ;
		String pk_group = null ;
		//新增
		Object[] addvo = vo.getAddObjs();
		addvo = addvos(addvo);
		
		// Context values come from the first added row with a non-null pk_org. If none has one,
		// the last non-null row's values remain. These single values drive the duplicate query for
		// the whole batch.
		if(addvo != null ){
			for(Object object:addvo){
				ClassDefineVO cvo = (ClassDefineVO)object ;
				if(cvo != null ){
					pk_org = cvo.getPk_org();
					pk_system = cvo.getSrc_system();
					pk_group = cvo.getPk_group();
					desbill  = cvo.getDes_billtype();
					
					if(cvo.getPk_org() != null)
						break;
				}
			}
		}
		
		vo.setAddObjs(addvo);
		
		//修改
		Object[] upvo = vo.getUpdObjs();
		upvo = upvos(upvo,pklist);
		vo.setUpdObjs(upvo);
		//执行父类的批量保存方法
		BatchOperateVO  batchSave = batchSave(vo,ClassDefineVO.class);
		
		BaseDAO baseDAO = new BaseDAO() ;
		
		//检查新增
		Object[] objs = batchSave.getAddObjs();
		if (objs != null && objs.length > 0) {
			ArrayList<String> pklist1 = new ArrayList<>();
			for (int i = 0; i < objs.length; i++) {
				String pk = ((ClassDefineVO) objs[i]).getPk_classdef();
				if (pk != null) {
					pklist.add(pk);
					pklist1.add(pk);
				}
			}
			
			// Rejects the additions if any stored definition has the same source system and bill
			// type, a displaycode used by one of the new rows, the same group and org, and a
			// different main property. Rows sharing a main property with the new rows, including
			// the new rows themselves, are excluded by the final NOT IN.
			if(! pklist1.isEmpty() && pk_org != null ){
				String addStr = SqlTools.getInStr("pk_classdef", pklist1, true);
				// Stays "~" unless the bill register for this group and bill type has an org
				// control entity, in which case the group org key from FipOrgProcessCenter is
				// used.
				String  pk_setofbook = "~";
				BillRegisterVO billRegisterInfo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group,desbill);
				if(billRegisterInfo.getOrg_ctrl_entity1() != null){
					pk_setofbook = FipOrgProcessCenter.getGroupOrgPK(pk_group, desbill, pk_org) ;
				}
				
				List<String> args = new ArrayList<>();
				String wherep = " src_system=? and " + "des_billtype" + "=? and " + "displaycode"
						+ " in (select " + "displaycode" + " from " + ClassDefineVO.getDefaultTableName() + " where " + addStr + ")" ;
				args.add(pk_system);
				args.add(desbill);
				// For the global group, matches are sought in every other group; otherwise the
				// query is limited to the same group and org.
				if ("GLOBLE00000000000000".equals(pk_group)) {
					wherep = wherep  + " and pk_group<>'" + "GLOBLE00000000000000" + "'";
				} else {
					wherep = wherep + " and pk_group=?";
					args.add(pk_group);
					wherep = wherep + " and pk_org=?";
					// Since "~" is not empty, pk_setofbook is bound whenever there is no control
					// entity; pk_org itself is bound only when getGroupOrgPK returned null or an
					// empty string.
					if(StringUtils.isEmpty(pk_setofbook))
						args.add(pk_org);
					else
						args.add(pk_setofbook);
				}
				wherep = wherep + " and pk_classmainprop not in (select pk_classmainprop from " + ClassDefineVO.getDefaultTableName()
				+ " where "+addStr+")" ;
				
				Collection c = baseDAO.retrieveByClause(ClassDefineVO.class, wherep, toSqlParameter(args));
				if (c != null && ! c.isEmpty()) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0003"));// 当前已存在重复业务分类，不允许保存。
				}
			}
		}
		// 检查修改
		objs = batchSave.getUpdObjs();
		if (objs != null && objs.length > 0) {
			for (int i = 0; i < objs.length; i++) {
				String pk = ((ClassDefineVO) objs[i]).getPk_classdef();
				if (pk != null)
					pklist.add(pk);
			}
		}
		String inStr = SqlTools.getInStr("pk_classdef", pklist, true);
		String temptablename = null;
		// The temp table holds the distinct (pk_org, pk_group, src_system) combinations of the
		// saved rows. If creating it fails, the error is only logged and the subquery form below
		// is used.
		try {
			temptablename = TempTableTool.createTempTable("tmp_fip_classdef",
					new String[] { "pk_org", "pk_group", "src_system" }, new String[] { "varchar(60)", "varchar(60)", "varchar(60)" });
		} catch (SQLException e) {
			Logger.error("", e);
		}

		Object[][] validata = (Object[][]) null;
		// The database type is read from a short-lived connection that is always closed in
		// finally. It stays -1 when the connection is not a CrossDBConnection.
		int databaseType = -1;
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			if ((con instanceof CrossDBConnection)) {
				databaseType = ((CrossDBConnection) con).getDatabaseType();
			}
		} catch (SQLException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0020"), e);
		} finally {
			try {
				if ((con != null) && (!con.isClosed())) {
					con.close();
				}
			} catch (SQLException e) {
				Logger.error(e.getMessage(), e);
			}
		}
		String tableName = ClassDefineVO.getDefaultTableName();
		String tableNameAndSuffix = tableName + ".";
		String temptablenameAndSuffix = temptablename + ".";

		if (temptablename != null) {
			String insql = "insert into " + temptablename + " (" + "pk_org" + "," + "pk_group" + "," + "src_system" + ") select distinct " + "pk_org" + ","
					+ "pk_group" + "," + "src_system" +

					" from " + ClassDefineVO.getDefaultTableName() + " where " + inStr;

			baseDAO.executeUpdate(insql);
			// The temp table is analyzed after filling only for database type codes 7 and 14.
			if (databaseType == 7 || databaseType == 14) {
				baseDAO.executeUpdate("analyze " + temptablename);
			}
			// Joins the definition table to the temp table on org, group and source system, and
			// skips rows whose displaycode is null or "~".
			String validataSql = ", " + temptablename + " where " + tableNameAndSuffix +  "pk_org" + " = " + temptablenameAndSuffix +  "pk_org"
					+ " and " + tableNameAndSuffix + "src_system" + " = " + temptablenameAndSuffix + "src_system" + " and " + tableNameAndSuffix + "pk_group"
					+ " = " + temptablenameAndSuffix + "pk_group" + " and " + tableNameAndSuffix + "src_system" + " = " + temptablenameAndSuffix
					+ "src_system" + " and isnull(" + tableNameAndSuffix + "displaycode" + ",'~')<>'~' ";

			// Checks the five columns displaycode, src_system, des_billtype, pk_group and pk_org
			// among the joined rows.
			validata = SameValidator.validata(new String[] {
					tableNameAndSuffix + "displaycode", tableNameAndSuffix + "src_system",
					tableNameAndSuffix + "des_billtype", tableNameAndSuffix +"pk_group", tableNameAndSuffix + "pk_org" },
					ClassDefineVO.getDefaultTableName(), validataSql, false);
		} else {
			
			// 检查分类定义 重复性  SameValidator.validata
			validata = SameValidator.validata(new String[] {
					"displaycode", 
					"src_system",
					"des_billtype", 
					"pk_group", 
					"pk_org" 
					},
					ClassDefineVO.getDefaultTableName(),
					" pk_org in (select " + "pk_org" + " from " + ClassDefineVO.getDefaultTableName() + " where " + inStr + ") and " + "src_system"
					+ " in (select " + "src_system" + " from " + ClassDefineVO.getDefaultTableName() + " where " + inStr + ") and " + "pk_group"
					+ " in (select " + "pk_group" + " from " + ClassDefineVO.getDefaultTableName() + " where " + inStr + ") and isnull(" + "displaycode"
					+ ",'~')<>'~' ");

		}
		// Any non-null result from SameValidator is treated as a duplicate and aborts the save.
		if (validata != null) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0003"));
		}
		
		//检查删除
		Object[] delvo = vo.getDelObjs();
		checkDelete(delvo);
		
		//删除无用的分类要素
		String delsql = "delete from " + ClassFactorVO.getDefaultTableName() + " where not exists(select 1 from " + ClassDefineVO.getDefaultTableName()
				+ " where " + ClassDefineVO.getDefaultTableName() + ".pk_classfactor = " + ClassFactorVO.getDefaultTableName() + ".pk_classfactor)";
		baseDAO.executeUpdate(delsql);
		
		//删除无用的分类主键
		objs = batchSave.getDelObjs();
		// Unreferenced main-property rows are removed, also table-wide, but only when the batch
		// contained deletions.
		if (objs != null && objs.length > 0) {
			String delClassMainPropSql = "delete from " + ClassMainPropVO.getDefaultTableName()
					+" where not exists(select 1 from " + ClassDefineVO.getDefaultTableName() 
					+" where "+ClassDefineVO.getDefaultTableName() + ".pk_classmainprop = " 
					+ ClassMainPropVO.getDefaultTableName() + ".pk_classmainprop)";
			baseDAO.executeUpdate(delClassMainPropSql);
		}

		// Returns the input VO, whose add and update arrays were replaced by the results of addvos
		// and upvos, not the base save's result.
		return vo;
	}
	
	/**
	 * Only deleted rows that carry a main-property key are checked for use in transfer templates.
	 */
	private void checkDelete(Object[] delvo)
			throws BusinessException {
		if (delvo != null && delvo.length > 0) {
			for (int i = 0; i < delvo.length; i++) {
				ClassDefineVO vo = (ClassDefineVO) delvo[i];
				String pk = vo.getPk_classmainprop();
				if (pk != null) {
					checkRelation(vo);
				}

			}
		}

	}
	
	/**
	 * Looks for template cells whose cellvalue contains "matchview" followed (after any text) by the
	 * main-property key, where no definition with that key remains whose main-property row is in
	 * the same org or, for the global group, the same group. For key K the LIKE pattern is
	 * "%matchview%K%". Any hit throws with the displaycode in brackets.
	 */
	private void checkRelation(ClassDefineVO vo)
			throws BusinessException {
		String pk = vo.getPk_classmainprop();
		// 不存在（组织级或集团级）
		 String sql =
		 " cellvalue like ? and not exists(select 1 from fip_classdefine where pk_classmainprop=?";
		 sql+= " and exists(select 1 from fip_classmainprop where pk_classmainprop=fip_classdefine.pk_classmainprop";
		 sql += " and (pk_org=fip_classdefine.pk_org or (pk_group = fip_classdefine.pk_group  and fip_classdefine.pk_group = '" + "GLOBLE00000000000000" + "'))))";
		 
		 Collection c = new BaseDAO().retrieveByClause(TemplateCellVO.class, sql,
				 toSqlParameter(Arrays.asList("%matchview%" + pk + "%", pk)));
		 if (c != null && ! c.isEmpty()) {
		 throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
		 .getStrByID("1017prv_0", "01017prv-0004") + "[" + vo.getDisplaycode() +
		 "]");// 当前业务分类在转账中已被使用
		 }

	}

	/**
	 * Binds the values in list order. String.valueOf turns a null element into the text "null"
	 * rather than an SQL NULL.
	 */
	private static SQLParameter toSqlParameter(List<String> values) {
		SQLParameter param = new SQLParameter();
		for (String value : values)
			param.addParam(String.valueOf(value));
		return param;
	}
	

	/**
	 * 借贷分录分类属性定义
	 * 传入where结构SQL
	 */
	public ClassDefineVO[] queryByWhere(String wherepart) throws BusinessException {
		return queryByWhere(wherepart, null);
	}

	/**
	 * Returns null both for a null where clause and for an empty result, never an empty array.
	 * Rows are sorted, marked as not copied from group, and each gets its single factor attached.
	 * Factor keys are de-duplicated and fetched in one query.
	 */
	private ClassDefineVO[] queryByWhere(String wherepart, SQLParameter param) throws BusinessException {
		if(wherepart == null)
			return null;
		ClassDefineVO[] rs = null;
		BaseDAO dao = new BaseDAO();
		Collection c = param == null ? dao.retrieveByClause(ClassDefineVO.class, wherepart)
				: dao.retrieveByClause(ClassDefineVO.class, wherepart, param);
		if(c != null && ! c.isEmpty()){
			List<ClassDefineVO> list = new ArrayList<>(c);
			Collections.sort(list, new ClassDefineVOComparator());
			rs = new ClassDefineVO[list.size()];
			list.toArray(rs);
			
			ArrayList<String> factorlist = new ArrayList<>();
			ArrayList<String> viewlist = new ArrayList<>();
			for (int i = 0; i < rs.length; i++) {
				ClassDefineVO classDefineVO = rs[i];
				if(classDefineVO != null){
					classDefineVO.setIscopyfromgroup(UFBoolean.FALSE);
					if(classDefineVO.getPk_classfactor() != null && ! factorlist.contains(classDefineVO.getPk_classfactor()))
						factorlist.add(classDefineVO.getPk_classfactor());
					if(classDefineVO.getPk_classview() != null && ! viewlist.contains(classDefineVO.getPk_classview()))
						viewlist.add(classDefineVO.getPk_classview());
				}
			}
			
			if(factorlist.size() > 0){
				c = dao.retrieveByClause(ClassFactorVO.class, SqlTools.getInStr("pk_classfactor", factorlist, true));
				if(c != null && ! c.isEmpty()){
					HashMap<String,ClassFactorVO> map = new HashMap<>();
					for (Object o : c)
						map.put(((ClassFactorVO)o).getPk_classfactor(), (ClassFactorVO)o);
					for (int i = 0; i < rs.length; i++){
						ClassDefineVO classDefineVO = rs[i];
						if(classDefineVO != null){
							ClassFactorVO classFactorVO = map.get(classDefineVO.getPk_classfactor());
							// A definition whose factor row no longer exists keeps its key but
							// gets no factor array.
							if(classDefineVO.getPk_classfactor() != null && classFactorVO != null)
								classDefineVO.setClassfactor(new ClassFactorVO[] {classFactorVO});
						}
					}
				}
			}
		}
		return rs ;
	}
	
	/**
	 * Builds a parameterized query from the filled fields of qvo. An org filter returns the org's
	 * own rows plus rows stored under the set-of-book org for which no row with the same main
	 * property, group, system and bill type exists under the org itself. For a non-global group,
	 * global rows matching the same conditions are merged in.
	 */
	public ClassDefineVO[] queryByVO(ClassDefineVO qvo) throws BusinessException {
		String pk_group = qvo.getPk_group();
		String pk_org = qvo.getPk_org();
		String desbill = qvo.getDes_billtype();
		
	    String wherepart = "";
	    String conditionPart = "";
	    
	    List<String> whereArgs = new ArrayList<>();
	    List<String> conditionArgs = new ArrayList<>();
	    //处理集团对应的本集团、全局、非本集团拷贝过来的数据
	    if(qvo.getPk_group() != null) {
	    	wherepart += " pk_group = ? ";
	    	whereArgs.add(qvo.getPk_group());
	    }
	    else
	    	wherepart += " 1=1 ";
	    if(qvo.getPk_org() != null && ! "~".equals(qvo.getPk_org()) ){
	    	String pk_setofbook = "~" ;
	    	// A null result leaves pk_setofbook at "~", so the fallback branch matches rows stored
	    	// under org "~".
	    	String groupOrgPK = FipOrgProcessCenter.getGroupOrgPK(pk_group, desbill, pk_org);
	    	if(groupOrgPK != null){
	    		pk_setofbook = groupOrgPK;
	    	}
	    	// Bind order follows the placeholders: org, set-of-book org, then org again inside the
	    	// NOT EXISTS.
	    	whereArgs.add(qvo.getPk_org());
	    	whereArgs.add(pk_setofbook);
	    	whereArgs.add(qvo.getPk_org());
	    	wherepart += " and (pk_org = ? or " +"(pk_org = ? and not exists (select 1 from fip_classdefine tab2 " +
    			"where tab2.pk_classmainprop=fip_classdefine.pk_classmainprop " +
    			"and tab2.pk_group=fip_classdefine.pk_group " +
    			"and tab2.src_system=fip_classdefine.src_system " +
    			"and tab2.des_billtype=fip_classdefine.des_billtype " +
    			"and tab2.pk_org = ?"+
    			"))) ";
	    }
	    else
	    	wherepart += " and pk_org ='"+  "~"+ "' ";
	    //处理单据类型不一致，分录类型\核算类型\核算项目
	    if ( ! "DL".equals(qvo.getDes_billtype()))
	    {
		    if(qvo.getDes_billtype() != null) {
		    	conditionPart += " and des_billtype = ? ";
		    	conditionArgs.add(qvo.getDes_billtype());
		    }
		    if(qvo.getDesdoctype() != null) {
		    	conditionPart += " and desdoctype = ? ";
		    	conditionArgs.add(qvo.getDesdoctype());
		    }
	    }
	    if(qvo.getSrc_system() != null) {
	    	conditionPart += " and src_system = ? ";
	    	conditionArgs.add(qvo.getSrc_system());
	    }
	    if(qvo.getPk_classmainprop() != null) {
	    	conditionPart += " and pk_classmainprop = ? ";
	    	conditionArgs.add(qvo.getPk_classmainprop());
	    }

		// The where arguments come first because wherepart precedes conditionPart in the SQL.
		List<String> allArgs = new ArrayList<>(whereArgs);
		allArgs.addAll(conditionArgs);
		ClassDefineVO[] vos = queryByWhere(wherepart+conditionPart, toSqlParameter(allArgs));
		// A null pk_org also passes the "~" test, so the global merge runs then too. The global
		// query reuses conditionArgs alone because its prefix has no placeholders.
		if (! "~".equals(pk_org) && ! "GLOBLE00000000000000".equals(pk_group)){
			//先取单据接入的分录类型\核算类型\核算项目，然后取全局的
			conditionPart = " pk_group = 'GLOBLE00000000000000'  and pk_org ='"+  "~"+ "' "+conditionPart;
			ClassDefineVO[] globalVos = queryByWhere(conditionPart, toSqlParameter(conditionArgs));
			return mergeClassDefineVOs(vos,globalVos);
		}
		
		return vos;
	}
	
	
	/**
	 * If either side is null the other is returned as is. A global row is added only when no local
	 * row has both the same displaycode and the same main-property key. For example, a local and a
	 * global row sharing both keep only the local one. The merged list is re-sorted.
	 */
	private ClassDefineVO[] mergeClassDefineVOs(ClassDefineVO[] vos , ClassDefineVO[] globalVos)
	{
		if(vos==null)
		{
			return globalVos;
		}
		if(globalVos == null)
		{
			return vos;
		}
		List<ClassDefineVO> resultList = new ArrayList<>(Arrays.asList(vos));
		boolean flag = true;
		for(ClassDefineVO globalVo : globalVos )
		{
			for(ClassDefineVO vo : vos)
			{
				//业务分类标识与主键都一致时以本集团为准
				if(Objects.equals(vo.getDisplaycode(), globalVo.getDisplaycode()) 	&& Objects.equals(globalVo.getPk_classmainprop(), vo.getPk_classmainprop()))
				{
					flag = Boolean.FALSE;
				}
			}
			if(flag)
			{
				resultList.add(globalVo);
			}
			flag = true;
		}
		ClassDefineVO[] voArr = new ClassDefineVO[resultList.size()];
		Collections.sort(resultList, new ClassDefineVOComparator());
		return resultList.toArray(voArr);
	}

	/**
	 * 按集团复制借贷分录分类属性定义

	 */
	public void copyByGroup(String srcGroup, String desGroup) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		String wherepart = " pk_group = ? ";
		Collection c = dao.retrieveByClause(ClassDefineVO.class, wherepart,
				toSqlParameter(Collections.singletonList(srcGroup)));
		if(c != null && ! c.isEmpty()){
			ClassDefineVO[] rs = new ClassDefineVO[c.size()];
			c.toArray(rs);
			if(rs != null){
				ArrayList<String> factorlist = new ArrayList<>();
				for (int i = 0; i < rs.length; i++){
					rs[i].setPk_classdef(null);
					rs[i].setPk_group(desGroup);
					rs[i].setIscopyfromgroup(UFBoolean.FALSE);
					if(rs[i].getPk_classfactor() != null){
						factorlist.add(rs[i].getPk_classfactor());
					}
					if(rs[i].getPk_classview() != null){
						rs[i].setPk_classview(null);
					}
				}
				if(factorlist.size() > 0){
					String[] pks = new String[factorlist.size()];
					factorlist.toArray(pks);
					// Factor rows are fetched by the keys still held on the definitions; those
					// keys are not cleared.
					c = dao.retrieveByClause(ClassFactorVO.class, SqlTools.getInStr("pk_classfactor", pks, true));
					if(c != null && ! c.isEmpty()){
						HashMap<String,ClassFactorVO> map = new HashMap<>();
						for (Object o : c)
							map.put(((ClassFactorVO)o).getPk_classfactor(), (ClassFactorVO)o);
						for (int i = 0; i < rs.length; i++){
							if(rs[i].getPk_classfactor() != null && map.get(rs[i].getPk_classfactor()) != null)
								rs[i].setClassfactor(new ClassFactorVO[] {map.get(rs[i].getPk_classfactor())});
						}
					}
				}
			}
			Object[] addvos = rs;
			BatchOperateVO vo = new BatchOperateVO();
			vo.setAddObjs(addvos);
			batchSave(vo);
		}
	}

	/**
	 * 按组织复制借贷分录分类属性定义

	 */
	public void copyByOrg(String srcorg, String[] desorg, String[] pk_classdef) throws BusinessException {
        if(srcorg == null)
            throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0712"));// 源组织不能为空。
        if(desorg == null || desorg.length == 0)
            return;

        String wherepart = " pk_org=? and " + "pk_classmainprop"
		+ " in (select " + "pk_classmainprop" + " from " + ClassMainPropVO.getDefaultTableName() + " where " + "pk_org" + "=?) ";
        if(pk_classdef != null && pk_classdef.length > 0)
            wherepart = wherepart + " and " + SqlTools.getInStr("pk_classdef", pk_classdef, true);

		// Both placeholders bind the source org: once for the definition and once for its
		// main-property row.
		ClassDefineVO[] vos = queryByWhere(wherepart, toSqlParameter(Arrays.asList(srcorg, srcorg)));

		if(vos == null || vos.length == 0)
            throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0713"));
		
		for(int i = 0;i<desorg.length ;i++){
			String pkorg = desorg[i];
			if(StringUtils.isBlank(pkorg))
				continue;
			ArrayList<ClassDefineVO> copylist = new ArrayList<>();
			for (int j = 0; j < vos.length; j++){
				// Clones keep the main-property key but lose their own key, view and default
				// value, so they are inserted as new rows for the target org.
				ClassDefineVO classDefineVO = (ClassDefineVO) vos[j].clone();
				classDefineVO.setPk_org(pkorg);
				classDefineVO.setPk_classdef(null);
                classDefineVO.setPk_classdef(null);
				classDefineVO.setPk_classview(null);
				classDefineVO.setDefaultvalue(null);
				copylist.add(classDefineVO);
			}
			BatchOperateVO batchvo = new BatchOperateVO();
			batchvo.setAddObjs(copylist.toArray(new ClassDefineVO[0]));
			batchSave(batchvo);
			
		}
	}

	/**
	 * Moves class view bodies to des_org. Every body row gets the new org; then for factor slots 1
	 * to 9 each factorvalue document key is swapped for the document with the same code in
	 * des_org, or set to null when either document is not found. Slots are paired by index:
	 * pk_factorN on the factor VO with factorvalueN on the body.
	 */
	private void convertClassView(ClassViewVO[] view, ClassFactorVO classFactorVO, String des_org, String pk_group, String systypecode)
			throws BusinessException {
		if (view != null) {
			IImpacFactorService ip = NCLocator.getInstance().lookup(IImpacFactorService.class);
			ImpacFactorVO qvo = new ImpacFactorVO();
			qvo.setPk_group(pk_group);
			qvo.setPk_systypecode(systypecode);
			// Factors are indexed by pk_factor so each slot can find its entity id and the
			// matching document accessor.
			ImpacFactorVO[] factors = ip.queryByVO(qvo);
			HashMap<String, ImpacFactorVO> factormap = new HashMap<>();
			for (ImpacFactorVO impacFactorVO : factors)
				factormap.put(impacFactorVO.getPk_factor(), impacFactorVO);

			for (ClassViewVO classViewVO : view) {
				if (classViewVO != null) {
					ClassViewBodyVO[] classviews = classViewVO.getClassviews();
					if (classviews != null) {
						for (ClassViewBodyVO classViewBodyVO : classviews) {
							if (classViewBodyVO != null)
								classViewBodyVO.setPk_org(des_org);
						}
						// Slot numbers run from 1 to 9 because the loop stops before 10.
						for (int i = 1; i < 10; i++) {
							String pk_factor = (String) classFactorVO.getAttributeValue("pk_factor" + i);
							if (pk_factor != null) {
								ImpacFactorVO impacFactorVO = factormap.get(pk_factor);
								if (impacFactorVO != null) {
									IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(impacFactorVO.getEntityid());
									if (accessor != null) {
										for (ClassViewBodyVO classViewBodyVO : classviews) {
											if (classViewBodyVO != null) {
												String docpk = (String) classViewBodyVO.getAttributeValue("factorvalue" + i);
												if (docpk != null) {
													IBDData docByPk = accessor.getDocByPk(docpk);
													if (docByPk != null) {
														// 按编码在目标组织下查找对应档案
														IBDData docByCode = accessor.getDocByCode(des_org, docByPk.getCode());
														if (docByCode != null)
															classViewBodyVO.setAttributeValue("factorvalue" + i, docByCode.getPk());
														else
															classViewBodyVO.setAttributeValue("factorvalue" + i, null);

													} else
														classViewBodyVO.setAttributeValue("factorvalue" + i, null);

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 按单据复制借贷分录分类属性定义 
	 */
	public void copyByBill(String desBillType, String[] pk_classdefs) throws BusinessException {

		if (StringUtils.isEmpty(desBillType))
			return;

		String wherepart = "pk_group = 'GLOBLE00000000000000' and " + "pk_classmainprop" + " in (select " + "pk_classmainprop" + " from "
				+ ClassMainPropVO.getDefaultTableName() + " where " + "pk_group" + "='" + "GLOBLE00000000000000" + "') ";
		wherepart = wherepart + " and " + SqlTools.getInStr("pk_classdef", pk_classdefs, true);
		ClassDefineVO[] vos = queryByWhere(wherepart);
		if (vos != null && vos.length > 0) {
			BillRegisterVO billRegisterVOd = NCLocator.getInstance().lookup(IWebModuleClassdefService.class)
					.getBillRegisterInfoWeb("GLOBLE00000000000000", desBillType);
			String desdoctyped = null;

			desdoctyped = billRegisterVOd == null ? null : billRegisterVOd.getClass_entity_id();
			ArrayList<ClassDefineVO> copylist = new ArrayList<>();
			for (int j = 0; j < vos.length; j++) {
				ClassDefineVO classDefineVO = (ClassDefineVO) vos[j].clone();
				classDefineVO.setPk_org("~");
				classDefineVO.setPk_group("GLOBLE00000000000000");
				classDefineVO.setDes_billtype(desBillType);
				classDefineVO.setDesdoctype(desdoctyped);
				classDefineVO.setPk_classdef(null);
				classDefineVO.setPk_classview(null);
				copylist.add(classDefineVO);
			}
			BatchOperateVO batchvo = new BatchOperateVO();
			batchvo.setAddObjs(copylist.toArray(new ClassDefineVO[0]));
			batchSave(batchvo);
		}
	}
	
	/**
	 * Rejects a batch whose displaycodes already exist for the same source system and bill type
	 * within the group's visible scope. The check runs only when exactly one of the add or update
	 * arrays is present; if both or neither are present it returns without checking.
	 */
	public void checkClassDefDisplaycode(BatchOperateVO batchVO)
	  throws BusinessException
	  {
	    if (null == batchVO)
	      return;

	    Object[] addvo = batchVO.getAddObjs();
	    Object[] upvo = batchVO.getUpdObjs();

	    if ((addvo == null) && (upvo == null))
	      return;
	    if ((addvo != null) && (upvo != null)) {
	      return;
	    }

	    String pk_org = null;
	    String desbill = null;
	    String pk_system = null;
	    String pk_group = null;

	    // Context values come from the first row with a non-null pk_org, as in batchSave.
	    Object[] datavo = addvo == null ? upvo : addvo;

	    ArrayList<String> codeList = new ArrayList<>(datavo.length);
	    ArrayList<String> pkList = new ArrayList<>(datavo.length);
	    for (Object object : datavo) {
	      ClassDefineVO cvo = (ClassDefineVO)object;
	      if (cvo != null)
	      {
	        pk_org = cvo.getPk_org();
	        desbill = cvo.getDes_billtype();
	        pk_system = cvo.getSrc_system();
	        pk_group = cvo.getPk_group();

	        if (cvo.getPk_org() != null)
	          break;
	      }
	    }
	    for (Object object : datavo) {
	      ClassDefineVO cvo = (ClassDefineVO)object;
	      if (cvo != null) {
	        codeList.add(cvo.getDisplaycode());
	        pkList.add(cvo.getPk_classdef());
	      }
	    }

	    // As in batchSave, stays "~" unless the bill register has an org control entity.
	    String pk_setofbook = "~";
	    BillRegisterVO billRegisterInfo = FipBillRegisterCache.getInstance().getBillRegisterInfo(pk_group, 
	      desbill);
	    if (billRegisterInfo.getOrg_ctrl_entity1() != null) {
	      pk_setofbook = FipOrgProcessCenter.getGroupOrgPK(pk_group, 
	        desbill, pk_org);
	    }

	    String addStr = SqlTools.getInStr("displaycode", codeList, true);
	    List<String> args = new ArrayList<>();
	    String wherep = " src_system=? and " + "des_billtype" + "=? and " + addStr;
	    args.add(pk_system);
	    args.add(desbill);

	    // For a non-global group the scope is rows of this group, filtered by org, or rows of the
	    // global group. A global caller's query has no group filter at all.
	    if (!("GLOBLE00000000000000".equals(pk_group)))
	    {
	      wherep = wherep + " and (("  + "pk_group" + "=?";
	      args.add(pk_group);
	      if (!(StringUtils.isEmpty(pk_setofbook))) {
	        // Arguments bind in placeholder order: set-of-book org first, then pk_org.
	        wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" + "=?" + ")" + ")";
	        args.add(pk_setofbook);
	        args.add(pk_org);
	      }
	      else
	      {
	        // Reached only when getGroupOrgPK returned null or empty. Each listed bill type
	        // matches the org itself or orgs found in its book or factory table. For "CM02" the
	        // second argument is the group, not the org.
	        switch (desbill) {
	        case"4D19": 
	        	wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" 
	          + " in (select pk_accountingbook from org_accountingbook where pk_setofbook = ?" 
	          + ")" + ")" + ")";
	          args.add(pk_org);
	          args.add(pk_org);
	          break;
	        case"C0": 
	        	  wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" 
	        	          + " in (select pk_accountingbook from org_accountingbook where pk_setofbook = ?" 
	        	          + ")" + ")" + ")";
	        	  args.add(pk_org);
	        	  args.add(pk_org);
	        	  break;
	          
	        case"CCA02": 
	        	  wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" 
	        	          + " in (select pk_accbook from org_accbook where pk_setofbook = ?" 
	        	          + ")" + ")" + ")";
	        	  args.add(pk_org);
	        	  args.add(pk_org);
	        	  break;
	        case"CM02": 
	          wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" 
	          + " in (select pk_factory from org_factory where pk_group = ?" 
	          + ")" + ")" + ")";
	          args.add(pk_org);
	          args.add(pk_group);
	          break;
	        
	        case"NRESA03": 
	        	 wherep = wherep + " and (" + "pk_org" + "=? or " + "pk_org" 
	        	          + " in (select pk_liabilitybook from org_liabilitybook  where pk_setofbook = ?" 
	        	          + ")" + ")" + ")";
	        	 args.add(pk_org);
	        	 args.add(pk_org);
	        	break;
	        default:
	          wherep = wherep + " and " + "pk_org" + "=?" + ")";
	          args.add(pk_org);
	          break;
	        }
	      } 
	      wherep = wherep + " or " + "pk_group" + "='" + "GLOBLE00000000000000" + "')";
	    }
	    // For updates, rows sharing a main property with the rows being edited are excluded, so an
	    // edited row does not collide with its own stored version.
	    if (upvo != null) {
	      String pkStr = SqlTools.getInStr("pk_classdef", pkList, true);
	      wherep = wherep + " and " + "pk_classmainprop" + " not in (select " + "pk_classmainprop" + " from " 
	        + ClassDefineVO.getDefaultTableName() + " where " + pkStr + ")";
	    }
	    BaseDAO baseDAO = new BaseDAO();
	    Collection c = baseDAO.retrieveByClause(ClassDefineVO.class, wherep, toSqlParameter(args));
	    if ((c != null) && (!(c.isEmpty())))
	    {
	      throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0003"));
	    }
	  }
	  
}
