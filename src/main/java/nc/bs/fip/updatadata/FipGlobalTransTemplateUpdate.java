/*
 * Runs as an account-upgrade step before the database update and removes global transfer templates
 * for the modules being upgraded. doBeforeUpdateDB gathers the configured module code plus any
 * contained product codes. It then looks up the accounting bill types of global bill types whose
 * system belongs to those modules. Finally it deletes the GLOBLE-group templates for those source
 * bill types whose isinit is not 'N' or is null. Deletion goes cells, then rows, then template
 * headers, each as a separate statement on a fresh connection. The data hooks before and after the
 * update do nothing.
 */
package nc.bs.fip.updatadata;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.logging.Logger;
import nc.bs.sm.accountmanage.AbstractUpdateAccount;
import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.impl.platform.common.util.CollectionUtils;

public class FipGlobalTransTemplateUpdate extends AbstractUpdateAccount{

	@Override
	public void doBeforeUpdateData(String oldVersion, String newVersion) throws Exception {		
	}

	@Override
	public void doBeforeUpdateDB(String oldVersion, String newVersion) throws Exception {
		String moduleID = getModuleID();
		
		Logger.error("删除模块号【" + moduleID + "】的预置全局转换模板数据");
		// With no module code nothing is deleted, but both log lines are still written.
		if(moduleID != null){
			List<String> modulIDList = new ArrayList<String>();
			modulIDList.add(moduleID);
			// 获取子模块信息
			String[] childModuleIDs = getChildModuleIDs();
			if(childModuleIDs != null){
				modulIDList.addAll(Arrays.asList(childModuleIDs));
			}
			// 根据模块号查找对应的源单据类型
			List<String> srcBillTypeList = getSrcBillTypeList(modulIDList);
			// 根据源单据类型删除全局预置的转换模板数据
			if(CollectionUtils.isNotEmpty(srcBillTypeList)){
				// Skipped when no bill types match, so no delete is built on an empty IN list.
				FipGlobalTransTemplateUpdate.deleteGlobalTemplate(srcBillTypeList);
			}
		}
		
		Logger.error("【预置全局转换模板数据删除完毕。】");
	}

	@Override
	public void doAfterUpdateData(String oldVersion, String newVersion) throws Exception {
	}
	
	public List<String> getSrcBillTypeList(List<String> modulIDList) {
		List<String> srcBillTypeList = new ArrayList<String>();
		BaseDAO dao = new BaseDAO();
		try {
			// Matches accounting bill types (isaccount = 'Y') that are global by group or org key
			// and whose system code maps to a dap system in one of the given module ids. The IN
			// clause comes from SqlTools.getInStr.
			String sql = "select t.pk_billtypecode from bd_billtype t,dap_dapsystem d where t.systemcode = d.systypecode and (t.pk_group = 'global00000000000000' or t.pk_org = 'GLOBLE00000000000000') and t.isaccount = 'Y'  and "
					+ SqlTools.getInStr("d.moduleid", modulIDList, false);
			// MapListProcessor yields one map per row keyed by column name, read here as
			// pk_billtypecode.
			Object o = dao.executeQuery(sql, new MapListProcessor());
			List resultList = (List) o;
			if (CollectionUtils.isNotEmpty(resultList)) {
				for (int i = 0; i < resultList.size(); i++) {
					Map map = (Map) resultList.get(i);
					String pk_billtypecode = (String) map.get("pk_billtypecode");

					srcBillTypeList.add(pk_billtypecode);
				}
			}
		} catch (BusinessException e) {
			Logger.error("exception", e);
			// A query failure is rethrown unchecked, which stops the upgrade step instead of
			// returning a partial list.
			throw new IllegalStateException(e);
		}
		return srcBillTypeList;
	}

	/**
	 * 根据源单据类型删除预置的全局转换模板
	 * 
	 * @param srcBillTypeList
	 *            源单据类型集合
	 */
	private static void deleteGlobalTemplate(List<String> srcBillTypeList) {
		try {
			// Cells go first, then rows, then templates, because each inner query reaches the
			// children through the parent template rows. Deleting templates first would leave
			// these filters unable to find the cells and rows.
			String deleteCellSql = "delete from fip_templatecell where pk_templaterow in(select pk_templaterow from fip_templaterow where pk_transtemplate in("
					+ "select pk_transtemplate from fip_transtemplate where pk_group = 'GLOBLE00000000000000' and (isinit <> 'N' or isinit is null) "
					+ "and " + SqlTools.getInStr("src_billtype", srcBillTypeList, false) + "))";
			String deleteRowSql = "delete from fip_templaterow where pk_transtemplate in(select pk_transtemplate from fip_transtemplate where pk_group = 'GLOBLE00000000000000' and (isinit <> 'N' or isinit is null) "
					+ "and " + SqlTools.getInStr("src_billtype", srcBillTypeList, false) + ")";
			String deleteTemplateSql = "delete from fip_transtemplate where pk_group = 'GLOBLE00000000000000' and (isinit <> 'N' or isinit is null) "
					+ "and " + SqlTools.getInStr("src_billtype", srcBillTypeList, false);

			// Each delete runs through executeUpdate on its own connection and statement. The
			// affected row counts are not used.
			executeUpdate(deleteCellSql);
			executeUpdate(deleteRowSql);
			executeUpdate(deleteTemplateSql);
		} catch (BusinessException e) {
			Logger.error("exception", e);
			// Wraps the checked failure so it propagates from doBeforeUpdateDB as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 执行数据库更新操作 .
	 */
	private static int executeUpdate(String sql) throws BusinessException {
		Connection con = null;
		Statement stmt = null;
		int value = 0;
		try {
			con = ConnectionFactory.getConnection();
			// For a CrossDBConnection, timestamp addition is turned off before the statement is
			// created.
			if (con instanceof CrossDBConnection) {
				((CrossDBConnection) con).setAddTimeStamp(false);
			}
			stmt = con.createStatement();
			// Returns the number of affected rows, which stays 0 only if the statement changed
			// nothing.
			value = stmt.executeUpdate(sql);

		} catch (SQLException e) {
			Logger.error(e.getMessage(), e);
			// The failing SQL text is appended to the localized message so the statement appears
			// in the error.
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0019")
					+ sql, e);
		} finally {
			// Statement and connection are closed in separate try blocks with failures only
			// logged, so an error closing one does not skip the other or replace the result.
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
	 * 获取模块ID
	 */
	private String getModuleID() {
		// The module code is the upgrade config's code. getChildModuleIDs reads its contained
		// product codes, which may be null.
		return getConfig().getCode();
	}

	private String[] getChildModuleIDs() {
		return getConfig().getContainedProductCode();
	}
}
