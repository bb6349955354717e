/*
 * Static read-only queries for accounting-platform reference data. They cover systems and bill
 * types flagged isaccount='Y', a cached bill type, and mappings between organisations, sets of
 * books, accounting books and liability books. Record queries go through query, which picks the
 * retrieveByClause overload by whether parameters are present. Single values go through
 * queryColumn, which binds its varargs in order. Both wrap DAOException in
 * BusinessRuntimeException, so callers see unchecked failures.
 */
package nc.vo.fip.pub;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.org.LiabilityBookVO;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

/**
 * 会计平台取基础数据：参与会计平台的系统与单据类型、账簿与账簿类型的对应.
 */
@SuppressWarnings("unchecked")
public class FipBaseDataProxy {

	/**
	 * Bound as the second group value in queryBilltypes, so rows tagged with this key are returned
	 * for every group.
	 */
	private static final String GLOBAL_GROUP = "GLOBLE00000000000000";

	/** 有会计平台单据类型（isaccount='Y'）的系统. */
	public static ModuleVO[] getAllFipSystems() {
		// Keeps only modules whose code is the systemcode of at least one accounting bill type,
		// ordered by that code.
		Collection<ModuleVO> c = query(ModuleVO.class,
				"systypecode in (select systemcode from bd_billtype where isaccount='Y') order by systypecode", null);
		return c.toArray(new ModuleVO[0]);
	}

	/** 集团可见的会计平台单据类型与交易类型. */
	public static BilltypeVO[] getAllFipBilltypes(String pk_group) {
		return queryBilltypes(pk_group, "");
	}

	/** 集团可见的会计平台单据类型，不含交易类型. */
	public static BilltypeVO[] getAllFipBilltypes_Only(String pk_group) {
		// Appended text must start with " and", because queryBilltypes inserts it right after its
		// own condition; a null istransaction counts as 'N'.
		return queryBilltypes(pk_group, " and isnull(istransaction,'N')<>'Y'");
	}

	public static BilltypeVO getBilltype(String pk_group, String billtype) {
		// Served from PfDataCache instead of a query, keyed by both the bill type and the group.
		return PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(billtype).buildPkGroup(pk_group));
	}

	public static String getAccountingBookIDByFiOrgAndSetOfBook(String pk_org, String pk_setofbook) {
		return (String) queryColumn("select pk_accountingbook from org_accountingbook where pk_relorg=? and pk_setofbook=?",
				pk_org, pk_setofbook);
	}

	public static LiabilityBookVO getLiabilityBookIdByLiaOrgAndSetOfBook(String pk_org, String pk_setofbook) {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		param.addParam(pk_setofbook);
		Collection<LiabilityBookVO> c = query(LiabilityBookVO.class, "pk_relorg=? and pk_setofbook=?", param);
		// Only the first matching book is returned; with no match the result is null.
		return c.isEmpty() ? null : c.iterator().next();
	}

	public static String getSetOfBookByAccountingbook(String pk_accountingbook) {
		return (String) queryColumn("select pk_setofbook from org_accountingbook where pk_accountingbook=?", pk_accountingbook);
	}

	public static String getSetOfBookByLiabilityBook(String pk_liabilitybook) {
		return (String) queryColumn("select pk_setofbook from org_liabilitybook where pk_liabilitybook=?", pk_liabilitybook);
	}

	/**
	 * Matches rows of the given group, rows whose group is null or '~', and rows of GLOBAL_GROUP,
	 * ordered by system code and then bill type code.
	 */
	private static BilltypeVO[] queryBilltypes(String pk_group, String cond) {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_group);
		param.addParam(GLOBAL_GROUP);
		Collection<BilltypeVO> c = query(BilltypeVO.class,
				"isaccount='Y' and (pk_group=? or isnull(pk_group,'~') in ('~',?))" + cond + " order by systemcode, pk_billtypecode",
				param);
		return c.toArray(new BilltypeVO[0]);
	}

	private static <T> Collection<T> query(Class<T> clazz, String where, SQLParameter param) {
		try {
			return param == null ? new BaseDAO().retrieveByClause(clazz, where)
					: new BaseDAO().retrieveByClause(clazz, where, param);
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Each value fills one placeholder in order, so the number of values must equal the number of
	 * question marks in sql.
	 */
	private static Object queryColumn(String sql, String... values) {
		SQLParameter param = new SQLParameter();
		for (String value : values)
			param.addParam(value);
		try {
			return new BaseDAO().executeQuery(sql, param, new ColumnProcessor());
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}
}
