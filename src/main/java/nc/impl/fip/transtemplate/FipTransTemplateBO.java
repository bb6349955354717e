/*
 * Loads translation templates with their row tree and cells, copies templates to other orgs, and
 * updates header fields in bulk. queryByWhere reads headers, then all their rows ordered by
 * rowindex in one query, then all cells of those rows in one query. It sorts each row's cells by
 * the entity field order from EntityDataCheckCache, then nests rows under their parent row through
 * buildRows. copyByOrg re-inserts each queried template once per target org and then nulls
 * matchview cell values that the queries in revalidate4copy and clearClassDefine do not tie to an
 * allowed classification entry. batchUpdateHeadVOs copies chosen fields from one header to every
 * header matching the filter.
 */
package nc.impl.fip.transtemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.cache.memcache.EntityDataCheckCache;
import nc.itf.fip.transtemplate.FipTemplateUtil;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.pub.FipOrgProcessCenter;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.pub.StringComparator;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FipTransTemplateBO {
	public FipTransTemplateBO() {
	}

	/**
	 * Returns null for a null clause or when no header matches; rows and cells are attached only
	 * to the returned headers.
	 */
	public TransTemplateVO[] queryByWhere(String wherepart) throws BusinessException {
		if (wherepart == null) {
			return null;
		}
		TransTemplateVO[] rs = null;
		BaseDAO dao = new BaseDAO();
		Collection c = dao.retrieveByClause(TransTemplateVO.class, wherepart);
		if (c != null && !c.isEmpty()) {
			rs = new TransTemplateVO[c.size()];
			c.toArray(rs);
		}
		if (rs != null && rs.length > 0) {
			ArrayList<String> templatepks = new ArrayList<String>();
			// Bill types and group are taken from the first result that has each value, so the
			// preset lookup assumes all results share them.
			String src_billtype = null;
			String des_billtype = null;
			String pk_group = null;
			for (TransTemplateVO transTemplateVO : rs) {
				if (src_billtype == null) {
					src_billtype = transTemplateVO.getSrc_billtype();
				}
				if (des_billtype == null) {
					des_billtype = transTemplateVO.getDes_billtype();
				}
				if (pk_group == null) {
					pk_group = transTemplateVO.getPk_group();
				}
				templatepks.add(transTemplateVO.getPk_transtemplate());
			}
			// 全局模板时，查出预置模板的编码，用于标记默认模板
			List<String> initCodeList = null;
			// Preset templates are those with isinit not 'N' or null; their codes later mark
			// matching headers as default.
			if ("GLOBLE00000000000000".equals(pk_group)) {
				String queryInitSql = " src_billtype='" + src_billtype + "' and " + "des_billtype"
						+ "='" + des_billtype + "' and " + "pk_group" + "='" + "GLOBLE00000000000000" + "' and (" + "isinit" + "<>'N' or "
						+ "isinit" + " is null)";
				TransTemplateVO[] initTemplets = queryInitTransTemplateVOsByWhere(queryInitSql);
				if (initTemplets != null && initTemplets.length > 0) {
					initCodeList = new ArrayList<String>(initTemplets.length);
					for (TransTemplateVO transTemplateVO : initTemplets) {
						initCodeList.add(transTemplateVO.getCode());
					}
				}
			}

			// Rows for all templates come in one query ordered by rowindex, so each grouped list
			// below keeps that order.
			Collection c1 = dao.retrieveByClause(TemplateRowVO.class,
					SqlTools.getInStr("pk_transtemplate", templatepks, true), "rowindex");
			if (c1 != null && !c1.isEmpty()) {
				HashMap<String, ArrayList<TemplateRowVO>> rowmap = new HashMap<String, ArrayList<TemplateRowVO>>();
				ArrayList<String> rowpks = new ArrayList<String>();
				for (Object o : c1) {
					TemplateRowVO rowvo = (TemplateRowVO) o;
					rowpks.add(rowvo.getPk_templaterow());
					String fkTemplaterow = rowvo.getFk_templaterow();
					// A row with no parent row is a top-level row and is grouped under its
					// template key, so rowmap holds both template keys and parent-row keys.
					if (fkTemplaterow == null) {
						fkTemplaterow = rowvo.getPk_transtemplate();
					}
					ArrayList<TemplateRowVO> list = rowmap.get(fkTemplaterow);
					if (list == null) {
						list = new ArrayList<TemplateRowVO>();
						rowmap.put(fkTemplaterow, list);
					}
					list.add(rowvo);
				}
				if (!rowpks.isEmpty()) {
					Collection c2 = dao.retrieveByClause(TemplateCellVO.class,
							SqlTools.getInStr("pk_templaterow", rowpks, true));
					if (c2 != null && !c2.isEmpty()) {
						HashMap<String, List<TemplateCellVO>> cellmap = new HashMap<String, List<TemplateCellVO>>();
						for (Object object : c2) {
							TemplateCellVO cellvo = (TemplateCellVO) object;
							String pkTemplaterow = cellvo.getPk_templaterow();
							List<TemplateCellVO> list = cellmap.get(pkTemplaterow);
							if (list == null) {
								list = new ArrayList<TemplateCellVO>();
								cellmap.put(pkTemplaterow, list);
							}
							list.add(cellvo);
						}
						// Second pass over the rows attaches each row's sorted cells; rows without
						// cells are left unchanged.
						for (Object o : c1) {
							TemplateRowVO rowvo = (TemplateRowVO) o;
							List<TemplateCellVO> list = cellmap.get(rowvo.getPk_templaterow());
							if (list != null && !list.isEmpty()) {
								list = sortCells(rowvo.getDesentity(), list);
								rowvo.setCellvalues(list.toArray(new TemplateCellVO[0]));
							}
						}
					}
				}
				// Only top-level rows start buildRows; child rows are reached through the
				// recursion.
				for (Object o : c1) {
					TemplateRowVO rowvo = (TemplateRowVO) o;
					String fkTemplaterow = rowvo.getFk_templaterow();
					if (fkTemplaterow == null) {
						buildRows(rowvo, rowmap);
					}
				}
				for (TransTemplateVO vo : rs) {
					if (initCodeList != null && initCodeList.size() > 0 && initCodeList.contains(vo.getCode())) {
						vo.setDefaultFlag(UFBoolean.TRUE);
					}
					// Only top-level rows are listed under the template key, so each header
					// receives its roots and children hang off their bodies.
					ArrayList<TemplateRowVO> arrayList = rowmap.get(vo.getPk_transtemplate());
					if (arrayList != null && !arrayList.isEmpty()) {
						vo.setRowvalues(arrayList.toArray(new TemplateRowVO[0]));
					}
				}
			}
		}
		return rs;
	}

	/**
	 * Loads every matching header only to test whether any exists; a null clause gives false.
	 */
	public boolean isExistsTransTemplate(String wherepart) throws BusinessException {
		boolean flag = false;
		if (wherepart == null) {
			return flag;
		}
		BaseDAO dao = new BaseDAO();
		Collection c = dao.retrieveByClause(TransTemplateVO.class, wherepart);
		if (c != null && !c.isEmpty()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the list unchanged when the entity has no check class or no field order; otherwise
	 * cells follow the field order.
	 */
	private List<TemplateCellVO> sortCells(String entityid, List<TemplateCellVO> list) {
		if (EntityDataCheckCache.getInstance().getCheckClass(entityid) == null) {
			return list;
		}
		List<TemplateCellVO> rs = new ArrayList<TemplateCellVO>();
		HashMap<String, TemplateCellVO> map = new HashMap<String, TemplateCellVO>();
		for (TemplateCellVO templateCellVO : list) {
			map.put(templateCellVO.getAttrcode(), templateCellVO);
		}
		String[] fields = EntityDataCheckCache.getInstance().getFieldsOrder(entityid);
		if (fields == null) {
			return list;
		}
		String[] checkpoint = EntityDataCheckCache.getInstance().getCheckPoint(entityid);
		HashMap<String, String> checkmap = new HashMap<String, String>();
		if (checkpoint != null) {
			for (String checkf : checkpoint) {
				checkmap.put(checkf, checkf);
			}
		}
		for (String f : fields) {
			TemplateCellVO templateCellVO = map.get(f);
			if (templateCellVO != null) {
				rs.add(templateCellVO);
				map.remove(f);
			}
			// Marks the last cell placed so far, even when field f has no cell: with fields [a, b,
			// c], cells for a and c, and checkpoint b, cell a is marked.
			if (checkmap.get(f) != null && !rs.isEmpty()) {
				rs.get(rs.size() - 1).setCheckpoint(UFBoolean.TRUE);
			}
		}
		// Cells whose attrcode is not in the field order are appended in the map's iteration
		// order.
		if (!map.isEmpty()) {// 残留值加入最后
			rs.addAll(map.values());
		}
		return rs;
	}

	/**
	 * Links children recursively by parent-row key; the parent links must form a tree for the
	 * recursion to end.
	 */
	private void buildRows(TemplateRowVO header, HashMap<String, ArrayList<TemplateRowVO>> rowmap) {
		ArrayList<TemplateRowVO> list = rowmap.get(header.getPk_templaterow());
		if (list != null) {
			TemplateRowVO[] bodies = new TemplateRowVO[list.size()];
			list.toArray(bodies);
			header.setBodies(bodies);
			for (int i = 0; i < bodies.length; i++) {
				buildRows(bodies[i], rowmap);
			}

		}

	}

	/**
	 * Each header object is reused for every target org; its key is cleared before each insert so
	 * a new template key is generated.
	 */
	public void copyByOrg(String[] pk_template, String[] pk_orgs) throws BusinessException {
		IFipTransTemplate ip = (IFipTransTemplate) NCLocator.getInstance().lookup(IFipTransTemplate.class);
		TransTemplateVO[] vos = ip.queryByWhere(SqlTools.getInStr("pk_transtemplate", pk_template, true));
		if (vos != null) {
			for (TransTemplateVO transTemplateVO : vos) {
				// Captured before the inner loop because pk_org is overwritten for each target
				// org.
				String oldorg = transTemplateVO.getPk_org();
				String oldgroup = transTemplateVO.getPk_group();
				String billtype = transTemplateVO.getDes_billtype();
				for (String neworg : pk_orgs) {
					transTemplateVO.setPk_transtemplate(null);
					transTemplateVO.setPk_org(neworg);
					TransTemplateVO[] insert = ip.insert(new TransTemplateVO[] { transTemplateVO });
					if (insert != null && insert.length == 1) {
						TransTemplateVO vo = insert[0];
						// Always run on the new copy; clearClassDefine runs only when the
						// group-org keys resolved for the old and new org differ.
						revalidate4copy(vo.getPk_transtemplate(), oldorg, oldgroup);
						if (StringComparator.compare1(FipOrgProcessCenter.getGroupOrgPK(oldgroup, billtype, oldorg),
								FipOrgProcessCenter.getGroupOrgPK(oldgroup, billtype, neworg)) != 0) {
							clearClassDefine(vo.getPk_transtemplate(), oldorg, oldgroup);
						}
					}
				}
			}
		}
	}

	/**
	 * Nulls matchview cells of the copied template unless the cell contains the key of a
	 * classification entry whose group differs from oldgroup.
	 */
	private void clearClassDefine(String pk_transtemplate, String oldorg, String oldgroup) throws DAOException {
		BaseDAO dao = new BaseDAO();
		int dbtype = dao.getDBType();
		String sql = "update fip_templatecell set cellvalue=null where cellvalue like '%matchview(%' and pk_templaterow in(select pk_templaterow from fip_templaterow where pk_transtemplate='"
				+ pk_transtemplate + "') ";
		// When getDBType returns 0 containment is tested with locate; otherwise with a like
		// pattern built by concatenation.
		if (dbtype == 0) {
			sql += " and not exists(select 1 from fip_classmainprop where locate(pk_classmainprop,cellvalue)>0 and fip_classmainprop.pk_group<>'"
					+ oldgroup + "')";
		}
		else {
			sql += " and not exists(select 1 from fip_classmainprop where cellvalue like '%'||pk_classmainprop||'%' and fip_classmainprop.pk_group<>'"
					+ oldgroup + "')";
		}
		dao.executeUpdate(sql);

	}

	/**
	 * Nulls matchview cells of the copied template unless the cell contains the key of an entry
	 * whose org differs from oldorg or whose group is the constant value.
	 */
	private void revalidate4copy(String pk_transtemplate, String oldorg, String oldgroup) throws DAOException {
		BaseDAO dao = new BaseDAO();
		int dbtype = dao.getDBType();
		String sql = "update fip_templatecell set cellvalue=null where cellvalue like '%matchview(%' and pk_templaterow in(select pk_templaterow from fip_templaterow where pk_transtemplate='"
				+ pk_transtemplate + "') ";
		if (dbtype == 0) {
			sql += " and not exists(select 1 from fip_classmainprop where locate(pk_classmainprop,cellvalue)>0 and (fip_classmainprop.pk_org<>'"
					+ oldorg + "' or fip_classmainprop.pk_group='" + "GLOBLE00000000000000" + "'))";
		}
		else {
			sql += " and not exists(select 1 from fip_classmainprop where cellvalue like '%'||pk_classmainprop||'%' and (fip_classmainprop.pk_org<>'"
					+ oldorg + "' or fip_classmainprop.pk_group='" + "GLOBLE00000000000000" + "'))";
		}
		dao.executeUpdate(sql);
	}

	/**
	 * Matches headers by destination bill type, group and source bill types; a null org in queryvo
	 * matches the stored value '~'.
	 */
	public void batchUpdateHeadVOs(String[] srcbills, String[] updateFields, TransTemplateVO valuevo,
			TransTemplateVO queryvo) throws BusinessException {
		String des_billtype = queryvo.getDes_billtype();
		String des_org = queryvo.getPk_org();
		// 查询的SQL
		String strWhere = "des_billtype" + "='" + des_billtype + "' and " + "pk_group" + "='" + queryvo.getPk_group() + "' ";
		strWhere += " and " + SqlTools.getInStr("src_billtype", srcbills, true);
		if (des_org == null) {
			strWhere += (" and " + "pk_org" + " ='~' ");
		}
		else {
			strWhere += (" and " + "pk_org" + " ='" + des_org + "' ");
		}

		// When modifying preset templates is not enabled, DL headers are limited to those with
		// isinit = 'N'.
		if (!FipTemplateUtil.isEnableModifyPresetTemplateParam().booleanValue() && "DL".equals(des_billtype)){
			strWhere += " and " + "isinit" + " ='N' ";
		}
		
		BaseDAO dao = new BaseDAO();
		TransTemplateVO[] rs = null;
		Collection<TransTemplateVO> c = dao.retrieveByClause(TransTemplateVO.class, strWhere);
		if (c != null && !c.isEmpty()) {
			rs = new TransTemplateVO[c.size()];
			c.toArray(rs);
			// 给其他值也赋上
			for (int i = 0; i < rs.length; i++) {
				TransTemplateVO vo = rs[i];
				// updateFields must be non-null; each listed field is copied from valuevo onto
				// every matched header.
				for (int j = 0; j < updateFields.length; j++) {
					String field = updateFields[j];
					vo.setAttributeValue(field, valuevo.getAttributeValue(field));
				}
			}
			// Only the listed fields are written back.
			dao.updateVOArray(rs, updateFields);
		}
	}

	/**
	 * Returns headers only, with no rows or cells, and null when nothing matches.
	 */
	public TransTemplateVO[] queryInitTransTemplateVOsByWhere(String wherepart) throws BusinessException {
		if (wherepart == null) {
			return null;
		}
		TransTemplateVO[] rs = null;
		BaseDAO dao = new BaseDAO();
		Collection c = dao.retrieveByClause(TransTemplateVO.class, wherepart);
		if (c != null && !c.isEmpty()) {
			rs = new TransTemplateVO[c.size()];
			c.toArray(rs);
		}
		return rs;
	}
}
