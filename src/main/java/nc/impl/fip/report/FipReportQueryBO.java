/*
 * Builds the two reports behind the mapping-error analysis from a caller-supplied SQL where
 * clause. The class-definition report pulls the group and destination bill types out of that
 * clause, joins template cells that contain matchview( with class definitions in one SQL
 * statement, and tags each row with a debit or credit direction. The field report collects the
 * variable names used in template formulas, org-rule formulas and bill factors, marks where each
 * came from, and then turns codes into display names with metadata and bill-item lookups. getValue
 * is the shared helper that reads parenthesised values back out of the where clause.
 */
package nc.impl.fip.report;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.logging.Logger;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.impl.fip.billfactor.BillFactorBO;
import nc.impl.fip.billitem.BillItemBO;
import nc.impl.fip.transtemplate.FipTransTemplateBO;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.jdbc.framework.ConnectionFactory;
import nc.jdbc.framework.crossdb.CrossDBConnection;
import nc.jdbc.framework.processor.BeanListProcessor;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.md.model.IComponent;
import nc.md.util.MDUtil;
import nc.vo.fip.billfactor.BillFactorVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.fip.pub.FipLangTool;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.report.ClassDefReportVO;
import nc.vo.fip.report.FieldReportVO;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public class FipReportQueryBO {
	/**
	 * 查询分类定义与会计科目对照关系。
	 * 
	 */
	public ClassDefReportVO[] queryClassDefReport(String wherepart) throws BusinessException {
		// A null where clause gives a null report without querying.
		if (wherepart==null)
			return null;
		ClassDefReportVO[] rs=null;
		// getValue returns the text inside the parentheses after pk_group, quotes included, so it
		// can be placed directly into the in(...) of the inner query.
		String pk_group=getValue(wherepart,"pk_group");
		if (pk_group==null){
			// With no group in the clause, the login group is added as an equality filter and then
			// quoted so the in(...) below stays valid.
			pk_group=InvocationInfoProxy.getInstance().getGroupId();
            wherepart=wherepart+" and pk_group='"+pk_group+"' ";
            pk_group="'"+pk_group+"'";
        }
        // The where clause is expected to contain des_billtype followed by a parenthesised list;
        // that text is inserted as-is into the template query.
        String des_billtype=getValue(wherepart,"des_billtype");

        // Inner table: one row per distinct template cell whose value contains matchview(, limited
        // to the requested destination bill types and groups.
        String tmptab="select distinct a.pk_org as templateorg"
        	+",a.pk_transtemplate as pk_transtemplate"
        	+",a.src_billtype as src_billtype"
        	+",substring(c.cellvalue,LEN(c.cellvalue)-21,20)  cellvalue"
        	+",case when exists(select 1 from FIP_TEMPLATECELL where pk_templaterow=c.PK_TEMPLATEROW  and "
        	+ SqlTools.getInStr("attrcode",getCFields(),false)+") and exists(select 1 from FIP_TEMPLATECELL where pk_templaterow=c.PK_TEMPLATEROW  and "
        	+ SqlTools.getInStr("attrcode",getDFields(),false)+") then 'CD' when exists(select 1 from FIP_TEMPLATECELL where pk_templaterow=c.PK_TEMPLATEROW  and "
        	+ SqlTools.getInStr("attrcode",getCFields(),false)+") then 'C' when exists(select 1 from FIP_TEMPLATECELL where pk_templaterow=c.PK_TEMPLATEROW  and "
        	+ SqlTools.getInStr("attrcode",getDFields(),false)+") then 'D' else 'N' end as dir"
        	+" from fip_transtemplate a,fip_templaterow b,fip_templatecell c where c.CELLVALUE like '%matchview(%' and c.PK_TEMPLATEROW=b.PK_TEMPLATEROW and b.PK_TRANSTEMPLATE=a.PK_TRANSTEMPLATE and a.des_billtype in("+des_billtype+") and a.pk_group in("+pk_group+")";
        String sql="select fip_classdefine.pk_group as pk_group,t1.pk_transtemplate as pk_template,fip_classdefine.pk_org as pk_org,fip_classdefine.pk_classdef as pk_classdefine,t1.src_billtype as src_billtype,t1.templateorg as templateorg,fip_classdefine.des_billtype as des_billtype,dir as direction,fip_classdefine.pk_classfactor as pk_classfactor,fip_classdefine.src_system as src_system from fip_classdefine,("+tmptab+") t1 where "+wherepart;
        sql=sql+" and t1.cellvalue = fip_classdefine.pk_classmainprop ";
        // A class definition matches a template either in the same org, or when it belongs to a
        // set of books and the template's own org has no definition for the same main property.
        sql=sql+" and (fip_classdefine.pk_org=t1.templateorg or (fip_classdefine.pk_org<>t1.templateorg and fip_classdefine.pk_org in (select pk_setofbook from org_setofbook) and not exists(select 1 from fip_classdefine a where a.PK_CLASSMAINPROP=fip_classdefine.PK_CLASSMAINPROP and a.pk_org=t1.templateorg)))";
        sql=sql+" order by src_system,pk_org,displaycode,templateorg,src_billtype";

        //按数据库类型替换长度函数
        int databaseType = getDataBaseType();
        // When the connection reports database type 12, the length function is renamed to
        // char_length in the finished SQL text.
        if(databaseType == 12) {
            sql=sql.replace("LEN", "char_length");
        }
        
		// BeanListProcessor fills ClassDefReportVO from the column aliases above; an empty result
		// gives null.
		Collection c=(Collection)new BaseDAO().executeQuery(sql, new BeanListProcessor(ClassDefReportVO.class));

		if (c!=null && !c.isEmpty()){
			rs=new ClassDefReportVO[c.size()];
			c.toArray(rs);
		}
		return rs;
    }

	/**
	 * Opens a connection only to read its database type and returns -1 when it is not a
	 * CrossDBConnection.
	 */
	private int getDataBaseType() throws BusinessException {
		int databaseType=-1;
		Connection con = null;
		try{
			con = ConnectionFactory.getConnection();
			if (con instanceof CrossDBConnection)
				databaseType = ((CrossDBConnection) con).getDatabaseType();
		}catch(SQLException e) {
			Logger.error("", e);
			// A failure to get the connection is logged and rethrown with a localized message.
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0","01017prv-0020"), e);
		}finally {
			// Always closes the connection; errors while closing are only logged.
			try {
				if (con != null && !con.isClosed())
					con.close();
			} catch (SQLException e) {
				Logger.error(e.getMessage(), e);
			}
		}
		return databaseType;
	}

	/**
	 * 查询在模板使用的字段明细
	 *
	 */
	public FieldReportVO[] queryFieldReport(String wherepart) throws BusinessException {
		if (wherepart==null)
			return null;
		String pk_group=getValue(wherepart,"pk_group");
		if (pk_group==null){
			// Unlike the class-definition report, the default group is kept unquoted here, and it
			// is later copied onto the factor rows.
			pk_group=InvocationInfoProxy.getInstance().getGroupId();
            wherepart=wherepart+" and pk_group='"+pk_group+"' ";
        }
        List<FieldReportVO> rslist=new ArrayList<FieldReportVO>();
        // Template rows are tagged T and org-rule rows O; both use the where clause exactly as
        // received.
        TransTemplateVO[] queryByWhere = new FipTransTemplateBO().queryByWhere(wherepart);
        if (queryByWhere!=null){
            for (TransTemplateVO transTemplateVO : queryByWhere) {
            	String[] formulas = getFormulas(transTemplateVO);
            	if (formulas!=null){
            		ArrayList<String> list=new ArrayList<String>();
            		ArrayList<String> matchviewlist=new ArrayList<String>();
                    if (formulas!=null){
                    	FipFormulaParser instance = FipFormulaParser.getInstance();
                    	for (String f : formulas) {
                    		if (f!=null){
                    			if (f.indexOf("matchview(")>=0){
                    				matchviewlist.add(f);
                    			}
                    			// Variable names are collected once per template, in the order
                    			// they first appear in any of its formulas.
                    			String[] varryNames = instance.getVarryNames(f);
                    			if (varryNames!=null){
	                    			for (String field : varryNames) {
	                    				if (!list.contains(field))
	                    					list.add(field);
	                    			}
                    			}
                    		}
    					}
                    }
                    for (String f : list) {
                    	FieldReportVO vo=new FieldReportVO();
                    	vo.setDes_billtype(transTemplateVO.getDes_billtype());
                    	vo.setFieldcode(f);
                    	vo.setPk_group(transTemplateVO.getPk_group());
                    	vo.setPk_org(transTemplateVO.getPk_org());
                    	vo.setPk_template(transTemplateVO.getPk_transtemplate());
                    	vo.setSrc_billtype(transTemplateVO.getSrc_billtype());
                    	vo.setStation("T");
                    	rslist.add(vo);
					}
            	}
			}
        }
        
        // Org rules are read with the same where clause, so its columns must exist on the org-rule
        // table too.
        Collection<OrgRuleVO> c= new BaseDAO().retrieveByClause(OrgRuleVO.class, wherepart);

        if (c!=null){
        	for (OrgRuleVO orgRuleVO : c) {
        		String[] formulas = getFormulas(orgRuleVO);
        		if (formulas==null)
        			continue;
        		ArrayList<String> list=new ArrayList<String>();
        		ArrayList<String> matchviewlist=new ArrayList<String>();
        		if (formulas!=null){
        			FipFormulaParser instance = FipFormulaParser.getInstance();
        			for (String f : formulas) {
        				if (f!=null){
        					if (f.indexOf("matchview(")>=0){
        						matchviewlist.add(f);
        					}
        					String[] varryNames = instance.getVarryNames(f);
        					if (varryNames!=null){
        						for (String field : varryNames) {
        							if (!list.contains(field))
        								list.add(field);
        						}
        					}
        				}
        			}
        		}
        		for (String f : list) {
        			FieldReportVO vo=new FieldReportVO();
        			vo.setDes_billtype(orgRuleVO.getDes_billtype());
        			vo.setFieldcode(f);
        			vo.setPk_group(orgRuleVO.getPk_group());
        			vo.setPk_org(orgRuleVO.getPk_org());
        			vo.setSrc_billtype(orgRuleVO.getSrc_billtype());
        			vo.setStation("O");
        			rslist.add(vo);
        		}
			}
        }

        // Bill factors have no destination bill type, so that condition is replaced by 1=1. For
        // "pk_group in ('G') and des_billtype='D1' and src_billtype in ('S1')" the text after the
        // closing quote is kept, giving "pk_group in ('G') and  1=1  and src_billtype in ('S1')".
        int indexOf = wherepart.indexOf("des_billtype");
		if (indexOf>=0){
			String substring = wherepart.substring(0,indexOf);
			substring=substring+" 1=1 ";
			String substring2 = wherepart.substring(indexOf+"des_billtype".length());
			String replaceAll = substring2.replaceAll(" ","");
			if (replaceAll.startsWith("=")){
				substring2=substring2.substring(substring2.indexOf("'")+1);
				wherepart=substring+substring2.substring(substring2.indexOf("'")+1);
			} else if (replaceAll.startsWith("in")){
				wherepart=substring+substring2.substring(substring2.indexOf(")")+1);
			}
		}
		// Bill factors call the source bill type pk_billtype, so the column name is rewritten
		// before querying.
		wherepart=wherepart.replace("src_billtype", "pk_billtype");
		
		// Each factor attribute becomes one F row, with the group stored as both group and org and
		// with no template.
		BillFactorVO[] queryByWhere2 = new BillFactorBO().queryByWhere(wherepart);
		if (queryByWhere2!=null){
			for (BillFactorVO billFactorVO : queryByWhere2) {
				String field = billFactorVO.getEntity_attr();
				FieldReportVO vo=new FieldReportVO();
				vo.setDes_billtype(null);
				vo.setFieldcode(field);
				vo.setPk_group(pk_group);
				vo.setPk_org(pk_group);
				vo.setPk_template(null);
				vo.setSrc_billtype(billFactorVO.getPk_billtype());
				vo.setStation("F");
				rslist.add(vo);
			}
		}
		
		//将vo里的字段翻译成名称
		if (!rslist.isEmpty()){
			HashMap<String,IBean> beanmap=new HashMap<String,IBean>();
			HashMap<String,Map<String,String>> fieldmap=new HashMap<String,Map<String,String>>();//<pk_group+billtype,<code,name>>
			for (FieldReportVO vo : rslist) {
				String field = vo.getFieldcode();
				// Metadata paths such as "$a.b@" lose the trailing @ and the leading $, are
				// resolved against the primary entity of the bill type's component, and get $ back
				// on the display name.
				if (field!=null && field.startsWith("$")){
					String varryname=field;
					if (varryname.endsWith("@"))
						varryname=varryname.substring(0,varryname.length()-1);
					varryname=varryname.substring(1);
					// Entities are cached per source bill type; a failed lookup is logged and not
					// cached, so it is retried for the next field.
					IBean entity=beanmap.get(vo.getSrc_billtype());
					if (entity==null){
						try {
							String billcomponent = PfDataCache.getBillType(vo.getSrc_billtype()).getComponent();
							IComponent icom=MDBaseQueryFacade.getInstance().getComponentByName(billcomponent);
							String entityid=icom.getPrimaryBusinessEntity().getID();
							entity=MDBaseQueryFacade.getInstance().getBeanByID(entityid);
							beanmap.put(vo.getSrc_billtype(), entity);
						} catch (Exception e) {
							Logger.error("", e);
						}
					}
					// If the entity or the path conversion fails, the raw code is kept.
					String displayname=field;
					if (entity!=null){
						try {
							displayname = MDUtil.ConvertPathToDisplayName(entity, varryname);
						} catch (Exception e) {
							Logger.error("", e);
						}
						displayname="$"+displayname;
					}
					vo.setFieldcode(displayname);
				} else if (field!=null && (field.startsWith("@") || field.startsWith("#")))
				{
					// Bill-item names are cached per group plus source bill type.
					Map<String, String> map = fieldmap.get(vo.getPk_group()+vo.getSrc_billtype());
					if (map==null){
						map=new HashMap<String, String>();
						BillItemVO[] vos=null;
						try {
							BillItemVO qvo=new BillItemVO();
							qvo.setPk_billtype(vo.getSrc_billtype());
							vos=new BillItemBO().queryByVO(qvo);
						} catch (BusinessException e) {
							Logger.error("", e);
						}
						
						// When a transaction type has no bill items of its own, the items of its
						// parent bill type are used.
						if (vos==null){
							BilltypeVO billType=PfDataCache.getBillType(new BillTypeCacheKey().buildPkGroup(pk_group).buildBilltype(vo.getSrc_billtype()));
							if (billType!=null && billType.getIstransaction()!=null && billType.getIstransaction().booleanValue()){
								try {
									BillItemVO qvo=new BillItemVO();
									qvo.setPk_billtype(billType.getParentbilltype());
									vos=new BillItemBO().queryByVO(qvo);
								} catch (BusinessException e) {
									Logger.error("", e);
								}
							}
						}
						
						if (vos!=null){
							for (BillItemVO billItemVO : vos) {
								// Items in position 1 are keyed with @ and all others with #,
								// matching the prefix used in formula variables.
								map.put((billItemVO.getPosition().intValue()==1?"@":"#")+billItemVO.getAttrcode(),FipLangTool.getCurrLangValue(billItemVO, "attrname"));
							}
						}
						
						// Empty maps are cached too, so a bill type with no items is not queried
						// again.
						fieldmap.put(vo.getPk_group()+vo.getSrc_billtype(),map);
					}
					String varryname=field;
					if (varryname.endsWith("@"))
						varryname=varryname.substring(0,varryname.length()-1);
					String displayname=field;
					// "@amount@" is looked up as "@amount" and shown as "@" plus the item name;
					// unknown codes stay as they are.
					if (map.get(varryname)!=null)
						displayname=field.substring(0,1)+map.get(varryname);
					vo.setFieldcode(displayname);
				}
			}
		}
        // An empty report is returned as null.
        return rslist.isEmpty()?null:rslist.toArray(new FieldReportVO[0]);
	}

	/**取总账系统规则的公式*/
	private String[] getFormulas(OrgRuleVO orgRuleVO) {
		List<String> fs=new ArrayList<String>();
    	if (orgRuleVO.getFactorformula()!=null){
    		fs.add(orgRuleVO.getFactorformula());
    	}
    	if (orgRuleVO.getOrgformula()!=null){
    		fs.add(orgRuleVO.getOrgformula());
    	}
		return fs.isEmpty()?null:fs.toArray(new String[0]);
	}

	/**取模板中的公式*/
	private String[] getFormulas(TransTemplateVO transTemplateVO) {
		List<String> fs=new ArrayList<String>();
    	if (transTemplateVO.getExpmessage1()!=null){
    		fs.add(transTemplateVO.getExpmessage1());
    	}
    	if (transTemplateVO.getExpmessage2()!=null){
    		fs.add(transTemplateVO.getExpmessage2());
    	}
    	if (transTemplateVO.getExpmessage3()!=null){
    		fs.add(transTemplateVO.getExpmessage3());
    	}
		TemplateRowVO[] rowvalues = transTemplateVO.getRowvalues();
		if (rowvalues!=null){
			for (TemplateRowVO templateRowVO : rowvalues) {
				fs.addAll(getFormulas(templateRowVO));
			}
		}
		return fs.isEmpty()?null:fs.toArray(new String[0]);
	}

	/**取明细行中的公式*/
	private Collection<String> getFormulas(TemplateRowVO templateRowVO) {
		List<String> fs=new ArrayList<String>();
		TemplateCellVO[] cellvalues = templateRowVO.getCellvalues();
		if (cellvalues!=null){
			for (TemplateCellVO templateCellVO : cellvalues) {
				fs.add(templateCellVO.getCellvalue());
			}
		}
		TemplateRowVO[] rowvalues = templateRowVO.getBodies();
		if (rowvalues!=null){
			for (TemplateRowVO bvo : rowvalues) {
				fs.addAll(getFormulas(bvo));
			}
		}
		return fs;
	}

	/**
	 * Takes the text between the first parentheses after the field name. For "des_billtype in
	 * ('DL','C0','X')" it returns "'DL','X'", since the three listed codes, each with an optional
	 * leading comma, are removed when DL is present.
	 */
	private String getValue(String wherepart,String field){
		String r=null;
		int indexOf = wherepart.indexOf(field);
		if (indexOf>=0){
			String substring = wherepart.substring(indexOf);
            substring=substring.substring(substring.indexOf("(")+1,substring.indexOf(")"));
			if (substring.contains("DL")){
				//包含DL时去掉这几个系统的代码
				substring=substring.replaceAll(",?'C0'|,?'NRESA03'|,?'CCA02'", "");
			}
			r=substring;
		}
		return r;
	}
	
	/**
	 * Debit and credit amount fields used by the direction CASE in the class-definition query.
	 */
	private String[] getDFields(){
		String s[]=null;
		//凭证字段：借方本币金额
		s=new String[]{"localdebitamount"};
		return s;
	}
	
	private String[] getCFields(){
		String s[]=null;
		//凭证字段：贷方本币金额
		s=new String[]{"localcreditamount"};
		return s;
	}
}
