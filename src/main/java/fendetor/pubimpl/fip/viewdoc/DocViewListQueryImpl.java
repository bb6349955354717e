/*
 * Answers metadata and base-data queries for a document-view client. It resolves metadata entity
 * IDs to display names and reference URLs, lists document classes straight from the metadata
 * tables, turns document primary keys into codes or localized names, and fills in reference
 * settings for the account entity or any other entity. getBean is the shared core: it reads each
 * ID as a bean or, failing that, as a type, collects reference model names, looks their paths up
 * in one query and then writes them back. Primary-key lookups go first to the general accessor and
 * fall back to FIPAccessorFactory when that returns nothing.
 */
package fendetor.pubimpl.fip.viewdoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.itf.org.ISetOfBookQryService;
import nc.itf.uap.IUAPQueryBS;
import nc.itf.uap.busibean.SysinitAccessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.md.model.IEnumValue;
import nc.md.model.type.IType;
import nc.md.model.type.impl.EnumType;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.pubitf.org.ISetOfBookPubService;
import nc.pubitf.uapbd.IAccountPubService;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.bankaccsub.BankaccsubBDDataVO;
import nc.vo.bd.account.AccountVO;
import nc.vo.bd.ref.RefInfoVO;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.MultiLangContext;
import nc.vo.org.LiabilityBookVO;
import nc.vo.org.SetOfBookVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.AppContext;
import nc.vo.pubapp.pattern.data.IRowSet;

import fendetor.dto.fip.docview.AccountRefDTO;
import fendetor.dto.fip.docview.ClientMsgDTO;
import fendetor.dto.fip.docview.DocTranslateDTO;
import fendetor.dto.fip.docview.DocVO;
import fendetor.dto.fip.docview.RefInfo;
import fendetor.dto.fip.docview.RelRefBean;
import fendetor.pubitf.fip.docview.IDocViewListQuery;

/**
 * Holds no fields, so each call works only on its arguments, the application context and looked-up
 * services.
 */
public class DocViewListQueryImpl implements IDocViewListQuery {

	/**
	 * Returns a two-slot array: slot 0 holds the set-of-book PK-to-name map and slot 1 the bean
	 * ID-to-display-name map. A slot stays null when its input is null or empty, and slot 1 also
	 * stays null when getBean finds nothing, so callers must null-check each slot.
	 */
	public Object[] queryDocViewListInfos(String[] orgbooks, String[] beadIDs) throws BusinessException {
		Object[] result = new Object[2];
		if(orgbooks!=null&&orgbooks.length>0){
			HashMap<String, String> orgbookMap = NCLocator.getInstance().lookup(ISetOfBookPubService.class).querySetOfBookPKNameMap(orgbooks);
			result[0] = orgbookMap;
		} 
		if(beadIDs!=null&&beadIDs.length>0){
			HashMap<String, String> beanMap = new HashMap<String, String>();
			RelRefBean[] beans = getBean(beadIDs);
			if(beans!=null&&beans.length>0){
				for (RelRefBean bean : beans) {
					// Duplicate IDs collapse to one entry because the map is keyed by bean ID.
					beanMap.put(bean.getId(), bean.getName());
				} 
				result[1] =  beanMap;
			} 
		}  
		return result;
	}

	@Override
	public RelRefBean[] getRelRefBean(String[] beadIDs) throws BusinessException {
		return getBean(beadIDs);
	}
	
	public Map<String, String> getRefUrlByBeanID(String[] beanIDs) throws BusinessException {
		Map<String,String> result = new HashMap<String, String>();
		
		return result;
	}
	/**
	 * Builds one RelRefBean per ID that resolves: type 201 for a metadata bean carrying its
	 * reference model names, otherwise 203 for an enum type carrying its values, or -1 for any
	 * other type. IDs that resolve to neither are dropped, so the result can be shorter than the
	 * input; null or empty input returns null.
	 */
	private RelRefBean[] getBean(String[] beanIDs) throws BusinessException {
		if(beanIDs==null||beanIDs.length==0){
			return null;
		}

		List<RelRefBean> results = new ArrayList<RelRefBean>();
		Set<String> refModelNames = new HashSet<String>();
		Map<String,String> refModelNameMap = new HashMap<String, String>(); 
		for (String id : beanIDs) {
			IBean beanByID = MDBaseQueryFacade.getInstance().getBeanByID(id);
			if(beanByID!=null){
				RelRefBean bean = new RelRefBean();
				bean.setId(id);
				bean.setName(beanByID.getDisplayName());
				// Only entries of type 201 get their reference URLs filled in by the final loop.
				bean.setType(201);
				String refModelName = beanByID.getRefModelName();
				if(refModelName!=null&&refModelName.trim().length()>0){
					// A reference model name may list several models separated by semicolons, e.g.
					// "a;b" yields two RefInfo entries named a and b, and both names join
					// refModelNames for the batch lookup.
					String[] split = refModelName.split(";");
					List<RefInfo> refs = new ArrayList<RefInfo>();
					for (int i = 0; i < split.length; i++) {
						String name = split[i];
						RefInfo info = new RefInfo();
						info.setName(name);
						refs.add(info);
						refModelNames.add(name);
						// this entity only uses its first reference model
						if("37e3adca-e0a0-4dff-82ea-63b335cf5515".equals(id)){
							break;
						} 
					}
					bean.setRefs(refs.toArray(new RefInfo[refs.size()]));
				} 
				results.add(bean);
			} else {
				// Not a bean, so the ID is retried as a type, with the same second argument that
				// getDocCodeOrNameByPK passes.
				IType typeByID = MDBaseQueryFacade.getInstance().getTypeByID(id,300);
				if(typeByID!=null){
					RelRefBean bean = new RelRefBean();
					bean.setId(id);
					bean.setName(typeByID.getDisplayName()); 
					// Any type other than 203 is stored as -1 and gets no refs.
					bean.setType(typeByID.getTypeType()==203?203:-1);
					if(bean.getType()==203 && typeByID instanceof EnumType){
						EnumType enumType = (EnumType)typeByID;
						List<IEnumValue> vals = enumType.getEnumValues();
						List<RefInfo> refs = new ArrayList<RefInfo>();
						if(vals!=null&&vals.size()>0){
							for (IEnumValue val : vals) {
								RefInfo info = new RefInfo();
								// For enum entries the URL field carries the enum value, not a
								// path; the final loop leaves it alone because it only touches
								// type 201.
								info.setUrl(val.getValue());
								info.setName(val.getName());
								refs.add(info);
							}
							bean.setRefs(refs.toArray(new RefInfo[refs.size()]));
						} 
					}
					results.add(bean);
				}
			} 
		}
			
		if(refModelNames!=null&&refModelNames.size()>0){
			// All names go into a single IN condition so the paths come back in one query, sorted
			// by layer.
			String condition = SqlTools.getInStr("name", refModelNames.toArray(new String[refModelNames.size()]), true);
			condition += " order by layer ";
			Collection<RefInfoVO> refs = NCLocator.getInstance().lookup(IUAPQueryBS.class).retrieveByClause(RefInfoVO.class, condition,new String[]{"name","refpath"});
			if(refs!=null&&refs.size()>0){ 
				for (RefInfoVO refvo : refs) {
					String url = refvo.getRefpath();
					if(url!=null&&!"".equals(url.trim())){
						// Rows with a blank refpath are skipped, so their RefInfo URL ends up
						// null; if several rows share a name, the later row in layer order
						// overwrites the earlier one.
						refModelNameMap.put(refvo.getName(), url);
					}
				} 
			} 
		} 
		
		 
		for (RelRefBean relBean : results) {
			RefInfo[] refs = relBean.getRefs();
			if(refs!=null&&refs.length>0&&relBean.getType()==201){
				for (RefInfo info : refs) {
					// Names with no usable path map to null here.
					String url = refModelNameMap.get(info.getName());
					info.setUrl(url);
				}
			} 
		} 
		return results.toArray(new RelRefBean[results.size()]);
	}
	/**
	 * Lists document classes from md_class joined to md_component, keeping only the newest
	 * versiontype of each class and component. Because AND binds tighter than OR, the filter takes
	 * class types 1 to 99 regardless of help, or types 201 and 203 whose help field holds the DOC
	 * token. The nested union limits components to those reached through md_module or
	 * md_component, plus two fixed rows with ids entirytype and defdoctype.
	 */
	public List<DocVO> getDocVOLst() throws BusinessException {
		StringBuilder sql = new StringBuilder();
		sql.append(" select  md_class.name,md_class.displayname,md_class.id,md_class.componentid,md_class.resid,md_component.resmodule ");
		sql.append(" from md_class inner join md_component on md_class.componentid = md_component.id ");
		sql.append(" where ");
		sql.append(" ((md_class.classtype > 0 and md_class.classtype < 100) or (md_class.classtype = 201  or md_class.classtype = 203) and (md_class.help like 'DOC,%' or md_class.help like '%,DOC' or md_class.help like '%,DOC,%' or md_class.help = 'DOC'))  ");
		sql.append(" and exists (select 1 from (select id,max(versiontype) versiontype from md_component where industry in ('0',"
				+ "'0') group by id ) t");
		sql.append("             where t.id=md_class.componentid and t.versiontype=md_component.versiontype) ");
		
		sql.append(" and md_class.versiontype = (select max(versiontype) from md_class cl where cl.id = md_class.id) ");
		sql.append(" and md_class.componentid in (select id from (");
		sql.append("                                select name as code, displayname as name, parentmoduleid as pid, id, resid as resid, resmodule as resmodule from md_module");
		sql.append("                                where exists(select 1 from md_component where md_component.ownmodule = md_module.id and md_component.id in (select componentid from md_class where (  ((md_class.classtype > 0 and md_class.classtype < 100) or (md_class.classtype = 201  or md_class.classtype = 203) and (md_class.help like 'DOC,%' or md_class.help like '%,DOC' or md_class.help like '%,DOC,%' or md_class.help = 'DOC'))  ))) ");
		sql.append("                                union");
		sql.append("                                select name as code, displayname as name, ownmodule as pid, md_component.id, resid as resid, resmodule as resmodule from md_component inner join (select id as comid,max(versiontype) as comversiontype from md_component group by id  )com on md_component.id = com.comid and md_component.versiontype = com.comversiontype where md_component.id in (select componentid from md_class where ( ((md_class.classtype > 0 and md_class.classtype < 100) or (md_class.classtype = 201  or md_class.classtype = 203) and (md_class.help like 'DOC,%' or md_class.help like '%,DOC' or md_class.help like '%,DOC,%' or md_class.help = 'DOC')) )) union all  select 'entirytype' as code,'实体类型' as name,null as pid,'entirytype' as id,'010140uddb0063','10140uddb' from md_module where id ='uap'  union all  select 'defdoctype' as code,'自定义档案类型' as name,null as pid,'defdoctype' as id,'010140uddb0064','10140uddb' from md_module where id ='uap'");
		sql.append("                                             )  component where (1=1 )) ");
		sql.append(" order by md_class.name");
		List<DocVO> result = new ArrayList<DocVO>();
		DataAccessUtils dao = new DataAccessUtils();
		IRowSet row = dao.query(sql.toString());
		while(row.next()){
			DocVO vo = new DocVO();
			// Column indexes follow the select list: name, displayname, id, componentid, resid,
			// resmodule; the class id becomes the DocVO key and displayname its title.
			vo.setName(row.getString(0));
			vo.setTitle(row.getString(1));
			vo.setKey(row.getString(2));
			vo.setComponentid(row.getString(3));
			vo.setResid(row.getString(4));
			vo.setResmodule(row.getString(5));
			result.add(vo);
		}
		return result;
	}

	/**
	 * Turns primary keys into codes when isDisplayName is false or localized names when true,
	 * keyed by entity ID plus primary key, e.g. entity E with pk P gives key "EP". DTOs with no
	 * pks or a blank ID are skipped, and null or empty params returns null. Enum types are
	 * answered from their values without the accessors, and each enum ID is handled once.
	 */
	private Map<String, String> getDocCodeOrNameByPK(DocTranslateDTO[] params,boolean isDisplayName)
			throws BusinessException {
		if(params==null||params.length<1){
			return null;
		} 
		Map<String, String> docNameMap = new HashMap<String, String>();
		// The language sequence is 1-based here: text index currLangIndex - 1 picks the current
		// language, and index 0 is the fallback.
		int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
		Set<String> enumDoc = new HashSet<String>();
		for (DocTranslateDTO dto : params) {
			String id = dto.getId(); 
			Set<String> pks = dto.getPks();
			if(pks==null||pks.size()<1||id==null||id.trim().equals("")||enumDoc.contains(id)){
				continue ; 
			}
			IType typeByID = MDBaseQueryFacade.getInstance().getTypeByID(id,300);
			// For enums every value of the type is added, not only the requested pks, keyed by ID
			// plus enum value.
			if(typeByID!=null&&typeByID.getTypeType()==203&&typeByID instanceof EnumType){ 
				enumDoc.add(id);
				EnumType enumType = (EnumType)typeByID;
				List<IEnumValue> vals = enumType.getEnumValues();
				if(vals!=null&&vals.size()>0){
					for (IEnumValue val : vals) {
						String key = id + val.getValue();
						docNameMap.put(key, val.getName()); 
					} 
					// An enum with no values falls through to the accessor lookup below.
					continue;
				} 
			} 
			boolean isAccount = "407748f1-1fe8-4f0d-880e-ae8b0960308f".equals(id);
			IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(id);
			IBDData[] docDatas = accessor.getDocbyPks(pks.toArray(new String[0]));
			if(docDatas==null||docDatas.length<1){
				// Fallback when the general accessor returns nothing; for IDs it does not list,
				// FIPAccessorFactory returns NullGeneralAccessor.
				accessor = FIPAccessorFactory.getAccessor(id);
				if(accessor!=null)
					docDatas = accessor.getDocbyPks(pks.toArray(new String[0]));
			}
			if(docDatas==null||docDatas.length<1){
				continue;
			}
			Map<String,AccountVO> accMap = new HashMap<String, AccountVO>();
			// Account names come from the account service at the business date, so accounts are
			// fetched once per DTO and indexed by pk_accasoa to match data.getPk().
			if(isAccount){
				String busiDate = AppContext.getInstance().getBusiDate().toLocalString();
				IAccountPubService accountservice = NCLocator.getInstance().lookup(IAccountPubService.class);
				AccountVO[] queryAccountVOs = accountservice.queryAccountVOsByPks(pks.toArray(new String[0]),busiDate);
				if(queryAccountVOs!=null){
					for (AccountVO account : queryAccountVOs) {
						accMap.put(account.getPk_accasoa(), account);
					}
				}
			}
			for (IBDData data : docDatas) { 
				if(data!=null){
					String displayName = "";
					if("cd1f9a1c-eb08-493f-88ff-bcd1c134dee1".equals(id)){
						if(!isDisplayName){
							displayName = data.getCode();
						} else {
							// Data for this entity is cast to BankaccsubBDDataVO and named by its
							// subname rather than by getName.
							displayName = ((BankaccsubBDDataVO)data).getSubname().getText(currLangIndex - 1);
							// A null or empty text in the current language falls back to the text
							// at index 0.
							if(displayName==null||"".equals(displayName)){
								displayName = ((BankaccsubBDDataVO)data).getSubname().getText(0);
							}
						}
					} else {
						if(!isDisplayName){
							displayName = data.getCode();
						} else {
							displayName = data.getName().getText(currLangIndex - 1);
							if(displayName==null||"".equals(displayName)){
								displayName = data.getName().getText(0);
							} 
						}
					}
					// For accounts the name found above is replaced: by the raw pk when the
					// service returned no account, else by dispname for language 1 or by dispname
					// followed by the sequence, e.g. dispname3 for language 3.
					if(isAccount && isDisplayName){
						AccountVO account = accMap.get(data.getPk());
						if(account == null){
							displayName = data.getPk();
						} else {
							if(currLangIndex==1){
								displayName = (String)account.getAttributeValue("dispname");
							}else {
								displayName = (String)account.getAttributeValue("dispname"+currLangIndex);
							}
						}
					}
					// A later DTO with the same ID and pk overwrites the earlier entry.
					String key = id + data.getPk();
					docNameMap.put(key, displayName);
				}
			}
		}
		return docNameMap;
	}

	@Override
	public Map<String, String> getDocCodeByPK(DocTranslateDTO[] params) throws BusinessException {
		return getDocCodeOrNameByPK(params,false);
	}

	@Override
	public Map<String, String> getDocNameByPK(DocTranslateDTO[] params) throws BusinessException {
		return getDocCodeOrNameByPK(params,true);
	}
	/**
	 * Fills the given DTO in place and returns it: refname comes from the bean's display name, or
	 * stays empty when no bean is found, then a reference URL is set. For the account entity the
	 * URL is fixed, and the group, set-of-book or book fields depend on node_type. For any other
	 * entity the URL is the first reference URL that getBean resolves.
	 */
	public AccountRefDTO getAccountRefInfo(AccountRefDTO param) throws BusinessException {
		String node_type = param.getNode_type();
		String pk_group = AppContext.getInstance().getPkGroup();
		// Standard-format date, unlike the local-format string passed to the account service in
		// getDocCodeOrNameByPK.
		String businessDate = AppContext.getInstance().getBusiDate().toStdString();
		String refname = "";
		String entityID = param.getEntityID();
		String pk_org =  param.getPk_org();
		param.getRefIndex();
		param.setPk_org(pk_org);
		IBean beanByID = MDBaseQueryFacade.getInstance().getBeanByID(entityID);
		if(beanByID!=null){
			refname = beanByID.getDisplayName();
		}
		param.setRefname(refname);
		if("407748f1-1fe8-4f0d-880e-ae8b0960308f".equals(entityID)){
			// Group nodes get the group PK, and the set of book's isaccountbook flag when that set
			// of book is found.
			if("group".equals(node_type)){
				param.setPk_group(pk_group);
				param.setUrl("/uapbd/refer/fiacc/AccountDefaultGridTreeRef/index");
				SetOfBookVO setOfBookVo = NCLocator.getInstance().lookup(ISetOfBookQryService.class)
						.querySetOfBookVOByPK(param.getPk_setofbook());
				if (setOfBookVo != null) {
					param.setIsaccountbook(setOfBookVo.getIsaccountbook());
				}
			} 
			if("org".equals(node_type)){
	            String pk_accountingbook = null;
	            // When the set of book is an accounting book, the book comes from the financial
	            // org; otherwise it is the org's liability book, which may be absent.
	            if(getIsaccountbookBySetOfBook(param.getPk_setofbook()).booleanValue()){
	                pk_accountingbook = FipBaseDataProxy.getAccountingBookIDByFiOrgAndSetOfBook(param.getPk_org(), param.getPk_setofbook());
	                param.setIsaccountbook(UFBoolean.TRUE);
	            } else {
	                LiabilityBookVO liaVo = FipBaseDataProxy.getLiabilityBookIdByLiaOrgAndSetOfBook(param.getPk_org(), param.getPk_setofbook());
	                if(liaVo!=null)
	                	pk_accountingbook = liaVo.getPk_liabilitybook();
	                param.setIsaccountbook(UFBoolean.FALSE);
	            }
	            // Without a resolved book, the group PK is sent instead of the book and business
	            // date.
	            if(pk_accountingbook == null){
	            	param.setPk_group(pk_group);
					param.setUrl("/uapbd/refer/fiacc/AccountDefaultGridTreeRef/index");
	            }else {
	            	param.setPk_accountingBook(pk_accountingbook);
	            	param.setBusinessDate(businessDate);
	            	param.setUrl("/uapbd/refer/fiacc/AccountDefaultGridTreeRef/index");
	            }
			}
		} else if("37e3adca-e0a0-4dff-82ea-63b335cf5515".equals(entityID)){
			RelRefBean[] refBean = getBean(new String[]{entityID});
			RefInfo[] refs = refBean==null?null:refBean[0].getRefs() ;
			// Only the first RefInfo is used; an entity with no refs gets an empty URL.
			String url = refs==null?"":refs[0].getUrl() ; 
			param.setUrl(url);
		} else {
			RelRefBean[] refBean = getBean(new String[]{entityID});
			RefInfo[] refs = refBean==null?null:refBean[0].getRefs() ;
			String url = refs==null?"":refs[0].getUrl() ; 
			param.setUrl(url);
			
		}
		return param;
	}
	

	/**
	 * 是否核算账簿
	 */
    private UFBoolean getIsaccountbookBySetOfBook(String pk_setofbook) throws BusinessException {
        ISetOfBookQryService ip = NCLocator.getInstance().lookup(ISetOfBookQryService.class);
        SetOfBookVO setOfBookVo = ip.querySetOfBookVOByPK(pk_setofbook);
        // A set of book that is not found counts as an accounting book.
        UFBoolean result = UFBoolean.TRUE ; 
        if(setOfBookVo!=null){
        	result = setOfBookVo.getIsaccountbook();
        }
        return result;
    }
	/**
	 * Fills the description-document ID and name only when the bean exists, then the group PK and
	 * the group name in the current language.
	 */
	public ClientMsgDTO getClientInfo(String desdocBeanID) throws BusinessException {
		ClientMsgDTO result = new ClientMsgDTO();
		IBean beanByID = MDBaseQueryFacade.getInstance().getBeanByID(desdocBeanID);
        if(beanByID!=null){
        	result.setDescdocid(desdocBeanID);
        	result.setDescdocname(beanByID.getDisplayName());
        } 
        String pk_group = AppContext.getInstance().getPkGroup();
        String sql = " select pk_org,name,name2,name3,name4,name5,name6 from org_orgs where pk_org='"+pk_group+"' ";
        int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
        DataAccessUtils dao = new DataAccessUtils();
        IRowSet row = dao.query(sql);
        if(row != null){
        	while(row.next()){
        		result.setPk_group(pk_group);
        		// Column 0 is pk_org, so language sequence n maps to column n: 1 to name, 2 to
        		// name2 and so on; a null name in that language falls back to name.
        		if(row.getString(currLangIndex) == null){
        			result.setPk_groupname(row.getString(1));
        		}else{
        			result.setPk_groupname(row.getString(currLangIndex));
        		}
        	}
        }	
		return result;
	}

	/**
	 * 是否双核算主体：账簿参数GL120为Y时是双核算主体。
	 */
	public boolean isUse2ndOrg(String pk_org, String setOrg) throws BusinessException {
		String accpk = FipBaseDataProxy.getAccountingBookIDByFiOrgAndSetOfBook(pk_org, setOrg);
		// The parameter is read from the accounting book found for the org and set of book; any
		// value other than Y, compared case-insensitively and including null, yields false.
		String use2ndOrg = SysinitAccessor.getInstance().getParaString(accpk, "GL120");
		if ("Y".equalsIgnoreCase(use2ndOrg)) {
			return true;
		} else {
			return false;
		}
	}

}
