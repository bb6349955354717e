/*
 * Persists voucher-generation templates with their nested rows and cells, and checks them against
 * stored data. Templates form a tree: each template holds rows, rows can hold child rows
 * ("bodies"), and rows hold cells. Inserts write parents first so their generated keys can be
 * stamped onto children. Deletes walk the tree bottom-up. Updates delete and then re-create the
 * whole row and cell tree. Insert also rejects duplicate template combinations and fixes up
 * template-assignment records through ITransTemplateAssignService, while several read operations
 * simply delegate to FipTransTemplateBO.
 */
package nc.impl.fip.transtemplate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.impl.fip.pub.tools.SameValidator;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.itf.fip.transtemplate.FipTemplateUtil;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.pub.fip.pubtools.SagasUtil;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.templateassign.TemplateassignVO;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.bs.fip.detailbook.DetailBookTransUtil;
import fendetor.pubitf.fip.transtemplate.ITransTemplateAssignService;

/**
 * 
 * 凭证生成模板服务Bean
 *
 */
public class FipTransTemplateProxy implements IFipTransTemplate{

	/**
	 * Deletes the given templates with their row and cell trees and their assignment records. A
	 * null or empty array does nothing.
	 */
	public void delete(TransTemplateVO[] vos) throws BusinessException {

		if(vos == null || vos.length == 0){
			return;
		}

		// The array is handed to SagasUtil.addDynamicLock before any delete is issued.
		SagasUtil.addDynamicLock(vos);

		ArrayList<String> pklist = new ArrayList<String>();

		for(int i=0;i<vos.length;i++){
			// Entries that are null or have no primary key are skipped completely, including their
			// rows.
			if(vos[i] != null && vos[i].getPk_transtemplate() != null){
				pklist.add(vos[i].getPk_transtemplate());
				if(vos[i].getRowvalues()!= null){
					deleteRows(vos[i].getRowvalues());
				}				
			}
		}

		ITransTemplateAssignService service = (ITransTemplateAssignService)NCLocator.getInstance()
		.lookup(ITransTemplateAssignService.class.getName());
		// Only the first template is passed to the assignment service, in "PK" mode.
		service.deleteTemplateAssignByTemplateVo(vos[0],"PK");
		if(pklist.size()>0){
			String[] pks = new String[pklist.size()];
			pklist.toArray(pks);
			new BaseDAO().deleteByPKs(TransTemplateVO.class, pks);

		}

	}



	/**
	 * Deletes rows recursively. For each row, its child rows and its cells are deleted before this
	 * level's rows are removed in one batch by primary key.
	 */
	private void deleteRows(TemplateRowVO[] vos) throws BusinessException {
		if(vos == null || vos.length == 0){
			return;
		}

		ArrayList<String> pklist = new ArrayList<String>();

		for(int i=0;i<vos.length;i++){
			if(vos[i] != null && vos[i].getPk_templaterow() != null){
				pklist.add(vos[i].getPk_templaterow());
				if(vos[i].getBodies() != null){
					deleteRows(vos[i].getBodies());
				}
				if(vos[i].getCellvalues()!=null){
					deleteCells(vos[i].getCellvalues());
				}
			}
		}

		if(pklist.size()>0){
			String[] pks = new String[pklist.size()];
			pklist.toArray(pks);
			new BaseDAO().deleteByPKs(TemplateRowVO.class, pks);
		}

	}





	/**
	 * Collects the non-null cell keys and removes them in a single batch. Null entries and cells
	 * without a key are ignored.
	 */
	private void deleteCells(TemplateCellVO[] vos) throws BusinessException {
		if(vos == null || vos.length == 0){
			return;
		}

		ArrayList<String> pklist = new ArrayList<String>();

		for(int i=0;i<vos.length;i++){
			if(vos[i] != null && vos[i].getPk_templatecell() != null){
				pklist.add(vos[i].getPk_templatecell());

			}
		}

		if(pklist.size()>0){
			String[] pks = new String[pklist.size()];
			pklist.toArray(pks);
			new BaseDAO().deleteByPKs(TemplateCellVO.class, pks);
		}

	}

	/**
	 * Inserts the templates, then their row and cell trees. It then checks for conflicting
	 * templates, throws if any are found, and finally updates the assignment records.
	 */
	@Override
	public TransTemplateVO[] insert(TransTemplateVO[] vos) throws BusinessException {
		if(vos == null){
			return null;
		}

		BaseDAO dao = new BaseDAO();

		// insertVOArray returns the generated keys in the same order as vos, so pks[i] belongs to
		// vos[i].
		String[] pks = dao.insertVOArray(vos);

		ArrayList<TemplateRowVO> rowlist = new ArrayList<TemplateRowVO>();

		boolean globalFlag = false; // 是否为全局级模板
		for(int i=0;i<vos.length;i++){
			vos[i].setPk_transtemplate(pks[i]);
			// The flag is reassigned on every pass, so after the loop it reflects only the last
			// template's group.
			globalFlag = "GLOBLE00000000000000".equals(vos[i].getPk_group());
			TemplateRowVO[] rowvalues = vos[i].getRowvalues();

			if(rowvalues != null){
				for(int j=0;j<rowvalues.length;j++){
					rowvalues[j].setPk_transtemplate(vos[i].getPk_transtemplate());
					rowlist.add(rowvalues[j]);
				}
			}
		}

		if(rowlist.size() > 0){
			TemplateRowVO[] rows = new TemplateRowVO[rowlist.size()];
			rowlist.toArray(rows);
			insertRows(rows);
		}

		// This IN condition selects exactly the templates inserted in this call. It is reused by
		// the temp-table fill and by the fallback subqueries.
		String inStr = SqlTools.getInStr("pk_transtemplate", pks,true);

		// 建立临时表，存放org/pk_group/src_billtype/code组合
		String temptablename = null;
		try {
			temptablename = TempTableTool.createTempTable("tmp_fip_transtemp",
					new String[]{"pk_org", "pk_group","src_billtype","code"},
					new String[]{"varchar(60)","varchar(60)","varchar(60)","varchar(60)"});
		} catch (SQLException e) {
			// If the temp table cannot be created, the error is only logged and temptablename
			// stays null. The duplicate check then uses the IN-subquery form below.
			Logger.error("", e);
		}
		Object[][] validata = null;
		String tableName = TransTemplateVO.getDefaultTableName();
		String tableNameAndSuffix = "";
		String temptablenameAndSuffix = "";
		String[] validateFields = null;
		// Column names are qualified with their table name only in the temp-table join, where both
		// tables are present. The subquery form uses bare names.
		if (temptablename != null) {
			tableNameAndSuffix = tableName + ".";
			temptablenameAndSuffix = temptablename + ".";
		}
		
		// 单据转换执行参数启用情况下，还需加上 是否预置模板 这个条件
		boolean isEnableDLParam = DetailBookTransUtil.isEnableDLParam();
		// With the parameter enabled, the preset marker becomes part of the compared combination.
		// Otherwise a preset and a local template with equal fields conflict.
		if (isEnableDLParam) {
			validateFields = new String[]{
					tableNameAndSuffix + "src_billtype",
					tableNameAndSuffix + "des_billtype", 
					tableNameAndSuffix + "pk_group",
					tableNameAndSuffix + "pk_org",
					tableNameAndSuffix + "factor1",
					tableNameAndSuffix + "factor2",
					tableNameAndSuffix + "factor3",
					tableNameAndSuffix + "isinit"
			};
		} else {
			validateFields = new String[]{
					tableNameAndSuffix + "src_billtype",
					tableNameAndSuffix + "des_billtype", 
					tableNameAndSuffix + "pk_group",
					tableNameAndSuffix + "pk_org",
					tableNameAndSuffix + "factor1",
					tableNameAndSuffix + "factor2",
					tableNameAndSuffix + "factor3"
			};
		}
		
		//将本次插入的数据插入到临时表
		if(temptablename != null){
			StringBuilder insql = new StringBuilder();
			insql.append("insert into ").append(temptablename).append(" (")
			.append("pk_org").append(",")
			.append("pk_group").append(",")
			.append("src_billtype").append(",")
			.append("code").append(") ")
			.append("select distinct ")
			.append("pk_org").append(",")
			.append("pk_group").append(",")
			.append("src_billtype").append(",")						
			.append(globalFlag ? "code" : "null")
			.append(" from ")
			.append(TransTemplateVO.getDefaultTableName())
			.append(" where ")
			.append(inStr);
			// The new templates are already stored here, so their distinct org/group/source-type
			// combinations are copied from the real table. For global templates the code is copied
			// as well; for others, code is written as null.
			dao.executeUpdate(insql.toString());
			StringBuilder validateSql = new StringBuilder();
			validateSql.append( ", ").append(temptablename).append(" where ")
			.append(tableNameAndSuffix).append("pk_org") .append(" = ")
			.append(temptablenameAndSuffix).append("pk_org").append(" and ")
			.append(tableNameAndSuffix).append("src_billtype").append(" = ")
			.append(temptablenameAndSuffix).append("src_billtype").append(" and ")
			.append(tableNameAndSuffix).append("pk_group").append(" = ")
			.append(temptablenameAndSuffix).append("pk_group");
			// The code column only joins for global templates, which matches the null code copied
			// into the temp table otherwise.
			if(globalFlag){
				validateSql.append(" and ").append(tableNameAndSuffix).append("code").append(" = ")
				.append(temptablenameAndSuffix).append("code");
			}
			validata = SameValidator.validata(validateFields, TransTemplateVO.getDefaultTableName(), 
					validateSql.toString(), false);

		} else {
			validata = SameValidator.validata(validateFields, TransTemplateVO.getDefaultTableName(), 
					new StringBuilder("")
			.append(" pk_org in (select pk_org from ")
			.append(TransTemplateVO.getDefaultTableName()).append(" where ")
			.append(inStr )
			.append(") and ")
			.append("src_billtype")
			.append(" in (select ")
			.append("src_billtype")
			.append(" from ")
			.append(TransTemplateVO.getDefaultTableName())
			.append(" where ")
			.append(inStr)
			.append( ") and ")
			.append("pk_group")
			.append(" in (select ").append("pk_group")
			.append(" from ")
			.append(TransTemplateVO.getDefaultTableName())
			.append(" where ")
			.append(inStr)
			.append(")").toString());
		}
		
		// Any returned rows mean conflicting templates exist. The first two columns of each row
		// form a key, so each pair is listed once. For example, rows (A,B), (A,B), (A,C) give two
		// bracketed entries.
		if(validata != null){
			String samedata = "";
			Object[] objects = null;
			HashMap<String,String> map = new HashMap<String, String>();
			for(int i=0;i<validata.length;i++){
				objects = validata[i];
				String key = objects[0] + "" +objects[1];
				if(map.get(key)== null){
					map.put(key, key);
					samedata += "[";
					samedata += NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0002") + ":" + objects[0];
					samedata += "->";
					samedata += NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0003") + ":" + objects[1];
					samedata += "]";
				}
			}
			// Global templates use a different message key than group or org templates.
			String exceptionMsg = globalFlag ? "01017prv-0708" : "01017prv-0048";
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", exceptionMsg)
					+ samedata);
		}

		// 在模板指派表删除旧数据
		final String OTHERS = "OTHERS";
		ITransTemplateAssignService service = (ITransTemplateAssignService)NCLocator.getInstance()
		.lookup(ITransTemplateAssignService.class.getName());
		// Only the first template is passed to the assignment service, here in "OTHERS" mode.
		service.deleteTemplateAssignByTemplateVo(vos[0],OTHERS);

		// For a global template created from a source template, the source's assignments are
		// repointed to the new template's key.
		if(globalFlag
				&& vos[0].getPk_transtemplate_resource() != null){
			// 全局级模板，更新模板指派表模板主键
			String whereSql = " pk_transtemplate = '" + escapeSqlValue(vos[0].getPk_transtemplate_resource()) + "'";
			TemplateassignVO[] assignVOs = ((ITransTemplateAssignService)NCLocator.getInstance()
					.lookup(ITransTemplateAssignService.class.getName())).queryTemplateAssignList(whereSql);
			if(assignVOs != null && assignVOs.length > 0){
				for(TemplateassignVO assign : assignVOs){
					assign.setPk_transtemplate(vos[0].getPk_transtemplate());
				}
				new BaseDAO().updateVOArray(assignVOs);
			}

		}
		return vos;
	}

	/**
	 * Inserts the cells in one batch and writes each generated key back onto its cell, in array
	 * order.
	 */
	private TemplateCellVO[] insertCells(TemplateCellVO[] vos) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		String[] pks = dao.insertVOArray(vos);
		for(int i=0;i<vos.length;i++){
			vos[i].setPk_templatecell(pks[i]);
		}
		return vos;
	}

	/**
	 * Inserts rows in one batch, then recursively inserts their child rows and finally their
	 * cells. Parents must be written first so the generated keys exist to be stamped on children.
	 */
	private TemplateRowVO[] insertRows(TemplateRowVO[] vos) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		String[] pks = dao.insertVOArray(vos);

		ArrayList<TemplateRowVO> rowlist = new ArrayList<TemplateRowVO>();
		ArrayList<TemplateCellVO> celllist = new ArrayList<TemplateCellVO>();

		for(int i=0;i<vos.length;i++){
			vos[i].setPk_templaterow(pks[i]);
			if(vos[i].getBodies() != null){
				for(int j=0;j<vos[i].getBodies().length;j++){
					// Child rows inherit the parent's template key and point to the parent's new
					// key through fk_templaterow.
					vos[i].getBodies()[j].setPk_transtemplate(vos[i].getPk_transtemplate());
					vos[i].getBodies()[j].setFk_templaterow(vos[i].getPk_templaterow());
					rowlist.add(vos[i].getBodies()[j]);
				}
			}
			TemplateCellVO[] cellvalues = vos[i].getCellvalues();
			if(cellvalues != null){
				for(int j=0;j<cellvalues.length;j++){
					cellvalues[j].setPk_templaterow(vos[i].getPk_templaterow());
					// 只保存填写内容的列
					String cellvalue = cellvalues[j].getCellvalue();
					// Cells whose value is null or only whitespace are never stored. For example,
					// "  " is dropped.
					if(cellvalue != null && cellvalue.trim().length() > 0){
						celllist.add(cellvalues[j]);
					}

				}
			}
		}

		// All child rows at this level are inserted in one recursive call before any cells.
		if(rowlist.size()>0){
			TemplateRowVO[] rows = new TemplateRowVO[rowlist.size()];
			rowlist.toArray(rows);
			insertRows(rows);
		}

		if(celllist.size()>0){
			TemplateCellVO[] rows = new TemplateCellVO[celllist.size()];
			celllist.toArray(rows);
			insertCells(rows);
		}

		return vos;
	}

	/**
	 * Delegates the query unchanged to FipTransTemplateBO.
	 */
	@Override
	public TransTemplateVO[] queryByWhere(String wherepart) throws BusinessException {

		return new FipTransTemplateBO().queryByWhere(wherepart);
	}

	/**
	 * Updates template headers and rebuilds their row trees. For each template that carries
	 * rowvalues, all stored cells and rows are deleted and the supplied rows are inserted again
	 * with new keys. A null or empty array returns null.
	 */
	public TransTemplateVO[] update(TransTemplateVO[] vos)
	throws BusinessException {
		if(vos == null || vos.length == 0){
			return null;
		}

		SagasUtil.addDynamicLock(vos);

		ArrayList<String> pklist = new ArrayList<String>();

		for(int i=0;i<vos.length;i++){
			if(vos[i] != null && vos[i].getPk_transtemplate() != null){
				pklist.add(vos[i].getPk_transtemplate());
				// Templates without rowvalues keep their stored rows and cells. Only their header
				// is updated.
				if(vos[i].getRowvalues() != null){
					// 先删除单元格
					deleteCellsByTemplatePK(vos[i].getPk_transtemplate());
					// 再删除行
					deleteRowsByTemplatePK(vos[i].getPk_transtemplate());
				}
			}
		}

		// The headers are updated after the old children are removed and before new rows are
		// inserted.
		new BaseDAO().updateVOArray(vos);

		String[] pks = new String[vos.length];
		for(int i=0;i<pks.length;i++){
			pks[i] = vos[i].getPk_transtemplate();
		}

		ArrayList<TemplateRowVO> rowlist = new ArrayList<TemplateRowVO>();
		for(int i=0;i<vos.length;i++){
			vos[i].setPk_transtemplate(pks[i]);
			if(vos[i].getRowvalues() != null){
				for(int j=0;j<vos[i].getRowvalues().length;j++){
					// Each supplied row is stamped with its template's key, so rows carried over
					// from another template are attached to this one.
					vos[i].getRowvalues()[j].setPk_transtemplate(vos[i].getPk_transtemplate());
					rowlist.add(vos[i].getRowvalues()[j]);
				}
			}
		}

		if(rowlist.size() > 0){
			TemplateRowVO[] rows = new TemplateRowVO[rowlist.size()];
			rowlist.toArray(rows);
			insertRows(rows);
		}
		return vos;
	}

	/**
	 * Removes every row of the template, at any nesting level, by its template key. A null key
	 * does nothing.
	 */
	private void deleteRowsByTemplatePK(String pk_template) throws BusinessException {
		if(pk_template == null){
			return;
		}
		new BaseDAO().deleteByClause(TemplateRowVO.class," pk_transtemplate='"+escapeSqlValue(pk_template)+"' ");
	}

	/**
	 * Removes the template's cells by selecting its row keys from fip_templaterow. Call this while
	 * the rows still exist.
	 */
	private void deleteCellsByTemplatePK(String pk_template) throws BusinessException {
		if(pk_template == null){
			return;
		}
		new BaseDAO().deleteByClause(TemplateCellVO.class," pk_templaterow in (select pk_templaterow from fip_templaterow where pk_transtemplate ='"+escapeSqlValue(pk_template)+"') ");
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal. For example, a'b
	 * becomes a''b. Null stays null.
	 */
	private static String escapeSqlValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Delegates copying the templates to the given organizations to FipTransTemplateBO.
	 */
	@Override
	public void copyByOrg(String[] pkTemplate, String[] pkOrgs)	
	throws BusinessException {
		new FipTransTemplateBO().copyByOrg(pkTemplate, pkOrgs);
	}

	/**
	 * Delegates the batch header update to FipTransTemplateBO.
	 */
	public void batchUpdateHeadVOs(String[] srcbills, String[] updateFields,TransTemplateVO valuevo, TransTemplateVO queryvo)
	throws BusinessException {
		new FipTransTemplateBO().batchUpdateHeadVOs(srcbills, updateFields, valuevo, queryvo);
	}

	/**
	 * Runs TemplateC0AssValidator on the single template.
	 */
	public void check(TransTemplateVO vo) throws BusinessException {
		//校验科目、辅助项的对应关系
		new TemplateC0AssValidator().validate(vo);
	}

	/**
	 * 设置是否默认模板
	 * 
	 * @param vo
	 * 
	 * @throws BusinessException
	 * */
	public void setDefault(TransTemplateVO vo) throws BusinessException {
		// getIsdefault is dereferenced below, so it must be set on any non-null vo.
		if(vo == null){
			return;
		}
		UFBoolean isdefault = vo.getIsdefault();
		// Making a template the default first clears the flag on every global-group template with
		// the same source and target bill types. This leaves at most that one template as the
		// default.
		if(isdefault.booleanValue() == false){
			//全部不是默认
			StringBuffer sql = new StringBuffer();		
			sql.append("update ").append(TransTemplateVO.getDefaultTableName())
			.append(" set ").append("isdefault").append(" = 'N' where ")
			.append("pk_group").append("= '")
			.append("GLOBLE00000000000000").append("' and ")
			.append("des_billtype").append("= '").append(escapeSqlValue(vo.getDes_billtype())).append("' and ")
			.append("src_billtype").append("= '").append(escapeSqlValue(vo.getSrc_billtype())).append("' ");
			new BaseDAO().executeUpdate(sql.toString());
		}		
		TransTemplateVO updateVo = new TransTemplateVO();	
		updateVo.setPk_transtemplate(vo.getPk_transtemplate());
		// The stored flag becomes the opposite of the passed value: false becomes true, and true
		// becomes false. Only the isdefault column of the row with this key is written.
		if(vo.getIsdefault().booleanValue()){
			updateVo.setIsdefault(UFBoolean.valueOf(false));
		}else{
			updateVo.setIsdefault(UFBoolean.valueOf(true));
		}
		new BaseDAO().updateVO(updateVo, new String[]{"isdefault"});		
	}

	/**
	 * Returns templates keyed by primary key. The result is an empty map, never null, when nothing
	 * matches.
	 */
	@Override
	public HashMap<String, TransTemplateVO> getVosByPKs(String[] pks) throws BusinessException {
		HashMap<String, TransTemplateVO> result = new HashMap<String, TransTemplateVO>();
		String pkCondition = SqlTools.getInStr("pk_transtemplate", pks, true);
		Collection c = new BaseDAO().retrieveByClause(TransTemplateVO.class, pkCondition);
		if(c == null || c.isEmpty()){
			return result;
		}
		
		TransTemplateVO vo=null;
		for(Object o : c){
			vo=(TransTemplateVO) o;
			result.put(vo.getPk_transtemplate(), vo);
		}
		return result;
	}

	/**
	 * Rejects a code that is already used by another template with the same target type, source
	 * type and group, the template's own key excluded.
	 */
	public void checkCode(TransTemplateVO vo) throws BusinessException {
		// 条件值中的单引号转义后再拼入条件
		String codeValue = escapeSqlValue(vo.getCode());
		String wherep =  new StringBuilder("")
		.append(" code='").append(codeValue).append("' and ")
		.append("des_billtype").append("='")
		.append(escapeSqlValue(vo.getDes_billtype())).append("' and ")
		.append("src_billtype").append("='")
		.append(escapeSqlValue(vo.getSrc_billtype())).append("' and ")
		.append("pk_group").append("='")
		.append(escapeSqlValue(vo.getPk_group())).append("'").toString();
		if(vo.getPk_transtemplate()!=null){
			wherep+=" and pk_transtemplate<>'"+escapeSqlValue(vo.getPk_transtemplate())+"'";
		}
		// With the parameter enabled, only preset templates (isinit not 'N' or null) count as
		// conflicts.
		if(FipTemplateUtil.isEnableModifyPresetTemplateParam()){
			wherep+=" and (isinit<>'N' or isinit is null)";
		}
		Collection c = new BaseDAO().retrieveByClause(TransTemplateVO.class, wherep);
		TransTemplateVO[] rs = null;
		if(c != null && !c.isEmpty()){
			//编码已经存在不允许重复创建
			if(vo.getActionFlag()){
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0013"));
			}
			rs = new TransTemplateVO[c.size()];
			c.toArray(rs);
			if(rs==null || rs.length!=1)
			{
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0013"));
			}else{
				UFBoolean isinit = rs[0].getIsinit();
				String code = null;
				// A preset conflict is remembered by its code. A local conflict is rejected when
				// this template is explicitly local (isinit false).
				if(isinit==null || isinit.booleanValue()){
					//预制模板
					code = rs[0].getCode();
				}else{
					UFBoolean thisinit = vo.getIsinit();
					if(thisinit!=null && !thisinit.booleanValue()){
						//本地模板编码重复
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0013"));
					}
				}
				//主键不存在
				if(vo.getPk_transtemplate()==null){
					return;
				}
				String sql = " pk_transtemplate='"+escapeSqlValue(vo.getPk_transtemplate())+"'";
				Collection c1 = new BaseDAO().retrieveByClause(TransTemplateVO.class, sql);
				TransTemplateVO[] rs2 = null;
				if(c1 != null && !c1.isEmpty()){
					rs2 = new TransTemplateVO[c1.size()];
					c1.toArray(rs2);
				}
				// An existing template passes only if its stored code equals the conflicting
				// preset's code. For example, a stored code P01 passes against a preset P01, while
				// a local conflict leaves code null and always fails here.
				if(rs2!=null && rs2.length==1 && code!=null && code.equals(rs2[0].getCode())){
					return;
				}
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0", "01017pub-2-0013"));
			}
		}
	}

	/**
	 * Delegates the preset-template query to FipTransTemplateBO.
	 */
	public TransTemplateVO[] queryInitTransTemplateVOsByWhere(String wherepart)
			throws BusinessException {
		return new FipTransTemplateBO().queryInitTransTemplateVOsByWhere(wherepart);
	}

	/**
	 * Marks the template with defaultFlag TRUE when its code matches a global-group preset
	 * template with the same source and target bill types. Otherwise the flag is left unchanged,
	 * and the same object is returned.
	 */
	public TransTemplateVO dealTransTemplateInitValue(TransTemplateVO trans) throws BusinessException {
		String queryInitSql = new StringBuilder()
		.append(" src_billtype='").append(escapeSqlValue(trans.getSrc_billtype())).append("' and ")
		.append("des_billtype").append("='").append(escapeSqlValue(trans.getDes_billtype())).append("' and ")
		.append("pk_group").append("='").append("GLOBLE00000000000000")
		.append("' and (").append("isinit").append(" <> 'N' or ")
		.append("isinit").append(" is null)").toString();
		TransTemplateVO[] initTemplets = queryInitTransTemplateVOsByWhere(queryInitSql);
		List<String> initCodeList = null;
		if(initTemplets!=null&&initTemplets.length>0){
			initCodeList  = new ArrayList<String>(initTemplets.length);
			for (TransTemplateVO transTemplateVO : initTemplets) {
				initCodeList.add(transTemplateVO.getCode());
			}
		}
		// 判断是否默认预置凭证模板
		if(initCodeList!=null&&initCodeList.contains(trans.getCode())){
			trans.setDefaultFlag(UFBoolean.TRUE);
		}
		return trans;
	}

	/* (non-Javadoc)
	 * @see nc.itf.fip.transtemplate.IFipTransTemplate#isExistsTransTemplate(java.lang.String)
	 */
	@Override
	public boolean isExistsTransTemplate(String wherepart)
			throws BusinessException {
		return new FipTransTemplateBO().isExistsTransTemplate(wherepart);
	}
}
