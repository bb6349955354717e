/*
 * Manages bill item records, each naming one attribute of a bill type at a position, where 1 is a
 * header attribute and 2 is a body attribute. autoRegister reads the bill type's metadata entities
 * and inserts items for attributes not yet present, using queryByVO to find existing ones.
 * fiterBillItemsByAttCfg looks up the entity attribute configuration service and keeps only the
 * configured items. Other methods query, batch-save and delete through the base service and
 * BaseDAO.
 */
package nc.impl.fip.billitem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.pf.pub.PfDataCache;
import nc.impl.pubapp.pattern.data.vo.VOQuery;
import nc.itf.fip.FipConstString;
import nc.itf.fip.attconfig.IFipEntityAttConfig;
import nc.md.MDBaseQueryFacade;
import nc.md.common.AssociationKind;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.md.model.IComponent;
import nc.md.model.type.impl.RefType;
import nc.md.util.MDUtil;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

public class BillItemBO extends BaseService<BillItemVO> {

	private static final String MDID = "14eaa247-3eac-477d-8543-8b4158b92699";

	public BillItemBO() {
		super(MDID);
	}

	/**
	 * Name: queryByVO<br>
	 * Description: 根据指定VO条件，查找单据项目列表.<br>
	 * 
	 * @param qvo
	 *            查询条件VO
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BillItemVO[] queryByVO(BillItemVO qvo) throws BusinessException {
		Collection<BillItemVO> collection = null;
		BillItemVO[] vos = null;
		// Rows are ordered by position and then attrcode. When nothing matches, the result is
		// null, not an empty array.
		collection = new BaseDAO().retrieveOrderBy(qvo, true,new String[]{"position","attrcode"});
		if (null != collection && !collection.isEmpty()) {
			vos = new BillItemVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;

	}

	/**
	 * Name: queryByPKs<br>
	 * Description: 根据指定主键，查找单据项目.<br>
	 * 
	 * @throws BusinessException
	 *             当操作失败时抛出异常
	 */
	public BillItemVO[] queryByPKs(String[] pks) throws BusinessException {

		VOQuery<BillItemVO> query = new VOQuery(BillItemVO.class);
		BillItemVO[] itemVOs = query.query(pks);
		return itemVOs;

	}
	
	/**
	 * 根据pk_billtype自动注册单据项目，已注册的项目跳过
	 * @param pk_billtype
	 * @throws BusinessException 
	 */
	public void autoRegister(String pk_billtype) throws BusinessException{
		if (pk_billtype==null){
			return;
		}
		IBean headentity=null;
		try {
			// The chain runs from bill type to its metadata component to that component's primary
			// business entity. Any failure along the way is logged and rethrown as a localized
			// BusinessException.
			String billcomponent = PfDataCache.getBillType(pk_billtype).getComponent();
			IComponent icom = MDBaseQueryFacade.getInstance().getComponentByName(billcomponent);
			String entityid = icom.getPrimaryBusinessEntity().getID();
			headentity = MDBaseQueryFacade.getInstance().getBeanByID(entityid);
		} catch (Exception e) {
			Logger.error("", e);
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0101"));
		}
		if (headentity==null)
			return;
		
		BillItemVO qvo=new BillItemVO();
		qvo.setPk_billtype(pk_billtype);
		BillItemVO[] vos = queryByVO(qvo);
		// Existing items are keyed as position#attrcode, for example 1#billno for a header
		// attribute, so a second run adds only new attributes.
		HashMap<String, BillItemVO> samemap=new HashMap<String, BillItemVO>();
		if (vos!=null){
			for (BillItemVO billItemVO : vos) {
				samemap.put(""+billItemVO.getPosition()+"#"+billItemVO.getAttrcode(), billItemVO);
			}
		}
		List<IAttribute> headatts = headentity.getAttributesOfModel();
		ArrayList<BillItemVO> bilist = new ArrayList<BillItemVO>();
		if (headatts!=null){
			for (IAttribute attribute : headatts) {
				// Attributes whose association is Composite or Dependency are skipped. Attributes
				// with no association, or with any other kind, become items.
				if (attribute.getAssociation()==null||(!AssociationKind.Composite.equals(attribute.getAssociation().getType())&&
						!AssociationKind.Dependency.equals(attribute.getAssociation().getType()))) {
					BillItemVO bivo=new BillItemVO();
					bivo.setAttrcode(attribute.getName());
					bivo.setAttrname(attribute.getDisplayName());
					bivo.setPk_billtype(pk_billtype);
					// Header attributes get position 1, so a header attribute and a body attribute
					// with the same name are registered separately.
					bivo.setPosition(1);
					String key=""+bivo.getPosition()+"#"+bivo.getAttrcode();
					if (samemap.get(key)!=null){
						continue;
					}
					// For a reference attribute, doctype is the id of the referenced type. For any
					// other attribute, it is the id of its data type.
					if (MDUtil.isRefType(attribute.getDataType())) {
						bivo.setDoctype(((RefType) attribute.getDataType()).getRefType().getID());
					} else {
						bivo.setDoctype(attribute.getDataType().getID());
					}
					bilist.add(bivo);
				}
			}
		}
		// Body attributes come from the entities related to the header by composition, and each is
		// registered at position 2.
		List<IBean> bodyentitylist = headentity.getRelatedEntities(AssociationKind.Composite, 2);
		if (bodyentitylist!=null&&bodyentitylist.size()>0) {
			for (IBean entity : bodyentitylist) {
				List<IAttribute> atts = entity.getAttributesOfModel();
				if (atts!=null){
					for (IAttribute attribute : atts) {
						if (attribute.getAssociation()==null||(!AssociationKind.Composite.equals(attribute.getAssociation().getType())
								&&!AssociationKind.Dependency.equals(attribute.getAssociation().getType()))) {
							BillItemVO bivo=new BillItemVO();
							bivo.setAttrcode(attribute.getName());
							bivo.setAttrname(attribute.getDisplayName());
							bivo.setPk_billtype(pk_billtype);
							bivo.setPosition(2);
							String key=""+bivo.getPosition()+"#"+bivo.getAttrcode();
							if (samemap.get(key)!=null){
								continue;
							}
							if (MDUtil.isRefType(attribute.getDataType())) {
								bivo.setDoctype(((RefType) attribute.getDataType()).getRefType().getID());
							} else {
								bivo.setDoctype(attribute.getDataType().getID());
							}
							bilist.add(bivo);
						}
					}
				}
			}
		}
		// New items are inserted in one array. If every attribute is already registered, nothing
		// is written.
		if (bilist.size()>0){
			BillItemVO[] bis = new BillItemVO[bilist.size()];
			bilist.toArray(bis);
			new BaseDAO().insertVOArray(bis);
		}
	}

	/**
	 * Name: batchSave<br>
	 * Description: 统一批量处理VO的操作(增删改).<br>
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
		return super.batchSave(batchOperateVO, BillItemVO.class);
	}
	
	/**
	 * Deletes every item that matches the clause, which is passed unchanged to the DAO.
	 */
	public void deleteByClause(String wherestr) throws BusinessException {
		new BaseDAO().deleteByClause(BillItemVO.class, wherestr);		
	}

	/**
	 * 根据实体属性配置过滤单据项目
	 * @param billtype
	 * @throws BusinessException 
	 */
	public BillItemVO[] fiterBillItemsByAttCfg(String billtype,
			BillItemVO[] items) throws BusinessException {
		// A null input returns null. If the bill type has no attribute configuration, the items
		// are returned unfiltered.
		if (items==null)
			return null;
		EntityAttributeConfigVO qvo = new EntityAttributeConfigVO();
		qvo.setPk_billtype(billtype);
		IFipEntityAttConfig isrv = NCLocator.getInstance().lookup(IFipEntityAttConfig.class);
		EntityAttributeConfigVO[] vos = isrv.queryByVO(qvo);
		if (vos==null)
			return items;
		Map<String,String> map=new HashMap<String,String>();
		for (EntityAttributeConfigVO vo : vos) {
			String entityid = vo.getEntityid();
			String key=null;
			// A config key is 1 for attributes of the entity in ENTITIES_DL[0] and 2 for any other
			// entity, followed by the attribute name. For example, amount on that entity gives
			// 1amount.
			if (FipConstString.ENTITIES_DL[0].equals(entityid)){
				key="1"+vo.getAttrname();
			}else{
				key="2"+vo.getAttrname();
			}
			map.put(key, key);
		}
		List<BillItemVO> newItems = new ArrayList<BillItemVO>();
		for (BillItemVO item : items) {
			// An item is kept when its position number plus attrcode equals a config key, so a
			// position-1 item with attrcode amount matches 1amount. If nothing matches, the result
			// is an empty array.
			String key=item.getPosition().intValue()+item.getAttrcode();
			if (map.get(key)!=null){
				newItems.add(item);
			}
		}
		return newItems.toArray(new BillItemVO[0]);
	}

	public BillItemVO[] queryByVO(String[] pk_billtypes)
			throws BusinessException {
		// Null or empty input returns null. Otherwise, one IN query on pk_billtype loads the items
		// for all the bill types, with no ordering.
		if (pk_billtypes==null||pk_billtypes.length==0)
			return null;
		Collection<BillItemVO> collection = null;
		BillItemVO[] vos = null;
		String inStr=SqlTools.getInStr("pk_billtype", pk_billtypes, true);
		collection = new BaseDAO().retrieveByClause(BillItemVO.class, inStr);
		if (null != collection && !collection.isEmpty()) {
			vos = new BillItemVO[collection.size()];
			collection.toArray(vos);
		}
		return vos;
	}

}
