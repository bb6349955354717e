/*
 * Stores bill factor records, each tying a factor to a group and a bill type, through the base
 * service bound to MDID. Batch saves are written first and then checked for repeated factors
 * within the groups and bill types they touch. A group copy inserts the rows with SQL, falls back
 * to DAO inserts if that fails, and then points each copy at the matching factor of the
 * destination group.
 */
package nc.impl.fip.billfactor;

import java.util.ArrayList;
import java.util.Collection;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.logging.Logger;
import nc.impl.fip.pub.tools.SameValidator;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class BillFactorBO extends BaseService<BillFactorVO> {

	private static final String MDID = "ad890934-111d-4019-9783-b89e22e57661";

	public BillFactorBO() {
		super(MDID);
	}

	/**
	 * Name: queryByVO<br>
	 * Description: 根据指定VO条件，查找单据因子列表.<br>
	 * 
	 * @param qvo
	 *            查询条件VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BillFactorVO[] queryByVO(BillFactorVO qvo) throws BusinessException {
		Collection<BillFactorVO> collection = null;
		BillFactorVO[] vos = null;
		// Matches on the fields set in qvo. When nothing matches, vos stays null.
		collection = new BaseDAO().retrieve(qvo, true);
		if (null != collection && !collection.isEmpty()) {
			vos = new BillFactorVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;
	}

	public BillFactorVO[] queryByWhere(String wherepart)
			throws BusinessException {
		if (wherepart==null) {
			return null;
		}
		Collection<BillFactorVO> collection = null;
		BillFactorVO[] vos = null;
		collection = new BaseDAO().retrieveByClause(BillFactorVO.class,wherepart);
		if (null != collection && !collection.isEmpty()) {
			vos = new BillFactorVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;
	}

	/**
	 * Name: batchSave<br>
	 * Description: 统一批量处理VO的操作(增删改)，并校验重复设置的因子.<br>
	 * 
	 * @param batchOperateVO
	 *            批量操作的VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BatchOperateVO batchSave(BatchOperateVO batchOperateVO)
			throws BusinessException {
		if (null == batchOperateVO)
			return null;
		// Saving first lets the duplicate query below read the table with these changes already
		// applied.
		BatchOperateVO  batchSave=super.batchSave(batchOperateVO, BillFactorVO.class);
		// Keys of added, updated and deleted records all go into one list. Records without a key
		// are skipped.
		ArrayList<String> pklist=new ArrayList<String>();
		Object[] objs = batchSave.getAddObjs();
		String pk;
		if (objs!=null&&objs.length>0)
		for (int i=0;i<objs.length;i++) {
			pk=((BillFactorVO)objs[i]).getPk_billfactor();
			if (pk!=null) {
				pklist.add(pk);
			}
		}
		objs = batchSave.getUpdObjs();
		if (objs!=null&&objs.length>0)
		for (int i=0;i<objs.length;i++) {
			pk=((BillFactorVO)objs[i]).getPk_billfactor();
			if (pk!=null) {
				pklist.add(pk);
			}
		}
		objs = batchSave.getDelObjs();
		if (objs!=null&&objs.length>0)
			for (int i=0;i<objs.length;i++) {
				pk=((BillFactorVO)objs[i]).getPk_billfactor();
				if (pk!=null) {
					pklist.add(pk);
				}
			}
		String inStr=SqlTools.getInStr("pk_billfactor", pklist, true);
		// SameValidator is given the columns pk_factor, pk_group and pk_billtype, limited to the
		// groups and bill types of the collected keys. Column 0 of each result row is used as the
		// factor key.
		Object[][] validata = SameValidator.validata(new String[] { "pk_factor", "pk_group","pk_billtype" }, 
				BillFactorVO.getDefaultTableName(),
				" pk_group in (select pk_group from "+BillFactorVO.getDefaultTableName()+" where "+inStr+") and "
				+"pk_billtype" +" in (select "+"pk_billtype" +" from "+BillFactorVO.getDefaultTableName()+" where "+inStr+")");
		if (validata!=null){
			String samedata="";
			FipFormulaParser formulaparser = FipFormulaParser.getInstance();
			for (int i=0;i<validata.length;i++){
				samedata=samedata+"[";
				Object[] objects = validata[i];
				// Each hit is shown by its factor display name from fip_factor, so two hits append
				// text like [A][B].
				samedata=samedata+formulaparser.getParseValue(null, null, "getcolvalue(\"fip_factor\",\"displayname\",\"pk_factor\",\""+objects[0]+"\")", null, null, 0);
				samedata=samedata+"]";				
			}
			// Any hit fails the call with the localized message plus those names, and this happens
			// after the save has already run.
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0000")+samedata);
		}
		return batchSave;
	}
	
	public void copyByGroup(String srcGroup, String desGroup)throws BusinessException{
		BaseDAO dao = new BaseDAO();
		StringBuffer sqlb = new StringBuffer();
		sqlb.append("insert into fip_billfactor (creationtime,creator,dr,entity_attr,modifiedtime,modifier,pk_billfactor,pk_billtype,pk_factor,pk_group,pk_org,pk_systypecode,ts) ");
		// The new key joins the old pk_billfactor with desGroup from index 10 onward, then takes
		// 20 characters starting at position 11. With 20-character keys, that gives the old key's
		// last 10 characters followed by desGroup's last 10.
		sqlb.append("select creationtime,creator,dr,entity_attr,modifiedtime,modifier,substring(pk_billfactor||'"+desGroup.substring(10) +"',11,20) as pk_billfactor," +
				"pk_billtype,pk_factor,'"+desGroup+"' as pk_group,pk_org,pk_systypecode,ts from fip_billfactor ");
		sqlb.append("where pk_group='"+srcGroup+"' ");
		try {
			dao.executeUpdate(sqlb.toString());
		} catch (DAOException e) {
			// If the bulk insert fails, the source rows are read back and inserted as a list, each
			// with its key cleared and its group set to desGroup.
			Logger.error("", e);
			Collection<BillFactorVO> c = dao.retrieveByClause(BillFactorVO.class, " pk_group='"+srcGroup+"' ");
			if(c!=null&&!c.isEmpty()){
				ArrayList<BillFactorVO> list = new ArrayList<BillFactorVO>();
				for(BillFactorVO vo:c){
					vo.setPk_billfactor(null);
					vo.setPk_group(desGroup);
					list.add(vo);
				}
				dao.insertVOList(list);
			}
		}
		
		//更新factor的id
		String sql = "update fip_billfactor set pk_factor=(select pk_factor from fip_factor where pk_group=fip_billfactor.pk_group " +
				"and pk_systypecode=(select pk_systypecode from fip_factor where pk_factor=fip_billfactor.pk_factor) " +
				"and entityid=(select entityid from fip_factor where pk_factor=fip_billfactor.pk_factor) " +
				"and displayname=(select displayname from fip_factor where pk_factor=fip_billfactor.pk_factor)) where pk_group='"+desGroup+"' ";
		// Runs after either copy path. Each desGroup row takes the factor in its own group that
		// has the same pk_systypecode, entityid and displayname as the factor it pointed to
		// before.
		dao.executeUpdate(sql);
	}

}
