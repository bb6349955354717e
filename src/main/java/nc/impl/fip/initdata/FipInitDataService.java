/*
 * Copies setup rows (impact factors, bill factors, configs, org rules, class definitions with
 * their class factors and main properties, and transfer templates) from the fixed source group key
 * "GLOBLE00000000000000" into target groups and, for some of them, into sets of books. Each run
 * first blanks the audit columns on the source rows. It then loops over the target groups and
 * copies only rows that have no match there yet, so a rerun adds only what is missing. Copies get
 * a null primary key and the target group before insert. Factor keys change in the copy, so a
 * two-column temp table maps source factor pks to target pks, and later SQL rewrites bill-factor
 * and class-factor references through it; factors must be copied before anything reads that map.
 * Temp tables are emptied with a delete after use, not dropped.
 */
package nc.impl.fip.initdata;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.mw.sqltrans.TempTable;
import nc.impl.fip.classdef.ClassDefBO;
import nc.itf.fip.initdata.IFipInitDataService;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.itf.org.IGroupQryService;
import nc.itf.org.ISetOfBookQryService;
import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.classdef.ClassMainPropVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.impacfactor.ImpacFactorVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.org.GroupVO;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.commons.lang.StringUtils;

/**
 * Implements the service interface by resolving group and set-of-books keys and handing them to
 * the static copy routines; it keeps no instance state, only the shared temp-table name constant.
 */
public class FipInitDataService implements IFipInitDataService {

	/**
	 * Name requested for the class-define remap table in updateClassDefine; the later SQL uses the
	 * name returned by createTempTable, not this constant.
	 */
	private static final String TMP_CLASSDEFAINE_TABLE_NAME = "tmp_classdefine_map";

	/**
	 * Full initialization across every kind of setup row: audit reset on the source rows, then a
	 * per-group copy with factor remapping.
	 */
	public static void initDatas(String pkGroup[], String pkSetofbook[])
			throws BusinessException {

		// Both arrays must be non-null or nothing runs, not even the audit reset; an empty
		// set-of-books array still proceeds, and the copies then go only to the '~' org.
		if (pkGroup == null || pkSetofbook == null) {
			return;
		}

		BaseDAO dao = new BaseDAO();
		// Sets creator and modifier to '~' and both times to null on the source rows before
		// copying, so the rows read below carry blank audit fields instead of the source values.
		String sql = "update " + ImpacFactorVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + ClassFactorVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + ClassDefineVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + ClassMainPropVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		// Only this table's reset is limited to rows whose isinit is not 'N'; initDesDatas resets
		// all source template rows.
		sql = "update " + TransTemplateVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null  where pk_group='"
				+ "GLOBLE00000000000000" + "' and isinit <> 'N'";
		dao.executeUpdate(sql);

		// Read once for all groups; the same value decides below whether a second map table is
		// built and later emptied.
		int databaseType = getDatabaseType();
		for (String pk_group : pkGroup) {
			// A map table is requested for each group and emptied at the end of the iteration, so
			// pairs from one group never feed the remapping of the next.
			String tablename = createTempTableFactorMap(null);
			String tablename2 = tablename;
			// 该类型数据库另建一份映射表，供同一语句中第二次引用
			if (databaseType == 12) {
				tablename2 = createTempTableFactorMap("1");
			}

			// Order matters: copyFactor fills the map that copyBillFactor and copyClassDefine
			// read, so it has to run before them; config, org rules and templates don't use the
			// map.
			copyFactor("GLOBLE00000000000000", pk_group, tablename, tablename2);
			copyBillFactor("GLOBLE00000000000000", pk_group, tablename,
					tablename2);
			copyConfig("GLOBLE00000000000000", pk_group);
			copyOrgRule("GLOBLE00000000000000", pk_group);
			copyClassDefine("GLOBLE00000000000000", pk_group, pkSetofbook,
					tablename, tablename2);
			copyTransTemplate("GLOBLE00000000000000", pk_group, pkSetofbook);
			// Emptying both tables here matters if the same table is handed back for the next
			// group, since stale source-to-target pairs would otherwise remap that group's rows to
			// this group's factors.
			clearTable(tablename);
			if (databaseType == 12) {
				clearTable(tablename2);
			}
		}
	}

	/**
	 * Narrower reinit for one destination bill type: resets audit columns on four source tables
	 * (impact factors are left alone), then per group copies matching class definitions, remaps
	 * their class-factor references, and copies that bill type's transfer templates when
	 * getNeedCopyTemplate allows. Only a null pkGroup stops it; a null or empty pkSetofbook falls
	 * back to the '~' org.
	 */
	public static void initDesDatas(String billtype, String pkGroup[],
			String pkSetofbook[]) throws BusinessException {
		if (pkGroup == null) {
			return;
		}
		BaseDAO dao = new BaseDAO();
		String sql = "update " + ClassFactorVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + ClassDefineVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + ClassMainPropVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);
		sql = "update " + TransTemplateVO.getDefaultTableName()
				+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
				+ "GLOBLE00000000000000" + "'";
		dao.executeUpdate(sql);

		// Computed once before the loop because it depends only on the bill type and a global
		// switch, not on the group.
		Boolean isNeedCopyTemplate = getNeedCopyTemplate(billtype);
		for (String pk_group : pkGroup) {
			// Class definitions are copied first so updateClassFactors finds the target group's
			// class factors to rewrite; no factors are copied in this path, so only factors
			// already present in the target group can be remapped.
			copyClassDefine(billtype, "GLOBLE00000000000000", pk_group,
					pkSetofbook);
			updateClassFactors(billtype, "GLOBLE00000000000000", pk_group);
			if (isNeedCopyTemplate) {
			    copyTransTemplate(billtype, "GLOBLE00000000000000", pk_group, pkSetofbook);
			}
		}
	}
	
	/**
	 * A blank bill type means copy. With isEnableDLParam on, C0, NRESA03, CCA02 and DL are
	 * excluded; with it off, only DL. Example: 'C0' gives FALSE with the switch on and TRUE with
	 * it off, while 'DL' gives FALSE either way. The list matches the filter in
	 * copyTransTemplate2Book.
	 */
	private static Boolean getNeedCopyTemplate(String billtype) throws BusinessException{
	    
	    if(StringUtils.isBlank(billtype)) {
	    	return true;
	    }
	    
	    Boolean flag = Boolean.FALSE;
	    if(DetailBookTransUtil.isEnableDLParam()) {
	        if(!billtype.equals("C0") 
	                && !billtype.equals("NRESA03") 
	                && !billtype.equals("CCA02") 
	                && !billtype.equals("DL")) {
	            flag = Boolean.TRUE;
	        }
	    } else {
	        if(!billtype.equals("DL")) {
	            flag = Boolean.TRUE;
	        }
	    }
	    
	    return flag;
	}

	/**
	 * Opens a connection only to read its database type and closes it again; returns -1 when the
	 * connection is not a CrossDBConnection, which makes callers keep a single map table.
	 */
	private static int getDatabaseType() throws BusinessException {
		int databaseType = -1;
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();

			if (con instanceof CrossDBConnection) {
				databaseType = ((CrossDBConnection) con).getDatabaseType();
			}
		} catch (SQLException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0020"), e);
		} finally {
			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
			} catch (SQLException e) {
				Logger.error(e.getMessage(), e);
			}
		}
		return databaseType;
	}

	/**
	 * Deletes every row through the private executeUpdate, leaving the table in place so it can be
	 * handed out again.
	 */
	private static void clearTable(String tablename) throws BusinessException {
		String sql = "delete from " + tablename;
		executeUpdate(sql);
	}

	/**
	 * Requests a temp table with 60-character oldpk and newpk columns; a null or empty index gives
	 * the base name and "1" gives the second copy. Callers must use the returned name, which comes
	 * from TempTable rather than from the request.
	 */
	private static String createTempTableFactorMap(String index)
			throws BusinessException {

		if (StringUtils.isEmpty(index)) {
			index = "";
		}

		final String temptablename = "tmp_factor_map" + index;
		String tablename = temptablename;
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			TempTable tt = new TempTable();

			tablename = tt.createTempTable(con, temptablename,
					" oldpk varchar(60),newpk varchar(60) ",
					new String[] {});
		} catch (SQLException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0018"), e);
		} finally {
			try {
				if (con != null && !con.isClosed()) {
					con.close();
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}

		return tablename;
	}

	/**
	 * Runs one statement on its own connection and returns the affected row count. On a
	 * CrossDBConnection it first turns off automatic timestamp addition; on an SQLException the
	 * SQL text is appended to the error message. Statement and connection are closed in separate
	 * try blocks so a failure closing one still lets the other close.
	 */
	private static int executeUpdate(String sql) throws BusinessException {
		Connection con = null;
		Statement stmt = null;

		int value = 0;
		try {
			con = ConnectionFactory.getConnection();
			if (con instanceof CrossDBConnection) {
				((CrossDBConnection) con).setAddTimeStamp(false);
			}
			stmt = con.createStatement();
			value = stmt.executeUpdate(sql);

		} catch (SQLException e) {
			Logger.error(e.getMessage(), e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-0019")
					+ sql, e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
			try {
				if (con != null) {
					con.close();
				}

			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}

		return value;
	}

	/**
	 * Copies to every listed set of books and then always to '~' as well, whether or not books
	 * were given; copyClassDefine, by contrast, uses '~' only when the list is empty.
	 */
	private static void copyTransTemplate(String srcGroup, String desGroup,
			String[] setofbooks) throws BusinessException {

		if (setofbooks != null && setofbooks.length > 0) {
			for (int m = 0; m < setofbooks.length; ++m) {
				copyTransTemplate2Book(srcGroup, desGroup, setofbooks[m]);
			}
		}
		copyTransTemplate2Book(srcGroup, desGroup, "~");
	}

	/**
	 * Copies source templates whose src/des bill type pair is absent for the target group and org,
	 * skipping destination bill types by the same isEnableDLParam switch as getNeedCopyTemplate.
	 */
	private static void copyTransTemplate2Book(String srcGroup, String desGroup,
			String pkSetofbook) throws BusinessException {
		IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance()
				.lookup(IFipTransTemplate.class);

		String sql = "";
		if(DetailBookTransUtil.isEnableDLParam()) {
		    sql = "des_billtype not in ('C0','NRESA03','CCA02','DL') ";
		} else {
		    sql = "des_billtype not in ('DL')";
		}
		// The org compared in the subquery is the one passed in, so the copy to a set of books and
		// the copy to '~' are checked separately, and each can receive its own copy of the same
		// source template.
		sql += "and pk_group='" + escapeQuote(srcGroup) + "' and not exists (select 1 from "
				+ "fip_transtemplate a where "
				+ "a.src_billtype=fip_transtemplate.src_billtype"
				+ " and a.des_billtype=fip_transtemplate.des_billtype"
				+ " and a.pk_group='" + escapeQuote(desGroup) + "' and a.pk_org='"
				+ escapeQuote(pkSetofbook) + "')";

		TransTemplateVO[] vos = ip.queryByWhere(sql);
		if (vos != null) {
			for (TransTemplateVO transTemplateVO : vos) {
				// Key, summary rule, document conversion and the three factor slots are cleared
				// rather than remapped, so each copied template starts without them in the target
				// group.
				transTemplateVO.setPk_transtemplate(null);
				transTemplateVO.setPk_group(desGroup);
				transTemplateVO.setPk_org(pkSetofbook);
				transTemplateVO.setPk_sumrule(null);
				transTemplateVO.setPk_docconvert(null);
				transTemplateVO.setFactor1(null);
				transTemplateVO.setFactor2(null);
				transTemplateVO.setFactor3(null);
			}

			ip.insert(vos);
		}
	}

	/**
	 * Copies impact factors the target group lacks, matching on systypecode, entityid and
	 * displayname, then records every matched source/target pk pair in the map tables, including
	 * pairs from earlier runs, so later remapping also covers factors copied before.
	 */
	private static void copyFactor(String srcGroup, String desGroup,
			String tablename, String tablename2) throws BusinessException {
		BaseDAO dao = new BaseDAO();

		// 检查业务因子名称是否为空
		String sqlCheck = "select distinct a.pk_systypecode, b.systypename from fip_factor a left outer join dap_dapsystem b on a.pk_systypecode=b.systypecode where ISNULL(a.displayname,'~')='~'";
		// The check scans fip_factor across all groups, so a blank displayname anywhere aborts the
		// whole run. The message lists distinct code-name pairs joined by commas: rows (A, Sys1)
		// and (B, null) give "A-Sys1,B-null" once the trailing comma is removed.
		@SuppressWarnings("unchecked")
		List<Object[]> factorNameIsNullModal = (List<Object[]>) dao
				.executeQuery(sqlCheck, new ArrayListProcessor());
		if (factorNameIsNullModal != null && factorNameIsNullModal.size() > 0) {
			StringBuilder systemName = new StringBuilder();
			for (Object[] obj : factorNameIsNullModal) {
				systemName.append(obj[0].toString()).append("-")
						.append(obj[1]).append(",");
			}
			systemName.deleteCharAt(systemName.length() - 1);
			Logger.error(NCLangRes4VoTransl.getNCLangRes().getStrByID(
					"1017prv_0", "01017prv-0814", null,
					new String[] { systemName.toString() }));
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID(
							"1017prv_0",
							"01017prv-0814",
							null,
							new String[] { systemName.toString() }));
		}

		// Selects source-group factors with no target-group factor of the same systypecode,
		// entityid and displayname; that triple is the identity used for matching in every factor
		// step of this class.
		String wherepart = " pk_group='" + escapeQuote(srcGroup)
				+ "' and not exists(select 1 from "
				+ ImpacFactorVO.getDefaultTableName() + " a where a."
				+ "pk_systypecode" + "="
				+ ImpacFactorVO.getDefaultTableName() + "."
				+ "pk_systypecode" + " and a."
				+ "entityid" + "="
				+ ImpacFactorVO.getDefaultTableName() + "."
				+ "entityid" + " and a."
				+ "displayname" + "="
				+ ImpacFactorVO.getDefaultTableName() + "."
				+ "displayname" + " and a."
				+ "pk_group" + "='" + escapeQuote(desGroup) + "')";

		Collection<ImpacFactorVO> c = dao
				.retrieveByClause(ImpacFactorVO.class, wherepart);

		if (c != null && !c.isEmpty()) {
			List<ImpacFactorVO> list = new ArrayList<ImpacFactorVO>();
			List<String> oldpks = new ArrayList<String>();
			for (ImpacFactorVO vo : c) {
				// Old pks are kept only for the count check below; the map itself is rebuilt by
				// SQL from the triple.
				oldpks.add(vo.getPk_factor());
				vo.setPk_factor(null);
				vo.setPk_group(desGroup);
				list.add(vo);
			}
			String[] pks = dao.insertVOList(list);
			// A mismatch between the rows read and the keys returned raises an error after the
			// insert has already been issued.
			if (oldpks.size() != pks.length) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-0021"));
			}
		}

		// Fills the map from all source/target pairs that match on the triple, not only from the
		// rows just inserted. Example: source factor F1 and target factor F9 with the same
		// systypecode, entityid and displayname give the row (F1, F9).
		String sql = "insert into "
				+ tablename
				+ " (oldpk,newpk) "
				+ "(select a."
				+ "pk_factor"
				+ ",b."
				+ "pk_factor"
				+ " from "
				+ ImpacFactorVO.getDefaultTableName()
				+ " a,"
				+ ImpacFactorVO.getDefaultTableName()
				+ " b where a."
				+ "pk_group"
				+ "='"
				+ escapeQuote(srcGroup)
				+ "' and b."
				+ "pk_group"
				+ "='"
				+ escapeQuote(desGroup)
				+ "' and a."
				+ "pk_systypecode"
				+ "=b."
				+ "pk_systypecode"
				+ " and a."
				+ "entityid"
				+ "=b."
				+ "entityid"
				+ " and a."
				+ "displayname" + "=b." + "displayname"
				+ ")";
		dao.executeUpdate(sql);
		// The second table receives a copy of the same pairs, so both names refer to identical
		// data in the later statements.
		if (!tablename.equals(tablename2)) {
			String sql2 = "insert into " + tablename2
					+ " (oldpk,newpk) select oldpk,newpk from " + tablename;
			dao.executeUpdate(sql2);
		}
	}

	/**
	 * Copies source bill factors whose factor has a map entry and whose bill type has no target
	 * row already pointing at the mapped factor. The copies are inserted still holding the source
	 * pk_factor and only the update below rewrites them, so the two steps must stay together and
	 * in this order.
	 */
	private static void copyBillFactor(String srcGroup, String desGroup,
			String tablename, String tablename2) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		Collection<BillFactorVO> c = dao
				.retrieveByClause(
						BillFactorVO.class,
						" pk_group='"
								+ escapeQuote(srcGroup)
								+ "' and exists(select 1 from "
								+ tablename
								+ " c where c.oldpk="
								+ BillFactorVO.getDefaultTableName()
								+ "."
								+ "pk_factor"
								+ ") and not exists(select 1 from "
								+ BillFactorVO.getDefaultTableName()
								+ " a,"
								+ tablename2
								+ " b where a.pk_billtype="
								+ BillFactorVO.getDefaultTableName()
								+ ".pk_billtype and a.pk_factor=b.newpk and b.oldpk="
								+ BillFactorVO.getDefaultTableName()
								+ ".pk_factor and a.pk_group='"
								+ escapeQuote(desGroup) + "')");

		if (c != null && !c.isEmpty()) {
			List<BillFactorVO> list = new ArrayList<BillFactorVO>();
			for (BillFactorVO vo : c) {
				vo.setPk_billfactor(null);
				vo.setPk_group(desGroup);
				list.add(vo);
			}
			dao.insertVOList(list);
		}

		// Rewrites every target-group bill factor whose pk_factor is still a source pk; the exists
		// guard leaves rows without a map entry untouched instead of setting them to null.
		// Example: a copy holding F1 with map row (F1, F9) ends up with F9.
		String sql = "update "
				+ BillFactorVO.getDefaultTableName()
				+ " set "
				+ "pk_factor"
				+ "=(select newpk from "
				+ tablename
				+ " where oldpk="
				+ BillFactorVO.getDefaultTableName()
				+ "."
				+ "pk_factor"
				+ ") where "
				+ "pk_group"
				+ "='"
				+ escapeQuote(desGroup)
				+ "' and exists(select newpk from "
				+ tablename2
				+ " where oldpk="
				+ BillFactorVO.getDefaultTableName()
				+ "." + "pk_factor" + ")";

		dao.executeUpdate(sql);
	}

	/**
	 * Copies class definitions per set of books, or to '~' when none are given, then remaps the
	 * factor columns of the target group's class factors through the map, and finally relinks main
	 * properties through updateClassDefine.
	 */
	private static void copyClassDefine(String srcGroup, String desGroup,
			String[] setofbooks, String tablename, String tablename2)
			throws BusinessException {

		if (setofbooks != null && setofbooks.length > 0) {
			for (int m = 0; m < setofbooks.length; ++m) {
				copyClassDefine2Book(srcGroup, desGroup, setofbooks[m]);
			}
		} else {
			copyClassDefine2Book(srcGroup, desGroup, "~");
		}

		// i runs 1 to 9, covering pk_factor1 through pk_factor9 of fip_classfactor; a column is
		// rewritten only where its value has a map entry, so unmapped or null slots keep their
		// value. The update covers class factors of every class definition in the target group,
		// not only the new ones.
		for (int i = 1; i < 10; i++) {
			String sql = "update fip_classfactor set pk_factor" + i
					+ "=(select newpk from " + tablename
					+ " where oldpk=fip_classfactor.pk_factor" + i
					+ ") where pk_classfactor in(select pk_classfactor from "
					+ "fip_classdefine where "
					+ "pk_group='" + escapeQuote(desGroup)
					+ "') and exists(select newpk from " + tablename2
					+ " where oldpk=fip_classfactor.pk_factor" + i + ")";
			executeUpdate(sql);
		}

		updateClassDefine(desGroup);
	}

	/**
	 * Reads complete source definitions (class factor, main property and display code all set,
	 * destination bill type present in bd_billtype) that the target group and org lack by
	 * des_billtype, displaycode and src_system.
	 */
	private static void copyClassDefine2Book(String srcGroup, String desGroup,
			String pkSetofbook) throws DAOException, BusinessException {
		BaseDAO dao = new BaseDAO();

		String wherepart = " pk_group = '"
				+ escapeQuote(srcGroup)
				+ "' and isnull(pk_classfactor,'~')<>'~'  "
				+ "and isnull(pk_classmainprop,'~')<>'~' and isnull(displaycode,'~')<>'~' "
				+ "and exists(select 1 from bd_billtype where pk_billtypecode="
				+ "fip_classdefine.des_billtype) " + "and not exists("
				+ "select 1 from fip_classdefine a where "
				+ "a.des_billtype=fip_classdefine.des_billtype and "
				+ "a.displaycode=fip_classdefine.displaycode and "
				+ "a.src_system=fip_classdefine.src_system and "
				+ "pk_group='" + escapeQuote(desGroup) + "' and pk_org='" + escapeQuote(pkSetofbook) + "')";

		// The '~' copy keeps only bill types registered in fip_billregister with an empty
		// org_ctrl_entity1; a real set of books instead keeps only rows with the fixed desdoctype
		// value.
		if ("~".equals(pkSetofbook)) {
			wherepart = wherepart
					+ " and des_billtype"
					+ " in (select pk_billtype from fip_billregister"
					+ " where isnull(org_ctrl_entity1,'~')='~') ";
		} else {
			wherepart = wherepart + " and desdoctype='"
					+ "407748f1-1fe8-4f0d-880e-ae8b0960308f" + "' ";
		}

		@SuppressWarnings("rawtypes")
		Collection c = dao.retrieveByClause(ClassDefineVO.class, wherepart);

		if (c != null && !c.isEmpty()) {
			List<String> factorlist = new ArrayList<String>();
			HashMap<String, List<ClassDefineVO>> vomap = new HashMap<String, List<ClassDefineVO>>();
			ClassDefineVO[] rs = new ClassDefineVO[c.size()];
			c.toArray(rs);
			for (ClassDefineVO vo : rs) {
				// Clears the key, default value and class view, marks the row as not copied from
				// the group, and sets the target group and org; pk_classfactor stays for now
				// because the class factor is loaded through it below.
				vo.setPk_classdef(null);
				vo.setPk_group(desGroup);
				vo.setPk_org(pkSetofbook);
				vo.setDefaultvalue(null);
				vo.setIscopyfromgroup(UFBoolean.FALSE);
				vo.setPk_classview(null);

				if (vo.getPk_classfactor() != null) {
					factorlist.add(vo.getPk_classfactor());
				}

				// Rows are batched by destination bill type and source system: des_billtype D1
				// with src_system S1 goes under the key "D1###S1".
				String key = vo.getDes_billtype() + "###" + vo.getSrc_system();
				List<ClassDefineVO> list = vomap.get(key);
				if (list == null) {
					list = new ArrayList<ClassDefineVO>();
					vomap.put(key, list);
				}
				list.add(vo);
			}

			if (factorlist.size() > 0) {
				String[] pks = new String[factorlist.size()];
				factorlist.toArray(pks);
				// Loads every referenced class factor in one query built by SqlTools.getInStr,
				// then attaches each to its definition as a one-element array with the target
				// group set; definitions whose factor is not found get nothing attached.
				c = dao.retrieveByClause(ClassFactorVO.class,
						SqlTools.getInStr("pk_classfactor", pks, true));
				if (c != null && !c.isEmpty()) {
					HashMap<String, ClassFactorVO> map = new HashMap<String, ClassFactorVO>();
					for (Object o : c) {
						map.put(((ClassFactorVO) o).getPk_classfactor(),
								(ClassFactorVO) o);
					}

					for (int i = 0; i < rs.length; i++) {
						String pk_classfactor = rs[i].getPk_classfactor();
						if (pk_classfactor != null) {
							ClassFactorVO classFactorVO = map.get(pk_classfactor);
							if (classFactorVO != null) {
								classFactorVO.setPk_group(desGroup);
								rs[i].setClassfactor(new ClassFactorVO[] { classFactorVO });
							}
						}
					}
				}
			}

			// The foreign key is cleared only after attachment, so the copy no longer carries the
			// source key and its link to a class factor rests on the attached array.
			for (int i = 0; i < rs.length; i++) {
				rs[i].setPk_classfactor(null);
			}

			// One batchSave per bill type and source system key; if one batch throws, batches
			// already passed to ClassDefBO are not undone here.
			Collection<List<ClassDefineVO>> values = vomap.values();
			for (List<ClassDefineVO> list : values) {
				BatchOperateVO vo = new BatchOperateVO();
				vo.setAddObjs(list.toArray(new ClassDefineVO[0]));
				new ClassDefBO().batchSave(vo);
			}
		}
	}

	/**
	 * Copies source config rows whose des/src bill type pair is absent in the target group;
	 * neither the set of books nor the factor map plays a part.
	 */
	private static void copyConfig(String srcGroup, String desGroup)
			throws BusinessException {

		BaseDAO dao = new BaseDAO();
		String wherepart = " pk_group='" + escapeQuote(srcGroup)
				+ "' and not exists(select 1 from "
				+ ConfigVO.getDefaultTableName() + " a where a."
				+ "des_billtype" + "=" + ConfigVO.getDefaultTableName()
				+ "." + "des_billtype" + " and a." + "src_billtype"
				+ "=" + ConfigVO.getDefaultTableName() + "."
				+ "src_billtype" + " and a." + "pk_group" + "='"
				+ escapeQuote(desGroup) + "')";

		@SuppressWarnings("rawtypes")
		Collection retrieve = dao.retrieveByClause(ConfigVO.class, wherepart);
		if (retrieve != null && !retrieve.isEmpty()) {
			ConfigVO[] vos = new ConfigVO[retrieve.size()];
			retrieve.toArray(vos);

			for (ConfigVO vo : vos) {
				vo.setPk_config(null);
				vo.setPk_group(desGroup);
			}

			dao.insertVOArray(vos);
		}
	}

	/**
	 * Same pattern as copyConfig for fip_orgrule, keyed on the des/src bill type pair within the
	 * target group.
	 */
	private static void copyOrgRule(String srcGroup, String desGroup)
			throws BusinessException {

		BaseDAO dao = new BaseDAO();
		String wherepart = " pk_group = '"
				+ escapeQuote(srcGroup)
				+ "' and not "
				+ "exists (select 1 from fip_orgrule a where "
				+ "a.des_billtype=fip_orgrule.des_billtype"
				+ " and a.src_billtype=fip_orgrule.src_billtype"
				+ " and a.pk_group='"
				+ escapeQuote(desGroup) + "' )";

		@SuppressWarnings("rawtypes")
		Collection retrieve = dao.retrieveByClause(OrgRuleVO.class, wherepart);
		if (retrieve != null && !retrieve.isEmpty()) {
			OrgRuleVO[] vos = new OrgRuleVO[retrieve.size()];
			retrieve.toArray(vos);

			for (OrgRuleVO vo : vos) {
				vo.setPk_orgrule(null);
				vo.setPk_group(desGroup);
			}

            dao.insertVOArray((SuperVO[]) (Object) vos);
        }
    }

    /**
     * Collects every group key and every set-of-books key and runs the full initialization. If
     * either query returns null, that array stays null and initDatas returns without changing
     * anything.
     */
    @Override
    public void initData(String systemcode) throws BusinessException {
	String pkgroups[] = null;
	String setofbook[] = null;
	IGroupQryService ip = (IGroupQryService) NCLocator.getInstance()
		.lookup(IGroupQryService.class);
	GroupVO[] groupVOs = ip.queryAllGroupVOs();
	if (groupVOs != null) {
	    pkgroups = new String[groupVOs.length];
	    for (int i = 0; i < pkgroups.length; i++) {
		pkgroups[i] = groupVOs[i].getPk_group();
	    }
	}
	ISetOfBookQryService ip1 = (ISetOfBookQryService) NCLocator
		.getInstance().lookup(ISetOfBookQryService.class);
	SetOfBookVO[] setofbooks = ip1.queryAllSetOfBookVOS();
	if (setofbooks != null) {
	    setofbook = new String[setofbooks.length];
	    for (int i = 0; i < setofbook.length; i++) {
		setofbook[i] = setofbooks[i].getPk_setofbook();
	    }

	}
	FipInitDataService.initDatas(pkgroups, setofbook);

    }

    /**
     * A null group list means every group; a non-null list, even an empty one, is used as given.
     */
    @Override
    public void initDesData(String billtype, String pkGroup[],
	    String pkSetofbook[]) throws BusinessException {
	if (pkGroup == null) {
	    IGroupQryService ip = (IGroupQryService) NCLocator.getInstance()
		    .lookup(IGroupQryService.class);
	    GroupVO[] groupVOs = ip.queryAllGroupVOs();
	    if (groupVOs != null) {
		pkGroup = new String[groupVOs.length];
		for (int i = 0; i < pkGroup.length; i++) {
		    pkGroup[i] = groupVOs[i].getPk_group();
		}
	    }
	}
	initDesDatas(billtype, pkGroup, pkSetofbook);
    }

    /**
     * Per-bill-type counterpart of the five-argument copyClassDefine: copies per set of books or
     * to '~', then relinks main properties; the factor columns are remapped separately by
     * updateClassFactors in initDesDatas.
     */
    private static void copyClassDefine(String desbilltype, String srcGroup,
	    String desGroup, String[] setofbooks) throws BusinessException {

	if (setofbooks != null && setofbooks.length > 0) {
	    for (String setoforg : setofbooks) {
		copyClassDefine(desbilltype, srcGroup, desGroup, setoforg);
	    }
	} else {
	    copyClassDefine(desbilltype, srcGroup, desGroup, "~");
	}
	updateClassDefine(desGroup);
    }

    /**
     * 按目的单据类型把源集团的分类定义拷贝到目标集团
     */
    private static void copyClassDefine(String desbilltype, String srcGroup,
	    String desGroup, String pkSetofbook) throws DAOException,
	    BusinessException {
	BaseDAO dao = new BaseDAO();

	// Unlike copyClassDefine2Book, the filter is limited to one destination bill type and has no
	// fip_billregister or desdoctype condition, so '~' and real sets of books select the same
	// source rows.
	String wherepart = " pk_group = '" + escapeQuote(srcGroup)
		+ "' ";
	// 目的单据类型
	wherepart += " and des_billtype='" + escapeQuote(desbilltype)
		+ "' ";

	wherepart += " and isnull(pk_classfactor"
		+ ",'~')<>'~' and isnull(pk_classmainprop"
		+ ",'~')<>'~' and isnull(displaycode"
		+ ",'~')<>'~' ";

	wherepart += " and exists(select 1 from bd_billtype where pk_billtypecode="
		+ "fip_classdefine.des_billtype) ";

	wherepart += " and not exists(select 1 from fip_classdefine a where "
		+ "a.des_billtype=fip_classdefine.des_billtype and "
		+ "a.displaycode=fip_classdefine.displaycode and "
		+ "a.src_system=fip_classdefine.src_system and "
		+ "a.pk_group='" + escapeQuote(desGroup) + "' and a.pk_org='"
		+ escapeQuote(pkSetofbook) + "') ";

	@SuppressWarnings("rawtypes")
	Collection c = dao.retrieveByClause(ClassDefineVO.class, wherepart);

	if (c != null && !c.isEmpty()) {
	    List<String> factorlist = new ArrayList<String>();
	    HashMap<String, List<ClassDefineVO>> vomap = new HashMap<String, List<ClassDefineVO>>();
	    ClassDefineVO[] rs = new ClassDefineVO[c.size()];
	    c.toArray(rs);
	    for (ClassDefineVO vo : rs) {
		vo.setPk_classdef(null);
		vo.setPk_group(desGroup);
		vo.setPk_org(pkSetofbook);
		vo.setDefaultvalue(null);
		vo.setIscopyfromgroup(UFBoolean.FALSE);
		vo.setPk_classview(null);

		if (vo.getPk_classfactor() != null) {
		    factorlist.add(vo.getPk_classfactor());
		}

		// Grouping, factor attachment and batch saving follow copyClassDefine2Book; since all rows
		// share one des_billtype here, the batches differ only by src_system.
		String key = vo.getDes_billtype() + "###" + vo.getSrc_system();
		List<ClassDefineVO> list = vomap.get(key);
		if (list == null) {
		    list = new ArrayList<ClassDefineVO>();
		    vomap.put(key, list);
		}
		list.add(vo);
	    }

	    if (factorlist.size() > 0) {
		String[] pks = new String[factorlist.size()];
		factorlist.toArray(pks);
		c = dao.retrieveByClause(ClassFactorVO.class,
			SqlTools.getInStr("pk_classfactor", pks, true));
		if (c != null && !c.isEmpty()) {
		    HashMap<String, ClassFactorVO> map = new HashMap<String, ClassFactorVO>();
		    for (Object o : c) {
			map.put(((ClassFactorVO) o).getPk_classfactor(),
				(ClassFactorVO) o);
		    }

		    for (int i = 0; i < rs.length; i++) {
			String pk_classfactor = rs[i].getPk_classfactor();
			if (pk_classfactor != null) {
			    ClassFactorVO classFactorVO = map.get(pk_classfactor);
			    if (classFactorVO != null) {
				classFactorVO.setPk_group(desGroup);
				rs[i].setClassfactor(new ClassFactorVO[] { classFactorVO });
			    }
			}
		    }
		}
	    }

	    for (int i = 0; i < rs.length; i++) {
		rs[i].setPk_classfactor(null);
	    }

	    Collection<List<ClassDefineVO>> values = vomap.values();
	    for (List<ClassDefineVO> list : values) {
		BatchOperateVO vo = new BatchOperateVO();
		vo.setAddObjs(list.toArray(new ClassDefineVO[0]));
		new ClassDefBO().batchSave(vo);
	    }

	}
    }

    /**
     * 把目标集团分类因子中引用的因子主键替换为目标集团对应的因子主键
     */
    private static void updateClassFactors(String billtype, String srcGroup,
	    String desGroup) throws BusinessException {
	// The map is built only from factors already present in both groups; a source factor without a
	// target counterpart leaves its class-factor column unchanged.
	String tablename = createTempTableFactorMap(null);
	String sql = "insert into "
		+ tablename
		+ " (oldpk,newpk) "
		+ "(select a."
		+ "pk_factor"
		+ ",b."
		+ "pk_factor"
		+ " from "
		+ ImpacFactorVO.getDefaultTableName()
		+ " a,"
		+ ImpacFactorVO.getDefaultTableName()
		+ " b where a."
		+ "pk_group"
		+ "='"
		+ escapeQuote(srcGroup)
		+ "' and b."
		+ "pk_group"
		+ "='"
		+ escapeQuote(desGroup)
		+ "' and a."
		+ "pk_systypecode"
		+ "=b."
		+ "pk_systypecode"
		+ " and a."
		+ "entityid"
		+ "=b."
		+ "entityid"
		+ " and a."
		+ "displayname" + "=b." + "displayname"
		+ ")";
	executeUpdate(sql);
	// The type is read after the first insert, so the second table is filled by copying the first
	// rather than by repeating the join.
	int databaseType = getDatabaseType();
	String tablename2 = tablename;
	if (12 == databaseType) {
	    tablename2 = createTempTableFactorMap("1");
	    sql = "insert into " + tablename2
		    + " (oldpk,newpk) select oldpk,newpk from " + tablename;
	    executeUpdate(sql);
	}
	// Same nine-column rewrite as in the five-argument copyClassDefine, over all class factors of
	// the target group's definitions.
	for (int i = 1; i < 10; i++) {
	    sql = "update fip_classfactor set pk_factor" + i
		    + "=(select newpk from " + tablename
		    + " where oldpk=fip_classfactor.pk_factor" + i
		    + ") where pk_classfactor in(select pk_classfactor from "
		    + "fip_classdefine where "
		    + "pk_group='" + escapeQuote(desGroup)
		    + "') and exists(select newpk from " + tablename2
		    + " where oldpk=fip_classfactor.pk_factor" + i + ")";
	    executeUpdate(sql);
	}
	// Emptied before returning so the next group's call starts with no stale pairs.
	clearTable(tablename);
	if (12 == databaseType) {
	    clearTable(tablename2);
	}
    }

    /**
     * Unlike the three-argument version, '~' is used only when no sets of books are given.
     */
    private static void copyTransTemplate(String desbilltype, String srcGroup,
	    String desGroup, String[] setofbooks) throws BusinessException {

	if (setofbooks != null && setofbooks.length > 0) {
	    for (String setoforg : setofbooks) {
		copyTransTemplate(desbilltype, srcGroup, desGroup, setoforg);
	    }
	} else {
	    copyTransTemplate(desbilltype, srcGroup, desGroup, "~");
	}
    }

    /**
     * Filtered to one destination bill type that exists in bd_billtype, without the switch-based
     * exclusion list, since the caller already gates the copy through getNeedCopyTemplate; the
     * same fields as in copyTransTemplate2Book are cleared before insert.
     */
    private static void copyTransTemplate(String desbilltype, String srcGroup,
	    String desGroup, String pkSetofbook) throws BusinessException {
	String wherepart = "";
	wherepart += " pk_group='" + escapeQuote(srcGroup) + "' ";
	wherepart += " and des_billtype='" + escapeQuote(desbilltype)
		+ "' ";
	wherepart += " and exists(select 1 from bd_billtype where pk_billtypecode="
		+ "fip_transtemplate.des_billtype) ";

	wherepart += " and not exists (select 1 from fip_transtemplate a where "
		+ "a.src_billtype=fip_transtemplate.src_billtype and "
		+ "a.des_billtype=fip_transtemplate.des_billtype and "
		+ "a.pk_group='" + escapeQuote(desGroup) + "' and a.pk_org='"
		+ escapeQuote(pkSetofbook) + "') ";

	IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance()
		.lookup(IFipTransTemplate.class);

	TransTemplateVO[] vos = ip.queryByWhere(wherepart);
	if (vos != null) {
	    for (TransTemplateVO transTemplateVO : vos) {
		transTemplateVO.setPk_transtemplate(null);
		transTemplateVO.setPk_group(desGroup);
		transTemplateVO.setPk_org(pkSetofbook);
		transTemplateVO.setPk_sumrule(null);
		transTemplateVO.setPk_docconvert(null);
		transTemplateVO.setFactor1(null);
		transTemplateVO.setFactor2(null);
		transTemplateVO.setFactor3(null);
	    }
	    ip.insert(vos);
	}
    }

    /**
     * A null group list expands to every group; systypecode is passed on unchanged, and a null
     * code copies rows for all systems.
     */
    @Override
    public void initSrcData(String systypecode, String[] pkgroups)
	    throws BusinessException {
	if (pkgroups == null) {
	    IGroupQryService ip = (IGroupQryService) NCLocator.getInstance()
		    .lookup(IGroupQryService.class);
	    GroupVO[] groupVOs = ip.queryAllGroupVOs();
	    if (groupVOs != null) {
		pkgroups = new String[groupVOs.length];
		for (int i = 0; i < pkgroups.length; i++) {
		    pkgroups[i] = groupVOs[i].getPk_group();
		}
	    }
	}
	initSrcDatas(systypecode, pkgroups);
    }

    /**
     * Source-system initialization: resets audit columns on source factors and bill factors, then
     * per group copies factors, bill factors, configs and org rules for one system. Factors come
     * first because copyBillFactor4System maps bill factors only through factors present in both
     * groups.
     */
    public static void initSrcDatas(String systypecode, String pkGroup[])
	    throws BusinessException {
	if (pkGroup == null) {
	    return;
	}
	BaseDAO dao = new BaseDAO();
	String sql = "update " + ImpacFactorVO.getDefaultTableName()
		+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
		+ "GLOBLE00000000000000" + "'";
	dao.executeUpdate(sql);
	sql = "update " + BillFactorVO.getDefaultTableName()
		+ " set creator='~',creationtime=null,modifier='~',modifiedtime=null where pk_group='"
		+ "GLOBLE00000000000000" + "'";
	dao.executeUpdate(sql);
	for (String pk_group : pkGroup) {
	    FipInitDataService.copyFactor4System(systypecode,
		    "GLOBLE00000000000000", pk_group);
	    FipInitDataService.copyBillFactor4System(systypecode,
		    "GLOBLE00000000000000", pk_group);
	    FipInitDataService.copyConfig4System(systypecode,
		    "GLOBLE00000000000000", pk_group);
	    FipInitDataService.copyOrgRule4System(systypecode,
		    "GLOBLE00000000000000", pk_group);
	}
    }

    /**
     * Same blank-name check and triple match as copyFactor, optionally limited to one
     * pk_systypecode; it builds no map and does not compare key counts.
     */
    private static void copyFactor4System(String system, String srcGroup, String desGroup)
			throws BusinessException {
		BaseDAO dao = new BaseDAO();

		// 检查业务因子名称是否为空
		String sqlCheck = "select distinct a.pk_systypecode, b.systypename from fip_factor a left outer join dap_dapsystem b on a.pk_systypecode=b.systypecode where ISNULL(a.displayname,'~')='~'";
		@SuppressWarnings("unchecked")
		List<Object[]> factorNameIsNullModal = (List<Object[]>) dao.executeQuery(sqlCheck, new ArrayListProcessor());
		if (factorNameIsNullModal != null && factorNameIsNullModal.size() > 0) {
			StringBuilder systemName = new StringBuilder();
			for (Object[] obj : factorNameIsNullModal) {
				systemName.append(obj[0].toString()).append("-").append(obj[1]).append(",");
			}
			systemName.deleteCharAt(systemName.length() - 1);

			Logger.error(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0814", null,
							new String[] { systemName.toString() }));
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0814",
					null, new String[] { systemName.toString() }));
		}

		String wherepart = " pk_group='" + escapeQuote(srcGroup) + "' ";
		if (system != null) {
			wherepart += " and pk_systypecode='" + escapeQuote(system) + "' ";
		}

		wherepart += " and not exists(select 1 from " + ImpacFactorVO.getDefaultTableName() + " a where a."
				+ "pk_systypecode" + "=" + ImpacFactorVO.getDefaultTableName() + "."
				+ "pk_systypecode" + " and a." + "entityid" + "="
				+ ImpacFactorVO.getDefaultTableName() + "." + "entityid" + " and a."
				+ "displayname" + "=" + ImpacFactorVO.getDefaultTableName() + "."
				+ "displayname" + " and a." + "pk_group" + "='" + escapeQuote(desGroup) + "')";

		@SuppressWarnings("rawtypes")
		Collection c = dao.retrieveByClause(ImpacFactorVO.class, wherepart);

		if (c != null && !c.isEmpty()) {
			ImpacFactorVO[] vos = new ImpacFactorVO[c.size()];
			c.toArray(vos);

			for (ImpacFactorVO vo : vos) {
				vo.setPk_factor(null);
				vo.setPk_group(desGroup);
			}

			dao.insertVOArray(vos);
		}
	}

    private static void copyBillFactor4System(String pk_system, String srcGroup, String desGroup)
			throws BusinessException {
		// Builds its own map from the triple, limited to the system when one is given, so it
		// depends on copyFactor4System having run for the group.
		String tablename = createTempTableFactorMap(null);

		String sql = "insert into " + tablename + " (oldpk,newpk) ";
		sql += " (select a." + "pk_factor" + ",b." + "pk_factor" + " from "
				+ ImpacFactorVO.getDefaultTableName() + " a," + ImpacFactorVO.getDefaultTableName() + " b ";
		sql += " where a." + "pk_group" + "='" + escapeQuote(srcGroup) + "' and b." + "pk_group" + "='"
				+ escapeQuote(desGroup) + "' and a." + "pk_systypecode" + "=b." + "pk_systypecode" + " and a."
				+ "entityid" + "=b." + "entityid" + " and a." + "displayname" + "=b."
				+ "displayname";
		if (pk_system != null) {
			sql += " and a." + "pk_systypecode" + "='" + escapeQuote(pk_system) + "' ";
		}

		sql += ") ";

		executeUpdate(sql);

		// Unlike copyBillFactor, a source bill factor needs no map entry to be selected; it is
		// skipped only when the target already has a row for the same bill type pointing at the
		// mapped factor.
		String wherepart = " pk_group='" + escapeQuote(srcGroup) + "' ";
		if (pk_system != null) {
			wherepart += " and pk_systypecode='" + escapeQuote(pk_system) + "' ";
		}
		wherepart += " and not exists(select 1 from " + BillFactorVO.getDefaultTableName() + " a," + tablename + " b where a."
				+ "pk_billtype" + "=" + BillFactorVO.getDefaultTableName() + ".pk_billtype and a."
				+ "pk_group" + "='" + escapeQuote(desGroup) + "' and a." + "pk_factor" + "=b.newpk and b.oldpk="
				+ BillFactorVO.getDefaultTableName() + "." + "pk_factor" + ") ";

		BaseDAO dao = new BaseDAO();
		@SuppressWarnings("rawtypes")
		Collection c = dao.retrieveByClause(BillFactorVO.class, wherepart);
		if (c != null && !c.isEmpty()) {
			BillFactorVO[] vos = new BillFactorVO[c.size()];
			c.toArray(vos);
			for (BillFactorVO vo : vos) {
				vo.setPk_billfactor(null);
				vo.setPk_group(desGroup);
			}
			dao.insertVOArray(vos);
		}

		// The second table is created after the insert and filled by copying the first, as in
		// updateClassFactors.
		String tableName2 = tablename;
		int databaseType = getDatabaseType();
		if (12 == databaseType) {
			tableName2 = createTempTableFactorMap("1");
			String sql2 = "insert into " + tableName2 + " (oldpk,newpk) select oldpk,newpk from " + tablename;
			executeUpdate(sql2);
		}

		// Rewrites the target group's bill factors for the system to the mapped factor keys,
		// leaving rows without a map entry untouched.
		sql = "update " + BillFactorVO.getDefaultTableName() + " set " + "pk_factor"
				+ "=(select newpk from " + tablename + " where oldpk=" + BillFactorVO.getDefaultTableName() + "."
				+ "pk_factor" + ") where ";

		sql += "pk_group" + "='" + escapeQuote(desGroup) + "' ";

		if (pk_system != null) {
			sql += " and " + "pk_systypecode" + "='" + escapeQuote(pk_system) + "' ";
		}

		sql += " and exists(select newpk from " + tableName2 + " where oldpk=" + BillFactorVO.getDefaultTableName() + "."
				+ "pk_factor" + ")";

		dao.executeUpdate(sql);

		// The second table is emptied only when a separate one was created, that is, when the two
		// names differ.
		clearTable(tablename);
		if (!tableName2.equals(tablename)) {
			clearTable(tableName2);
		}
	}

	/**
	 * The system filter goes through src_billtype: only configs whose source bill type belongs to
	 * the system in bd_billtype are copied. A null system copies every missing config, as
	 * copyConfig does.
	 */
	private static void copyConfig4System(String pk_system, String srcGroup, String desGroup)
			throws BusinessException {
		String wherepart = " pk_group='" + escapeQuote(srcGroup) + "' ";

		if (pk_system != null) {
			wherepart += " and src_billtype in (select pk_billtypecode from bd_billtype where systemcode='"
					+ escapeQuote(pk_system) + "')";
		}

		wherepart += " and not exists(select 1 from " + ConfigVO.getDefaultTableName() + " a where a."
				+ "des_billtype" + "=" + ConfigVO.getDefaultTableName() + "." + "des_billtype"
				+ " and a." + "src_billtype" + "=" + ConfigVO.getDefaultTableName() + "."
				+ "src_billtype" + " and a." + "pk_group" + "='" + escapeQuote(desGroup) + "')";

		BaseDAO dao = new BaseDAO();
		@SuppressWarnings("rawtypes")
		Collection retrieve = dao.retrieveByClause(ConfigVO.class, wherepart);
		if (retrieve != null && !retrieve.isEmpty()) {
			ConfigVO[] vos = new ConfigVO[retrieve.size()];
			retrieve.toArray(vos);

			for (ConfigVO vo : vos) {
				vo.setPk_config(null);
				vo.setPk_group(desGroup);
			}

			dao.insertVOArray(vos);
		}
	}

    /**
     * Same system filter and duplicate check as copyConfig4System, applied to fip_orgrule.
     */
    private static void copyOrgRule4System(String pk_system, String srcGroup,
	    String desGroup) throws BusinessException {

	String wherepart = " pk_group='" + escapeQuote(srcGroup) + "' ";

	if (pk_system != null) {
	    wherepart += " and src_billtype"
		    + " in (select pk_billtypecode from bd_billtype where systemcode='"
		    + escapeQuote(pk_system) + "')";
	}
	wherepart += " and not "
		+ "exists (select 1 from fip_orgrule a where "
		+ "a.des_billtype=fip_orgrule.des_billtype"
		+ " and a.src_billtype=fip_orgrule.src_billtype"
		+ " and a.pk_group='" + escapeQuote(desGroup) + "' )";

	BaseDAO dao = new BaseDAO();
	@SuppressWarnings("rawtypes")
	Collection retrieve = dao.retrieveByClause(OrgRuleVO.class, wherepart);
	if (retrieve != null && !retrieve.isEmpty()) {
	    OrgRuleVO[] vos = new OrgRuleVO[retrieve.size()];
	    retrieve.toArray(vos);

	    for (OrgRuleVO vo : vos) {
		vo.setPk_orgrule(null);
		vo.setPk_group(desGroup);
	    }

	    dao.insertVOArray((SuperVO[]) (Object) vos);
	}
    }

    /**
     * Points the target group's class definitions at the main-property rows of their matching
     * source-group definitions. Each map row holds the target definition pk, the source main
     * property as newvalue and the target's own as oldvalue; the target's row is deleted when the
     * two differ, then the definition is relinked.
     */
    private static void updateClassDefine(String desGroup)
	    throws BusinessException {
	String sql = null;
	String tablename = createTempTable(TMP_CLASSDEFAINE_TABLE_NAME);

	sql = "insert into " + tablename + " (" + "pk,newvalue,oldvalue" + ") ";
	// 按显示编码、目的单据类型和来源系统匹配全局与目标集团的分类定义
	String selectsql = "select distinct c2.pk_classdef , c1.pk_classmainprop as desppk,c2.pk_classmainprop as srcppk from "
		+ "fip_classdefine c1,fip_classdefine c2 where "
		+ "c1.pk_group='GLOBLE00000000000000' and c2.pk_group = '"
		+ escapeQuote(desGroup)
		+ "'"
		+ "  and c1.displaycode=c2.displaycode"
		+ " and c1.des_billtype=c2.des_billtype"
		+ " and c1.src_system=c2.src_system";

	// Column order carries the meaning: the select yields c2.pk_classdef, then c1's main property,
	// then c2's, which land in pk, newvalue and oldvalue. Example: target definition D holding M2
	// that matches a source definition holding M1 gives (D, M1, M2).
	sql += selectsql;
	executeUpdate(sql);

	// Deletes main-property rows whose key appears as an oldvalue that differs from its newvalue:
	// for (D, M1, M2) this removes M2, and equal pairs delete nothing. The match is on the key
	// alone, with no group condition.
	String delSql = "delete from "
		+ ClassMainPropVO.getDefaultTableName()
		+ " where exists (select newvalue from "
		+ tablename
		+ " where oldvalue = "
		+ "pk_classmainprop"
		+ " and oldvalue <> newvalue )";
	executeUpdate(delSql);

	// Then sets D's pk_classmainprop to M1; definitions without a map row, or whose newvalue is
	// null, keep their current value.
	sql = "update fip_classdefine"
		+ " set pk_classmainprop=(select newvalue from " + tablename
		+ " where pk = fip_classdefine.pk_classdef) where exists(select 1 from "
		+ tablename
		+ " where pk=fip_classdefine.pk_classdef"
		+ " and newvalue is not null)";
	executeUpdate(sql);

	clearTable(tablename);
    }

    /**
     * Like createTempTableFactorMap but with a pk column plus 2000-character oldvalue and newvalue
     * columns; callers must use the returned name, not the argument.
     */
    private static String createTempTable(String tableName) throws BusinessException {
	final String temptablename = tableName;
	Connection con = null;
	try {
	    con = ConnectionFactory.getConnection();
	    TempTable tt = new TempTable();

	    tableName = tt.createTempTable(con, temptablename,
		    " pk varchar(60),oldvalue varchar(2000),newvalue varchar(2000) ",
		    new String[] {});
	} catch (SQLException e) {
	    Logger.error("", e);
	    throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
		    .getStrByID("1017prv_0", "01017prv-0018"), e);
	} finally {
	    try {
		if (con != null && !con.isClosed()) {
		    con.close();
		}
	    } catch (Exception e) {
		Logger.error(e.getMessage(), e);
	    }
	}

	return tableName;
    }

    /**
     * Doubles single quotes so a value stays one SQL string literal: a'b becomes a''b. Null stays
     * null, which string concatenation writes into the SQL as the text null.
     */
    private static String escapeQuote(String value) {
	return value == null ? null : value.replace("'", "''");
    }

}
