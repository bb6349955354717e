/*
 * Runs data fixes on the fip_ tables after an upgrade. doAfterUpdateData picks a branch from the
 * old and new version strings: one branch remaps group-level classification keys to their
 * counterparts in the fixed group literal, both in template cell formulas and in fip_classdefine,
 * then deletes orphaned and listed bill-type rows; the other branch refreshes the DDL of four
 * extension tables. Each SQL statement runs on its own connection through executeUpdate. The
 * remapping steps stage rows in a temp table from createTempTable, apply them with a
 * dialect-dependent UPDATE, then empty the table. The other upgrade and init hooks have empty
 * bodies.
 */
package nc.bs.fip.updatadata;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.bs.dao.BaseDAO;
import nc.bs.extable.util.EXTableCreator;
import nc.bs.logging.Logger;
import nc.bs.mw.sqltrans.TempTable;
import nc.bs.pub.IInitData;
import nc.bs.pub.InitDataException;
import nc.bs.sm.accountmanage.AbstractUpdateAccount;
import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.JdbcSession;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.exception.DbException;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.impl.platform.common.util.CollectionUtils;

public class FipInitDataBo extends AbstractUpdateAccount implements IInitData{
	/**
	 * Empty hook; nothing runs before the data update.
	 */
	public void doBeforeUpdateData(String fromVersion, String toVersion)
			throws Exception {
		
	}
	
	/**
	 * Empty hook; nothing runs before the schema update.
	 */
	public void doBeforeUpdateDB(String fromVersion, String toVersion)
			throws Exception {
	}
	/**
	 * Deletes every fip_classmainprop row that no fip_classdefine row references any more, which
	 * the key remapping leaves behind.
	 */
	private static final String DEL_SQL2012_CLASSMAINPROP = "DELETE FROM fip_classmainprop where 1 = 1 and not exists (SELECT 1 FROM fip_classdefine c where c.pk_classmainprop = fip_classmainprop.pk_classmainprop)";
	/**
	 * Requested names for the two staging tables; createTempTable may return a different actual
	 * name, and callers use only the returned one.
	 */
	private static final String TMP_CELL_TABLE_NAME = "tmp_fipcell_map";
	private static final String TMP_CLASSDEFAINE_TABLE_NAME = "tmp_classdefine_map";
	/**
	 * A null oldVersion skips both branches. Both branches also need currVersion to contain
	 * "Cloud" and "2021.11"; for example oldVersion "6.5" takes the first branch and a "Cloud
	 * 2021.05" old version takes the second.
	 */
	public void doAfterUpdateData(String oldVersion, String currVersion) throws Exception {
		Logger.error("-----------------会计平台升级后脚本处理开始----------------------");
		Logger.error("-----------------会计平台升级版本oldVersion"+oldVersion+"&&newVersion"+currVersion+"----------------------");
		if((oldVersion!=null)&&
				(oldVersion.startsWith("6.5")||
						(oldVersion.contains("Cloud") && (oldVersion.contains("1811")||oldVersion.contains("1903")||oldVersion.contains("1909")||oldVersion.contains("2020.05"))))
				&&currVersion.contains("Cloud")&&currVersion.contains("2021.11")){
			//会计平台2105及以后版本才需要做这个处理
			Logger.error("-----------------会计平台升级2105及以后版本升级处理----------------------");
			// Must run before updateClassDefine, because its mapping queries find old keys through
			// fip_classdefine rows outside the fixed group; once updateClassDefine rewrites those
			// rows, no old key would match.
			updateMatchViewCell();
			updateClassDefine();
			//残留的分类数据不需要用了,可以删除
			executeUpdate(DEL_SQL2012_CLASSMAINPROP);
			// The cleanup steps are independent deletes or updates and run after the remapping so
			// the orphan delete sees the final references.
			updateIsInitColumn();
			delInvalidFipConfig();
			delInvalidFipBillRegister();
			delEntityAttcfg();
		//2105-2111版本的处理
		}else if(oldVersion!=null&&oldVersion.contains("Cloud")&&oldVersion.contains("2021.05")
				&&currVersion.contains("Cloud")&&currVersion.contains("2021.11")){
			// Only schema refreshes run on this path; no data is rewritten.
			updateExtable();
		}
		Logger.error("-----------------会计平台升级后脚本处理结束----------------------");
	}
	
	/**
	 * Each table gets its own try block, so a failure on one is logged and the remaining tables
	 * are still processed; no exception reaches the caller.
	 */
	private void updateExtable(){
		//fip_detailbook_h
		try{
			EXTableCreator.updateDDLForEXTable("fip_detailbook_h");
		}catch (Exception e) {
			Logger.error("updateExtableException", e);
		}
		//fip_detailbook_b
		try{
			EXTableCreator.updateDDLForEXTable("fip_detailbook_b");
		}catch (Exception e) {
			Logger.error("updateExtableException", e);
		}
		//fip_txbill_h
		try{
			EXTableCreator.updateDDLForEXTable("fip_txbill_h");
		}catch (Exception e) {
			Logger.error("updateExtableException", e);
		}
		//fip_txbill_b
		try{
			EXTableCreator.updateDDLForEXTable("fip_txbill_b");
		}catch (Exception e) {
			Logger.error("updateExtableException", e);
		}
	}
	/**
	 * Empty; no account-level initial data is created.
	 */
	public void initAccountData(String accountID) throws InitDataException {
		
	}
	/**
	 * Empty; no corporation-level initial data is created.
	 */
	public void initCorpData(String corpID) throws InitDataException {
		
	}
	/**
	 * 修改传出公式中的主体id
	 * @throws BusinessException
	 */
	private static void updateMatchViewCell() throws BusinessException {
		// Rewrites cell formulas in two passes: cells with exactly one "matchview(" are rewritten
		// in SQL through the staging table, and cells with more than one are read into Java,
		// rewritten, and saved in a batch.
		String sql = null;
		// Returns -1 when the connection is not a CrossDBConnection, so the generic SQL forms
		// below are used.
		int databaseType = FipInitDataBo.getDataBaseType();
		// 创建中间表
		String tablename = FipInitDataBo.createTempTable(FipInitDataBo.TMP_CELL_TABLE_NAME);
		sql = "insert into " + tablename + " (pk,oldvalue,newvalue) ";
		// tab1 pairs each non-fixed-group key (srcppk) with the fixed-group key (desppk) that has
		// the same displaycode, des_billtype and src_system. tab2 takes the 20 characters that end
		// two before the trimmed end, so a 50-character value yields positions 29 to 48. The
		// occurrence count works because "matchview(" has 10 characters, so one occurrence
		// shortens the value by 10 and gives 10/10 = 1.
		String selectsql = "select tab2.pk_templatecell, tab2.cellvalue, replace(tab2.cellvalue, tab1.srcppk, tab1.desppk) "
				+ "from (select distinct c1.pk_classmainprop as desppk, c2.pk_classmainprop as srcppk, c2.pk_group as pk_group from fip_classdefine c1, fip_classdefine c2 "
				+ "where c1.pk_group = 'GLOBLE00000000000000' and c2.pk_group <> 'GLOBLE00000000000000'  and c1.displaycode=c2.displaycode "
				+ "and c1.des_billtype=c2.des_billtype and c1.src_system=c2.src_system) tab1, "
				+ "(select t4.pk_group as pk_group,a.pk_templatecell as pk_templatecell,a.cellvalue as cellvalue,substr(a.cellvalue,length(trim(a.cellvalue))-21, 20) as newcellvalue "
				+ "from fip_templaterow t3, fip_transtemplate t4, fip_templatecell a where t3.pk_transtemplate = t4.pk_transtemplate and a.cellvalue like '%matchview(%' and a.pk_templaterow = t3.pk_templaterow "
				+ "and (length(a.cellvalue) - length(replace(a.cellvalue, 'matchview(', ''))) / 10 = 1  ) tab2 "
				+ "where tab2.newcellvalue = tab1.srcppk and tab1.pk_group = tab2.pk_group ";
		sql += selectsql;
		/*  占位符一行只有一个 matchview( 这种的公式替换 */
		if (databaseType == 2) { //sqlserver
			sql = sql.replace("length(", "len(");
		}
		FipInitDataBo.executeUpdate(sql);

		if (databaseType == 12) {
			// Type 12 uses a joined multi-table UPDATE; other types use a correlated subquery.
			// Both limit the update to cells that have a staged row with a non-null newvalue.
			sql = "update fip_templatecell c,"+ tablename + " tmp set c.cellvalue=tmp.newvalue where c.pk_templatecell=tmp.pk and tmp.newvalue is not null ";
		} else {
			sql = "update fip_templatecell set cellvalue=(select newvalue from " + tablename + " where pk=fip_templatecell.pk_templatecell) "
					+" where exists(select 1 from " + tablename + " where pk=fip_templatecell.pk_templatecell and newvalue is not null)";
		}
		FipInitDataBo.executeUpdate(sql);

		// 清空中间表
		FipInitDataBo.clearTable(tablename);
			
		// 修改一行多个值 matchview( 占位符公式中的旧的主体分类id
		BaseDAO dao = new BaseDAO();
		// Same query as the first pass, but it keeps cells with two or more matchview(
		// occurrences, for example 20/10 = 2. The last-20-characters match still filters which
		// cells are read.
		selectsql = "select tab2.pk_templatecell, tab2.cellvalue, replace(tab2.cellvalue, tab1.srcppk, tab1.desppk) "
				+ "from (select distinct c1.pk_classmainprop as desppk, c2.pk_classmainprop as srcppk, c2.pk_group as pk_group from fip_classdefine c1, fip_classdefine c2 "
				+ "where c1.pk_group = 'GLOBLE00000000000000' and c2.pk_group <> 'GLOBLE00000000000000'  and c1.displaycode=c2.displaycode "
				+ "and c1.des_billtype=c2.des_billtype and c1.src_system=c2.src_system) tab1, "
				+ "(select t4.pk_group as pk_group,a.pk_templatecell as pk_templatecell,a.cellvalue as cellvalue,substr(a.cellvalue,length(trim(a.cellvalue))-21, 20) as newcellvalue "
				+ "from fip_templaterow t3, fip_transtemplate t4, fip_templatecell a where t3.pk_transtemplate = t4.pk_transtemplate and a.cellvalue like '%matchview(%' and a.pk_templaterow = t3.pk_templaterow "
				+ "and (length(a.cellvalue) - length(replace(a.cellvalue, 'matchview(', ''))) / 10 > 1  ) tab2 "
				+ "where tab2.newcellvalue = tab1.srcppk and tab1.pk_group = tab2.pk_group ";	
		if (databaseType == 2) { //sqlserver
			selectsql = selectsql.replace("length(", "len(");
		}
		// Runs through BaseDAO, and each row is a map keyed by column name, which the code reads
		// as pk_templatecell and cellvalue.
		Object result = dao.executeQuery(selectsql, new MapListProcessor());
		@SuppressWarnings("unchecked")
		List<Map<String, String>> templatecellList = (List<Map<String, String>>) result;
		if(CollectionUtils.isNotEmpty(templatecellList)) {
			//如果问题数据存在，取出其中的当前关联的数据分类
			//先取matchview(中需要替换的主体id
			Set<String> oldIdList = new HashSet<>();
			// Captures the three quoted arguments of each matchview call, so the third argument is
			// the key to replace.
			String pattern = "matchview\\((\"[^\"]*\",\"[^\"]*\",\"[^\"]*\")\\)";
			for(int i=0;i<templatecellList.size();i++){
				Map<String, String> map = (Map<String, String>)templatecellList.get(i);
				String cellvalue = map.get("cellvalue");
				// 创建 Pattern 对象
				Pattern r = Pattern.compile(pattern);
				// 现在创建 matcher 对象
				Matcher m = r.matcher(cellvalue);
				while (m.find() ) {
					String group = m.group(1);
					// For matchview("a","b","c"), group(1) is "a","b","c". Swapping the double
					// quotes for single quotes and splitting on commas gives 'c' as gs[2], already
					// quoted for the IN list built below. A quoted argument that holds a comma
					// gives more than three parts and is skipped.
					String[] gs = group.replace("\"", "'").replace(")", "").split(",");
					if(gs!=null && gs.length==3) {
						oldIdList.add(gs[2]);
					}
				}
			}
			// Skipping an empty set keeps the IN clause from being empty.
			if(CollectionUtils.isNotEmpty(oldIdList)) {
				//查询mainProp在fip_classdefine中的映射关系
				String mainpropMapSql ="select distinct c1.pk_classmainprop as desppk, c2.pk_classmainprop as srcppk from fip_classdefine c1, fip_classdefine c2 "
						+ "where c1.pk_group = 'GLOBLE00000000000000' and c2.pk_group <> 'GLOBLE00000000000000' and c1.displaycode = c2.displaycode "
						+ "and c1.des_billtype = c2.des_billtype and c1.src_system = c2.src_system  and c2.pk_classmainprop in(";
				// The set members carry their own single quotes, so joining them gives a list such
				// as 'x','y'.
				mainpropMapSql += String.join(",", oldIdList.toArray(new String[0]))+")";
				Object mainpropResult = dao.executeQuery(mainpropMapSql, new MapListProcessor());
				@SuppressWarnings("unchecked")
				List<Map<String, String>> mainpropList = (List<Map<String, String>>) mainpropResult;
				//开始更新公式中数据,这里重新创建连接进行操作
				JdbcSession session = null;
				if(CollectionUtils.isNotEmpty(mainpropList)) {
					try {
						// Opens a separate JdbcSession on a new connection for the batch update,
						// and closeAll in the finally block releases it whether or not the batch
						// succeeds.
						session = new JdbcSession(ConnectionFactory.getConnection());
						List<SQLParameter> sqlParamList = new ArrayList<>();
						for(int i=0;i<templatecellList.size();i++){
							Map<String, String> map = (Map<String, String>)templatecellList.get(i);
							SQLParameter sqlParam = new SQLParameter();
							String cellvalue = map.get("cellvalue");
							String pk_templatecell = map.get("pk_templatecell");
							// Every mapping pair is applied in list order to the whole cell text,
							// so every occurrence of each old key in any matchview call is
							// replaced.
							for(int j=0;j<mainpropList.size();j++) {
								Map<String, String> innerMap = mainpropList.get(j);
								String desppk = innerMap.get("desppk");
								String srcppk = innerMap.get("srcppk");
								cellvalue = cellvalue.replace(srcppk, desppk);
							}
							// Parameter order matches the placeholders: the new cellvalue first,
							// then the key for the WHERE clause.
							sqlParam.addParam(cellvalue);
							sqlParam.addParam(pk_templatecell);
							sqlParamList.add(sqlParam);
						}
						String updateSql = "update fip_templatecell set cellvalue=? where pk_templatecell= ?";
						session.addBatch(updateSql, sqlParamList.toArray(new SQLParameter[0]));
						session.executeBatch();
					} catch (SQLException e) {
						Logger.error("SQLException ", e);
						throw new BusinessException(e.getMessage(), e);
					} catch (DbException e){
						Logger.error("DbException", e);
						throw new BusinessException(e.getMessage(), e);
					}finally {
						if(session != null) {
							session.closeAll();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Points every fip_classdefine row outside the fixed group at the classmainprop key of the
	 * matching fixed-group row, using the same staging pattern as the formula pass.
	 */
	private static void updateClassDefine() throws BusinessException {
		String sql = null;
		int databaseType = FipInitDataBo.getDataBaseType();
		// 创建中间表
		String tablename = FipInitDataBo.createTempTable(FipInitDataBo.TMP_CLASSDEFAINE_TABLE_NAME);	
		// The column list is reordered so the selected desppk lands in newvalue and srcppk in
		// oldvalue.
		sql = "insert into " + tablename + " (pk,newvalue,oldvalue) ";
		String selectsql = "select distinct c2.pk_classdef , c1.pk_classmainprop as desppk,c2.pk_classmainprop as srcppk "
				+ "from fip_classdefine c1,fip_classdefine c2 where c1.pk_group='GLOBLE00000000000000' and c2.pk_group <> 'GLOBLE00000000000000'  "
				+ "and c1.displaycode=c2.displaycode and c1.des_billtype=c2.des_billtype and c1.src_system=c2.src_system";
		sql += selectsql;
		FipInitDataBo.executeUpdate(sql);
		// Type 12 again gets the joined UPDATE; only rows that have a staged mapping change, and
		// rows with no counterpart keep their key.
		if (databaseType == 12) {
			sql = "update fip_classdefine c,"+ tablename + " tmp "+"set c.pk_classmainprop=tmp.newvalue where tmp.pk=c.pk_classdef and tmp.newvalue is not null";
		} else {
			sql = "update fip_classdefine set pk_classmainprop=(select newvalue from " + tablename + " where pk = fip_classdefine.pk_classdef) "
					+" where exists(select 1 from " + tablename + " where pk=fip_classdefine.pk_classdef and newvalue is not null)";
		}
		FipInitDataBo.executeUpdate(sql);
		// 清空中间表
		FipInitDataBo.clearTable(tablename);
	}
	
	private static void updateIsInitColumn() throws BusinessException {
		//如果是否初始化列为空，更新为否
		String updateSql = "update fip_transtemplate set isinit = '~' where isinit is null and pk_group = 'GLOBLE00000000000000' and des_billtype <> 'DL'";
		FipInitDataBo.executeUpdate(updateSql);
	}
	
	private static void delInvalidFipConfig() throws BusinessException {
		//删除无效的获取值配置
		String updateSql = "delete from fip_config where des_billtype in ('RA00','2900','CM50')";
		FipInitDataBo.executeUpdate(updateSql);
	}
	
	private static void delInvalidFipBillRegister() throws BusinessException {
		//fip_billgegister去掉错误的注册信息
		String updateSql = "delete from fip_billregister where pk_billtype in('RA00','CM50')";
		FipInitDataBo.executeUpdate(updateSql);
	}
	
	private static void delEntityAttcfg() throws BusinessException {
		//删除CM50有关的配置
		String updateSql = "delete from fip_entityattcfg  where pk_billtype='CM50'";
		FipInitDataBo.executeUpdate(updateSql);
		
	}

	/**
	 * Column definition: pk plus old and new values of up to 2000 characters. The connection is
	 * closed in the finally block, and a close failure is only logged.
	 */
	private static String createTempTable(String tableName) throws BusinessException {
		Connection con = null;
		try {
			con = ConnectionFactory.getConnection();
			TempTable tt = new TempTable();
			//临时表的列定义
			String tableDef = " pk varchar(60)," + "oldvalue varchar(2000)," + "newvalue varchar(2000) ";
			// The returned name replaces the requested one, because TempTable may adjust it.
			tableName = tt.createTempTable(con, tableName, tableDef, new String[0]);
		} catch (SQLException e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0018"), e);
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
	private static int getDataBaseType() throws BusinessException {
		int databaseType = -1;
		Connection con = null;
		CrossDBConnection crossDBConnection = null;
		try {
			con = ConnectionFactory.getConnection();
			if (con instanceof CrossDBConnection) {
				crossDBConnection = (CrossDBConnection) con;
				databaseType = crossDBConnection.getDatabaseType();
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
		return databaseType;
	}

	/**
	 * Opens a new connection for each statement and returns the affected row count. On failure the
	 * thrown message includes the SQL text.
	 */
	private static int executeUpdate(String sql) throws BusinessException {
		Connection con = null;
		Statement stmt = null;
		int value = 0;
		try {
			con = ConnectionFactory.getConnection();
			// Timestamp adding is switched off on cross-database connections before the statement
			// runs.
			if (con instanceof CrossDBConnection) {
				((CrossDBConnection) con).setAddTimeStamp(false);
			}
			stmt = con.createStatement();
			value = stmt.executeUpdate(sql);
		} catch (SQLException e) {
			Logger.error(e.getMessage(),e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0019")+ sql, e);
		} finally {
			// Statement and connection are closed in separate try blocks, so a failure closing the
			// statement still lets the connection close.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}

		return value;
	}

	private static void clearTable(String tablename) throws BusinessException {
		// Uses a plain DELETE with no condition, so the table stays but every staged row is
		// removed before the next use.
		String sql = "delete from " + tablename;
		executeUpdate(sql);
	}
	
}
