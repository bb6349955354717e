/*
 * Copies transfer templates to new targets and answers reference lookups for the template UI. The
 * bill and business copy methods clone a template VO once per selected target, change one field on
 * each clone and send the batch to IFipTransTemplate in one insert, while copying by org is
 * delegated entirely to that service. copyGlobalFromC0ToDL queries C0 templates that lack a DL
 * counterpart and inserts copies as DL templates with remapped target entities. escapeSql doubles
 * quotes in values spliced into those query conditions.
 */
package fendetor.pubimpl.fip.transtemplate;

import java.text.MessageFormat;
import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.itf.fip.FipConstString;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.pub.DesBillRegInfo;
import nc.vo.fip.pub.StringComparator;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;
import fendetor.dto.fip.docview.RelRefBean;
import fendetor.pubitf.fip.docview.IDocViewListQuery;
import fendetor.pubitf.fip.transtemplate.ITransTemplateCopyService;

public class TransTemplateCopyServiceImpl implements ITransTemplateCopyService {

	@Override
	public void copyTemplateByBill(String[] istypes, TransTemplateVO vo)
			throws BusinessException {
		String[] selectedPKs=istypes;
	
		// No selected bill types means nothing is inserted and no service is looked up.
		if(selectedPKs==null||selectedPKs.length==0){
			return;
		}
		TransTemplateVO selectvo=vo;
		ArrayList<TransTemplateVO> addvos=new ArrayList<TransTemplateVO>();
		for(int i=0;i<selectedPKs.length;i++){
			// Each target gets its own clone, so setting the source bill type on one leaves the
			// others unchanged; three bill types give three inserted templates.
			TransTemplateVO clone = (TransTemplateVO)selectvo.clone();
			clone.setSrc_billtype(selectedPKs[i]);
			addvos.add(clone);
		}
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		ip.insert(addvos.toArray(new TransTemplateVO[]{}));
		
	}
	@Override
	public void copyTemplateByOrg(String[] pkTemplate,String[] pkOrgs) throws BusinessException {
		String[] selectedPKs=pkOrgs;
			
		if(selectedPKs==null||selectedPKs.length==0){
			return;
		}
		
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);		
		ip.copyByOrg(pkTemplate,selectedPKs);
	}
	
	@Override
	public void copyTemplateByBusi(String[] busis, TransTemplateVO vo)
			throws BusinessException {
		String[] selectedPKs=busis;
		
		if(selectedPKs==null||selectedPKs.length==0){
			return;
		}
		TransTemplateVO selectvo=vo;
		ArrayList<TransTemplateVO> addvos=new ArrayList<TransTemplateVO>();
		for(int i=0;i<selectedPKs.length;i++){
			TransTemplateVO clone = (TransTemplateVO)selectvo.clone();
			// As in copying by bill, except the clones differ in factor1 instead of the source
			// bill type.
			clone.setFactor1(selectedPKs[i]);
			addvos.add(clone);
		}
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		ip.insert(addvos.toArray(new TransTemplateVO[]{}));
		
	}
	
	@Override
	public RelRefBean getRefInfo(String pk_group, String des_billtype,String node_type) throws BusinessException {
	  	String entityid = "";
	  	// A node type other than "group" or "unit" leaves entityid empty, and that value is still
	  	// passed to the lookup.
	  	if("group".equals(node_type)){
			entityid = DesBillRegInfo.getBookEntityID(pk_group, des_billtype);
	  	}else if("unit".equals(node_type)){
	  		entityid = DesBillRegInfo.getOrgEntityID(pk_group, des_billtype);
		}
		
		IDocViewListQuery ip = NCLocator.getInstance().lookup(IDocViewListQuery.class);
		RelRefBean[] refbeans = ip.getRelRefBean(new String[]{entityid});
		RelRefBean refbean = null;
		// Only the first reference bean is used; an empty result returns null.
		if(refbeans.length>0){
			refbean = refbeans[0];
		}
		
		return refbean;
	}

	@Override
	public boolean discernRefInfo(String pkOrg, String des_org,
			String pk_org, String node_type) throws BusinessException {
		boolean falg=true;
		// Any node type other than "group", including null, compares against des_org, while
		// "group" compares against pk_org. The result is true only when compare1 reports the two
		// org keys equal.
		boolean useSecondOrg = !"group".equals(node_type);
		String pkOrg1 = useSecondOrg ? des_org: pk_org;
		if(StringComparator.compare1(pkOrg1,pkOrg)!=0){
			falg = false;
		}
		return falg;
	}

	@Override
	public void copyGlobalFromC0ToDL(String sys_pk,String pk_group,String pk_org,String node_type) throws BusinessException {
		String condition = null;
		// Global nodes select C0 templates in the fixed global group, and other nodes select those
		// of the given group and org. The not exists clause drops any source bill type that
		// already has a DL template in that scope. In the MessageFormat pattern each doubled quote
		// prints as one, so group G1 becomes pk_group ='G1'.
		if("global".equals(node_type))//全局普通节点
			condition = " des_billtype = 'C0' and pk_group like 'GLOBLE00000000000000%' and not exists (SELECT * FROM fip_transtemplate f where f.src_billtype = fip_transtemplate.src_billtype and f.des_billtype = 'DL' and f.pk_group = 'GLOBLE00000000000000')";
		else
			condition = MessageFormat.format(" des_billtype = ''C0'' and pk_group =''{0}'' and pk_org=''{1}'' and not exists (SELECT * FROM fip_transtemplate f where f.src_billtype = fip_transtemplate.src_billtype and f.des_billtype = ''DL'' and f.pk_group = fip_transtemplate.pk_group and f.pk_org=fip_transtemplate.pk_org)",escapeSql(pk_group),escapeSql(pk_org));
		
		// A non-blank system code further limits source bill types to those registered under that
		// system in bd_billtype.
		if (StringUtils.isNotBlank(sys_pk)) {
			condition += " and exists (SELECT * FROM bd_billtype b where b.systemcode = '" + escapeSql(sys_pk) + "' and b.pk_billtypecode = fip_transtemplate.src_billtype)";
		}
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		TransTemplateVO[] vos = ip.queryByWhere(condition);
		if(vos==null){
			return;
		}
		ArrayList<TransTemplateVO> addvos=new ArrayList<TransTemplateVO>();
		for(int i=0;i<vos.length;i++){
			// Each copy becomes a default DL template whose code and name both equal its source
			// bill type; source F0 gives code F0 and name F0.
			TransTemplateVO cloneVo = (TransTemplateVO)vos[i].clone();
			cloneVo.setDes_billtype("DL");		
			cloneVo.setCode(cloneVo.getSrc_billtype());
			cloneVo.setName(cloneVo.getSrc_billtype());
			cloneVo.setIsdefault(UFBoolean.TRUE);

			for(int j=0;j<cloneVo.getRowvalues().length;j++){
				// Rows without a parent template row target the first DL entity. Body rows that
				// targeted the second GL entity switch to the second DL entity, and other targets
				// stay as they are.
				if(cloneVo.getRowvalues()[j].getFk_templaterow()==null){
					cloneVo.getRowvalues()[j].setDesentity(FipConstString.ENTITIES_DL[0]);
				}
				TemplateRowVO[] bodies = cloneVo.getRowvalues()[j].getBodies();
				if (bodies != null) {
					for (TemplateRowVO row : bodies) {
						if(FipConstString.ENTITIES_GL[1].equals(row.getDesentity())){
							row.setDesentity(FipConstString.ENTITIES_DL[1]);
						}
					}
				}
			}			
			addvos.add(cloneVo);
		}
		ip.insert(addvos.toArray(new TransTemplateVO[]{}));
	
		
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its SQL string literal: a'b becomes
		// a''b, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
