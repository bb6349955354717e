/*
 * Maintains voucher attribute configuration rows in table fip_voucherattrcfg on top of the
 * BaseService batch save, covering queries, copying rows to other groups and importing from entity
 * attribute configs. Queries read through BaseDAO and return null rather than an empty array when
 * nothing matches. Copying and importing both end in batchSave. Copies clear their primary keys
 * and take a new group, so they are saved as additions. Import deletes the rows it is given, then
 * adds rows rebuilt from the entity configs. New rows take their group from InvocationInfoProxy
 * for the current call.
 */
package nc.impl.fip.voucherattrcfg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.impl.fip.pub.tools.SameValidator;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.BeanListProcessor;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.voucherattrcfg.VoucherAttrVO;
import nc.vo.ml.MultiLangContext;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.StringUtils;

public class VoucherAttrCfgBO extends BaseService<VoucherAttrVO> {

	private static final String MDID = "282741c4-3a08-41a1-8b42-949e0e124888";

	public VoucherAttrCfgBO() {
		super(MDID);
	}

	/**
	 * vo全匹配查询，按实体和属性名排序
	 */
	public VoucherAttrVO[] queryByVO(VoucherAttrVO qvo)
			throws BusinessException {
		Collection<VoucherAttrVO> collection = null;
		VoucherAttrVO[] vos = null;
		// Rows come back ordered by entityid, then attrname; vos stays null when the collection is
		// null or empty, so callers must handle a null result.
		collection = new BaseDAO().retrieveOrderBy(qvo, true, new String[] {
				"entityid", "attrname" });
		if (null != collection && !collection.isEmpty()) {
			vos = new VoucherAttrVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;
	}

	/**
	 * 按集团和单据类型查询凭证属性配置，集团未配置的取全局配置
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public VoucherAttrVO[] queryVoucherAttrByVO(VoucherAttrVO vo)
			throws BusinessException {
		// 查询条件值以参数方式传入SQL
		String pkGroup = String.valueOf(vo.getPk_group());
		String pkBilltype = String.valueOf(vo.getPk_billtype());
		// The four placeholders are filled in the order they appear in the SQL: group and bill
		// type for the group branch, bill type for the global branch, then group for the NOT
		// EXISTS subquery.
		SQLParameter param = new SQLParameter();
		param.addParam(pkGroup);
		param.addParam(pkBilltype);
		param.addParam(pkBilltype);
		param.addParam(pkGroup);
		StringBuilder sql = new StringBuilder();
		sql
				.append(" select * from (");
		sql
				.append(" select * from fip_voucherattrcfg a where a."
						+ "pk_group" + " = ?"
						+ " and a."+"pk_billtype"+" = ?");
		sql
				.append(" union all");
		sql
				.append(" select * from fip_voucherattrcfg b where (b."
						+ "pk_group" + " is null or b."
						+ "pk_group" + " = '~') and b."
						+ "pk_billtype" + " = ? ");
		// A global row is dropped when the group has its own row with the same bill type, entityid
		// and attrname. Example: group G, bill type B, global rows for (E,a) and (E,b), and G has
		// (E,a): the result is G's (E,a) plus the global (E,b).
		sql
				.append(" and not exists(select 1 from fip_voucherattrcfg c where b."
						+ "pk_billtype"
						+ " = c."
						+ "pk_billtype"
						+ " and b."
						+ "attrname"
						+ " = c."
						+ "attrname"
						+ " and b."
						+ "entityid"
						+ " = c."
						+ "entityid"
						+ " and c."
						+ "pk_group"
						+ " = ?)");
		// Sorting on the outer select orders the merged group and global rows together, rather
		// than each branch separately.
		sql.append(" ) s order by s." + "entityid" + ",s."
				+ "attrname" + " ");
		VoucherAttrVO[] attrVOs = null;
		java.util.Collection queried = (java.util.Collection) new BaseDAO().executeQuery(sql
				.toString(), param, new BeanListProcessor(VoucherAttrVO.class));
		if (queried != null && !queried.isEmpty()) {
			attrVOs = new VoucherAttrVO[queried.size()];
			queried.toArray(attrVOs);
		}
		return attrVOs;
	}

	/**
	 * 批量保存
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchOperateVO)
			throws BusinessException {
		// A null batch returns null without touching the database; otherwise BaseService does the
		// save for VoucherAttrVO.
		if (null == batchOperateVO) {
			return null;
		}
		return this.batchSave(batchOperateVO, VoucherAttrVO.class);
	}

	/**
	 * 复制到集团维护的批并校验重复性
	 */
	public void copyToGroup(String pk_group, List<String> pkList,
			List<String> groupList) throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		// The same IN condition over pkList is reused below to fill the temp table, so copying and
		// the duplicate check work from the same source rows.
		String condition = SqlTools.getInStr("pk_voucherattrcfg", pkList, true);
		VoucherAttrVO[] attrVOs = null;
		java.util.Collection queried = baseDAO.retrieveByClause(VoucherAttrVO.class,
				condition);
		if (queried != null && !queried.isEmpty()) {
			attrVOs = new VoucherAttrVO[queried.size()];
			queried.toArray(attrVOs);
		}
		// Each source row is copied into every listed group except pk_group. These copies are
		// saved before the duplicate check below runs.
		if (groupList != null && groupList.size() > 0) {
			for (String group : groupList) {
				if (!pk_group.equals(group)) {
					replaceGroupAndSave(group, attrVOs);
				}
			}
		}
		String temptablename = null;
		try {
			// The temp table holds the key columns of the source rows; a SQLException while
			// creating it is rethrown as a BusinessException.
			temptablename = TempTableTool.createTempTable("tmp_fip_voucherattrcfg",
					new String[] { "propertyid", "pk_group", "pk_billtype" }, new String[] {
					"varchar(60)", "varchar(60)", "varchar(60)" });
		} catch (SQLException e) {
			throw new BusinessException(e);
		}
		String tableName = VoucherAttrVO.getDefaultTableName();
		String tableNameAndSuffix = new StringBuilder().append(tableName).append(".").toString();
		String temptablenameAndSuffix = new StringBuilder().append(temptablename).append(".").toString();
		Object[][] validata = (Object[][]) null;
		// DISTINCT stores each (propertyid, pk_group, pk_billtype) combination of the selected
		// rows once.
		String insql = new StringBuilder().append("insert into ")
			.append(temptablename).append(" (")
			.append("propertyid").append(",")
			.append("pk_group").append(",")
			.append("pk_billtype").append(") select distinct ")
			.append("propertyid").append(",")
			.append("pk_group").append(",")
			.append("pk_billtype").append(" from ")
			.append(VoucherAttrVO.getDefaultTableName()).append(" where ")
			.append(condition).toString();
		baseDAO.executeUpdate(insql);
		// The clause starts with a comma, so it adds the temp table to the FROM list. It joins
		// target rows to temp rows on propertyid and pk_billtype and keeps only rows whose group
		// is in groupList.
		String validateSql = new StringBuilder().append(",")
				.append(temptablename).append(" where ")
				.append(tableNameAndSuffix).append("propertyid").append(" = ")
				.append(temptablenameAndSuffix).append("propertyid").append(" and ")
				.append(SqlTools.getInStr(new StringBuilder().append(tableNameAndSuffix).append("pk_group").toString(), groupList, true))
				.append(" and ").append(tableNameAndSuffix).append("pk_billtype").append(" = ").append(temptablenameAndSuffix).append("pk_billtype")
				.toString();
		// Columns are passed as propertyid, pk_group, pk_billtype, so index 1 of each returned row
		// is read below as the group key.
		validata = SameValidator.validata(new String[] {
				new StringBuilder().append(tableNameAndSuffix).append("propertyid").toString(),
				new StringBuilder().append(tableNameAndSuffix).append("pk_group").toString(),
				new StringBuilder().append(tableNameAndSuffix).append("pk_billtype").toString() },
				VoucherAttrVO.getDefaultTableName(), validateSql, false);
		if (validata != null) {
			String resultText = "";
			Set<String> groupSet = new HashSet<String>();
			for (int i = 0; i < validata.length; i++) {
				Object[] objects = validata[i];
				groupSet.add((String) objects[1]);
			}
			IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor("3b6dd171-2900-47f3-bfbe-41e4483a2a65");
			IBDData[] datas = accessor.getDocbyPks(groupSet.toArray(new String[0]));
			if (datas != null) {
				// A current language sequence of 1 is read as name index 0; any other value is
				// used as the index unchanged.
				int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
				if (currLangIndex == 1) {
					currLangIndex = 0;
				}
				for (IBDData data : datas) {
					if (data != null) {
						resultText = new StringBuilder().append(resultText)
								.append(data.getName().getText(currLangIndex))
								.append(",").toString();
					}
				}
				// Drops the trailing comma left by the loop, e.g. "G1,G2," becomes "G1,G2".
				resultText = resultText.substring(0, resultText.length() - 1);
			}
			// The group names are put into a localized message, and a non-empty message is thrown,
			// which stops the copy with the duplicate groups named.
			resultText = NCLangRes4VoTransl.getNCLangRes().getStrByID(
					"1017prv_0", "01017prv-0811", null,
					new String[] { resultText });
			if(!StringUtils.isEmpty(resultText)){
				throw new BusinessException(resultText);
			}
			
		}
	}

	/**
	 * 复制到集团维护使用，批量新增
	 */
	public void replaceGroupAndSave(String pk_group, VoucherAttrVO[] vos)
			throws BusinessException {
		// Changes the caller's objects in place. copyToGroup passes the same array for every
		// target group, and each pass clears both keys and sets the group again before saving, so
		// every pass inserts new rows.
		if (vos != null && vos.length > 0) {
			BatchOperateVO batchVO = new BatchOperateVO();
			List<VoucherAttrVO> addVOList = new ArrayList<VoucherAttrVO>();
			for (VoucherAttrVO vo : vos) {
				vo.setPk_voucherattrcfg(null);
				vo.setPrimaryKey(null);
				vo.setPk_group(pk_group);
				addVOList.add(vo);
			}
			if (addVOList.size() > 0) {
				batchVO.setAddObjs(addVOList.toArray(new Object[addVOList.size()]));
			}
			this.batchSave(batchVO);
		}
	}
	/**
	 * 单据类型凭证属性导入维护
	 */
	public void importAttrCfg(EntityAttributeConfigVO[] entityVOs,
			VoucherAttrVO[] attrVOs) throws BusinessException {
		// With no existing rows, every entity config becomes a new row. Otherwise the given rows
		// are deleted first, then rebuilt from the entity configs and added back.
		if (attrVOs == null || attrVOs.length == 0) {
			attrVOs = getVoucherAttrFromEntity(entityVOs);
		}else{
			deleteVoucherAttrs(attrVOs);
			attrVOs = syncEntity(entityVOs, attrVOs);
		} 

		BatchOperateVO batchVO = new BatchOperateVO();
		batchVO.setAddObjs(attrVOs);
		this.batchSave(batchVO);
	}

	public void deleteVoucherAttrs(VoucherAttrVO[] vos) throws BusinessException {
		if (vos != null && vos.length > 0) {
			BatchOperateVO batchVO = new BatchOperateVO();
			batchVO.setDelObjs(vos);
			this.batchSave(batchVO);
		}
	}
	
	private VoucherAttrVO[] syncEntity(EntityAttributeConfigVO[] entityVOs,
			VoucherAttrVO[] attrVOs) {
		List<VoucherAttrVO> attrList = new ArrayList<VoucherAttrVO>();
		if(entityVOs == null || entityVOs.length == 0){
			return null;
		}
		// The key is entityid and attrname joined by a dot, e.g. "E1.amount"; when two rows share
		// a key, the later one wins.
		Map<String, VoucherAttrVO> voucherAttrMap = new HashMap<String, VoucherAttrVO>();
		for (VoucherAttrVO attrVO : attrVOs) {
			voucherAttrMap.put(attrVO.getEntityid() + "." + attrVO.getAttrname(), attrVO);
		}

		for (EntityAttributeConfigVO entity : entityVOs) {
			VoucherAttrVO vo = null;
			String attrKey = entity.getEntityid() + "." + entity.getAttrname();
			// A matched row keeps its pk_group, while an unmatched entity gets the current group.
			// Rows whose key matches no entity are left out, so the earlier delete removes them
			// for good.
			if (voucherAttrMap.get(attrKey) != null) {
				vo = voucherAttrMap.get(attrKey);
			} else {
				vo = new VoucherAttrVO();
				vo.setPk_group(InvocationInfoProxy.getInstance().getGroupId());
			}
			convertToVoucherAttr(entity, vo);
			attrList.add(vo);
		}
		return attrList.toArray(new VoucherAttrVO[0]);
	}

	private VoucherAttrVO[] getVoucherAttrFromEntity(
			EntityAttributeConfigVO[] entityVOs) {
		if(entityVOs == null || entityVOs.length == 0){
			return null;
		}
		// Every row built here gets the current group, whatever group the entity config came from.
		String pk_group = InvocationInfoProxy.getInstance().getGroupId();
		List<VoucherAttrVO> attrList = new ArrayList<VoucherAttrVO>();
		for (EntityAttributeConfigVO entity : entityVOs) {
			VoucherAttrVO attrVO = new VoucherAttrVO();
			convertToVoucherAttr(entity, attrVO);
			attrVO.setPk_group(pk_group);
			attrList.add(attrVO);
		}
		return attrList.toArray(new VoucherAttrVO[0]);
	}

	private void convertToVoucherAttr(EntityAttributeConfigVO entity,
			VoucherAttrVO attrVO) {
		// Clearing both keys makes batchSave treat the object as a new row, even one taken from an
		// existing record.
		attrVO.setPk_voucherattrcfg(null);
		attrVO.setPrimaryKey(null);
		attrVO.setPk_org(entity.getPk_org());
		attrVO.setPk_billtype(entity.getPk_billtype());
		attrVO.setAttrname(entity.getAttrname());
		attrVO.setConfigtype(entity.getConfigtype());
		attrVO.setDefaultvartab(entity.getDefaultvartab());
		attrVO.setEntityid(entity.getEntityid());
		attrVO.setPropertyid(entity.getPropertyid());
	}

}
