/*
 * Builds, for one bill type, the metadata field lists a translation template UI shows, grouped
 * into head, body and tail areas. rebuildUIByBilltype finds the bill type's component and primary
 * entity and lists that entity's fields as the head. It then calls buildBodyArea, which walks
 * composite child entities recursively and stores each child's fields under a level-prefixed key.
 * buildEntityItems turns one entity's attributes into ExItem objects, keeping only those the
 * shared EntityAttributeFilter4NCC types as 1 or 2, so that filter is reset before the walk.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.bs.pf.pub.PfDataCache;
import nc.md.MDBaseQueryFacade;
import nc.md.common.AssociationKind;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.md.model.IComponent;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;
import nc.vo.pub.BusinessException;

import fendetor.dto.fip.transtemplate.ExItem;
import fendetor.pubitf.fip.transtemplate.ITransTemplateBillItemQryService;
import fendetor.vo.fip.pub.EntityAttributeFilter4NCC;

public class TransTemplateBillItemQryServiceImpl implements ITransTemplateBillItemQryService {
	
	/*
	 * 此处使用Map类型的结构：key值为head,body,tail;value值：Map<String key,ArrayList<ExItem> value>
	 * head的key值：规则：参考的entity_id。head永远只对应一个key;value值为属性集合
	 * body和tail的key值：规则：参考的entity_id（body为第1层级，tail为第2层级）。每个key都有一个value属性集合与之对应
	 * 
	 * 例子：{"head":{"fff":[]},"body":{"ggg":[],"hhh":[]},"tail":{"ssss":[]}} 
	 */
	public Map<String,HashMap<String,ArrayList<ExItem>>> rebuildUIByBilltype(String pk_billtype)throws BusinessException{
		// A null or empty bill type yields null rather than an empty map, as does an unknown bill
		// type below.
		if(pk_billtype==null||"".equals(pk_billtype))return null;
		// Reset the shared attribute filter first, because every buildEntityItems call below reads
		// field types and config VOs from it.
		EntityAttributeFilter4NCC.clear();
		if(PfDataCache.getBillType(pk_billtype)==null){
			return null;
		}
		String billcomponent=PfDataCache.getBillType(pk_billtype).getComponent();
		//所属单据组件
		IComponent icom=MDBaseQueryFacade.getInstance().getComponentByName(billcomponent);
		
		// The head area is always the component's primary business entity, stored under its entity
		// id as the only head key.
		String entityid = icom.getPrimaryBusinessEntity().getID();
		IBean entity = MDBaseQueryFacade.getInstance().getBeanByID(entityid);
		// 收集表头字段
		ArrayList<ExItem>  headAttrList=buildEntityItems(entity);
		HashMap<String,ArrayList<ExItem>> headEntityMap = new HashMap<String,ArrayList<ExItem>>();		
		headEntityMap.put(entityid, headAttrList);

		// 收集表体
		HashMap<String,ArrayList<ExItem>> bodyAllEntityMap = new HashMap<String,ArrayList<ExItem>>();
		// Child entities start at level 1, so the recursion writes keys such as "1_<id>" for
		// direct children and "2_<id>" for their children.
		buildBodyArea(entity, 1, bodyAllEntityMap);
		
		HashMap<String,ArrayList<ExItem>> bodiesEntityMap = new HashMap<String,ArrayList<ExItem>>();
		HashMap<String,ArrayList<ExItem>> tailsEntityMap = new HashMap<String,ArrayList<ExItem>>();

		// Split the level-prefixed keys back out: "2_abc" gives level 2 and id "abc", so that list
		// lands in the tail map under "abc". Entities at level 3 or deeper are collected but match
		// neither branch and are dropped.
		for (String key : bodyAllEntityMap.keySet()) {
			String[] keys = key.split("_");
			int level = Integer.valueOf(keys[0]);
			String id = keys[1];
			ArrayList<ExItem> itemList = bodyAllEntityMap.get(key);
			if(level==1){
				bodiesEntityMap.put(id, itemList);
			}else if(level==2){
				tailsEntityMap.put(id, itemList);
			}
		}
		// The result always has exactly the three keys head, body and tail, even when body or tail
		// is empty.
		Map<String,HashMap<String,ArrayList<ExItem>>> itemsMap=new HashMap<String,HashMap<String,ArrayList<ExItem>>>();
		itemsMap.put("head", headEntityMap);
		itemsMap.put("body", bodiesEntityMap);
		itemsMap.put("tail", tailsEntityMap);
		return itemsMap;
	}

	/**
	 * 收集表体及尾区的级联字段
	 * @param entity
	 * @param level
	 * @param bodyEntityMap
	 */
	private void buildBodyArea(IBean entity, int level, HashMap<String,ArrayList<ExItem>> bodyEntityMap) {
		
		// Children returned for argument 2 are handled before those for argument 1. Both loops
		// skip the same two entity ids, record each other child's fields and recurse one level
		// deeper, so the map fills depth-first.
		List<IBean> one2manylist = entity.getRelatedEntities(AssociationKind.Composite, 2);
		if(one2manylist!=null && one2manylist.size()>0){
			for (IBean bean : one2manylist) {
				// 跳过这两个特定实体
				if("9f15561c-5691-4f0d-b38b-143179aeb817".equals(bean.getID())
					||"798bcd49-622b-45dc-aae8-c40174177514".equals(bean.getID())
						
				){
					continue;
				}else{
					String id = level+"_"+bean.getID();

					// A child reached twice at the same level gets the same key, so the later put
					// replaces the earlier list.
					bodyEntityMap.put(id, buildEntityItems(bean));
					buildBodyArea(bean,level+1,bodyEntityMap);
				}
				
			}
		}
		
		List<IBean> one2onelist = entity.getRelatedEntities(AssociationKind.Composite, 1);	
		if(one2onelist!=null && one2onelist.size()>0){		
			for (IBean bean : one2onelist) {
				if("9f15561c-5691-4f0d-b38b-143179aeb817".equals(bean.getID())
						||"798bcd49-622b-45dc-aae8-c40174177514".equals(bean.getID())
							
					){
						continue;
					}else{
						String id = level+"_"+bean.getID();
						bodyEntityMap.put(id, buildEntityItems(bean));
						buildBodyArea(bean,level+1,bodyEntityMap);
					}
			}
		}
	}

	/**
	 * Returns one ExItem per model attribute, in attribute order. It leaves out composite or
	 * dependency associations and any attribute the filter does not type as 1 (required) or 2
	 * (optional). An entity with no attributes yields an empty list.
	 */
	private ArrayList<ExItem> buildEntityItems(IBean bean) {
		
        List<IAttribute> attrs=bean.getAttributesOfModel();
        ArrayList<ExItem> bodyList=new ArrayList<ExItem>();
        if(attrs!=null){
        	for(IAttribute attribute:attrs){
  					//排除关联实体
        		  if(attribute.getAssociation()!=null&&(AssociationKind.Composite.equals(attribute.getAssociation().getType())
  						||AssociationKind.Dependency.equals(attribute.getAssociation().getType())
  						)){
  					continue;
  				}
  				ExItem item=null;
  			  if(EntityAttributeFilter4NCC.getType(bean.getID(), attribute.getName())==1){
  					item=new ExItem(attribute);
  					item.setRequired(true);
  					
  				}else if(EntityAttributeFilter4NCC.getType(bean.getID(), attribute.getName())==2){
  					item=new ExItem(attribute);
  			  		item.setRequired(false);
  			  		
  			  	}else{
  			  		//其余类型的字段不需要显示在模板的item
  			  		continue;
  			  	}
        		item.setVisible(true);
        		if(item!=null){
					   // When the filter has a config VO for this attribute, its entity id and
					   // attribute name are copied onto the item as owner entity and attribute
					   // name.
					   item.setEntityAttCfgVO(EntityAttributeFilter4NCC.getEntityCfgVO(bean.getID(), attribute.getName()));
					   EntityAttributeConfigVO entityAttributeConfigVO = item.getEntityAttCfgVO();		
					   if(entityAttributeConfigVO!=null){
						   item.setOwnerEntityID(entityAttributeConfigVO.getEntityid());
						   item.setAttname(entityAttributeConfigVO.getAttrname());
					   }
        		
        		// For the resavouchertype field of detailbookHVO, the item's entity is set to one
        		// fixed metadata bean and takes that bean's display name. A failed lookup is only
        		// logged, and the item is still added.
        		if("resavouchertype".equals(attribute.getName())&&"detailbookHVO".equals(bean.getName())){
					try {
						item.setEntityID("9d51c1f7-e9c9-4a25-801a-63eff11926fb");						
					    IBean beanByID = MDBaseQueryFacade.getInstance().getBeanByID("9d51c1f7-e9c9-4a25-801a-63eff11926fb");
						item.setEntityName(beanByID.getDisplayName());
					} catch (Exception e) {
						Logger.error("", e);
					}
        		}
        		}
        		bodyList.add(item);
        	}
        	
        }

        return bodyList;
	}

}
