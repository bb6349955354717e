/*
 * Serves control scheme settings between callers and storage. getGenerateRule supplies localized
 * labels for a target bill type, getCheckedData reads the stored scheme id for an organization and
 * bill type pair, and saveSchemaid writes one back. For target type C0, both directions pass
 * through GLControlRuleUtil, so callers work with the 22-position form while the 27-position form
 * is stored. batchSaveSchemaid repeats the single save for each item.
 */
package fendetor.pubimpl.fip.generate;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.ctrl.IFipControlScheme;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.ctrl.ControlSchemeVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import fendetor.commons.lang.StringUtils;
import fendetor.pubitf.fip.generate.IGenerateCtrlService;

public class GenerateCtrlServiceImpl implements IGenerateCtrlService {

	@Override
	public String[] getGenerateRule(String desbilltype) throws BusinessException {
		// Only C0 and NRESA03 have label lists; any other bill type, or null, returns null.
		String[] propnames = null;
		if("C0".equals(desbilltype)){
			// Holds 22 labels, the same count as the positions in the short scheme id. The keys
			// come from two resource groups.
			propnames = new String[] {
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0014"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0015"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0016"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0017"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0018"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0019"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0020"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0021"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0000"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0023"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0024"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0001"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0026"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("glpub_0",
								"02002003-0027"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0002"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0003"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0004"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0005"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0006"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0007"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0008"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("2002001_0",
								"02002001-0035")};
		}else if("NRESA03".equals(desbilltype)){
			// Also holds 22 labels; key 03820001-1077 is not among them.
			propnames = new String[] {
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1061"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1062"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1063"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1064"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1065"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1066"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1067"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1068"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1069"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1070"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1071"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1072"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1073"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1074"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1075"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1076"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1078"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1079"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1080"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1081"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1082"),
						NCLangRes4VoTransl.getNCLangRes().getStrByID("ravoucher_0",
								"03820001-1083")
				};
		}
		
		return propnames;
	}

	@Override
	public String getCheckedData(ControlSchemeVO vo) throws BusinessException {
		String schemeid =null;
		
		// Only rows with dr = 0 match, and the first column of the query result is taken as the
		// scheme id.
		String querysql = "select  schemeid  from  fip_ctrlscheme  where pk_org =? and src_billtype=? and des_billtype=? and dr = 0";
		SQLParameter param = new SQLParameter();
		param.addParam(vo.getPk_org());
		param.addParam(vo.getSrc_billtype());
		param.addParam(vo.getDes_billtype());
		try {
			schemeid = (String) new BaseDAO().executeQuery(querysql, param,
					new ColumnProcessor());
		} catch (BusinessException e) {
			ExceptionUtils.wrappException(e);
		}
		// Conversion applies only to a non-empty 27-character id with target C0, which keeps
		// getFipSchemeId within its index range. Any other id, including null or empty, is
		// returned as stored.
		if(!StringUtils.isEmpty(schemeid)){
			if(schemeid.length()==27){
				if("C0".equals(vo.getDes_billtype())){
					schemeid = GLControlRuleUtil.getFipSchemeId(schemeid);	
				}
			}
		}
		
		return schemeid;
	}

	@Override
	public String saveSchemaid(ControlSchemeVO vo) throws BusinessException {
		if(vo!=null){
			// For C0, the caller's short id is expanded to the stored layout in place, so the
			// passed object is changed before saving. Positions the short form lacks are saved as
			// "Y".
			if("C0".equals(vo.getDes_billtype())){
				vo.setSchemeid(GLControlRuleUtil.getGLSchemeId(vo.getSchemeid()));
			}
			// The save goes through the looked-up control scheme service as a one-element array.
			IFipControlScheme ip = (IFipControlScheme) NCLocator.getInstance().lookup(IFipControlScheme.class);
			ip.save(new ControlSchemeVO[]{vo});
		}
		// Always returns null; a null vo is ignored and nothing is saved.
		return null;
	}

	@Override
	public void batchSaveSchemaid(List<ControlSchemeVO> controlSchemeVOs)
			throws BusinessException {
		// Each scheme is saved by its own call, in list order. The list must not be null, and an
		// exception from one save stops the remaining ones.
		for(ControlSchemeVO controlSchemeVO : controlSchemeVOs) {
			saveSchemaid(controlSchemeVO);
		}
	}
}
