/*
 * Upgrade hook that runs data migrations after an account's data is updated, chosen by the old and
 * new version strings. The move to the 6.3 layout deletes leftover rows and fills the view tables
 * from class definitions. It then builds source-document groups, resets template ids and grants
 * new function permissions to matching responsibilities. The 6.5 step deletes one initialization
 * template row. All SQL goes through a single BaseDAO per migration, in an order where later
 * statements read rows written by earlier ones.
 */
package nc.impl.fip.update;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.framework.common.NCLocator;
import nc.bs.sm.accountmanage.IUpdateAccount;
import nc.itf.org.IGroupQryService;
import nc.itf.uap.pf.IPFTemplate;
import nc.pubitf.rbac.IFunctionPermissionPubService;
import nc.vo.org.GroupVO;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.RespFuncVO;
import nc.vo.uap.rbac.ResponsibilityVO;

public class FipUpdateService implements IUpdateAccount {

	@Override
	public void doBeforeUpdateData(String oldVersion, String newVersion) throws Exception {

	}

	@Override
	public void doBeforeUpdateDB(String oldVersion, String newVersion) throws Exception {

	}

	@Override
	public void doAfterUpdateData(String oldVersion, String newVersion) throws Exception {
		// The 6.3 migration runs only when moving from a 6.0, 6.1 or 6.2 version to 6.3. The 6.5
		// step runs for any old version whenever the new version starts with "6.5".
		if (newVersion.startsWith("6.3") && (oldVersion.startsWith("6.0") || oldVersion.startsWith("6.1") || oldVersion.startsWith("6.2"))) {
			updateTo63();
		}

		if (newVersion.startsWith("6.5")) {
			updateTo65();
		}

		if (oldVersion.startsWith("6.3")) {
		}
	}

	private void updateTo65() throws DAOException, BusinessException {
		BaseDAO dao = new BaseDAO();
		// Removes the initialization template row whose INITCODE is FIP003.
		String sql = "delete from PUB_SYSINITTEMP where INITCODE='FIP003' ";
		dao.executeUpdate(sql);
	}

	/**
	 * Sets generatemode to 1 for the C3 to RA00 configuration in every group except
	 * GLOBLE00000000000000.
	 */
	public void update63() throws DAOException, BusinessException {
		BaseDAO dao = new BaseDAO();
		String sql = "update fip_config set generatemode=1 where src_billtype='C3' and des_billtype='RA00' and pk_group<>'GLOBLE00000000000000'";
		dao.executeUpdate(sql);
	}

	public void updateTo63() throws DAOException, BusinessException {
		BaseDAO dao = new BaseDAO();
		// 删除多余数据
		String sql = "delete from fip_classdefine where pk_group<>'GLOBLE00000000000000' and pk_org='~' and exists(select 1 from fip_billregister where pk_billtype=fip_classdefine.des_billtype and isnull(ORG_CTRL_ENTITY1,'~')<>'~' )";
		dao.executeUpdate(sql);
		// 删除多余数据
		sql = "delete from pub_eventlistener where pk_eventlistener='1003Z31000000000YDNO'";
		dao.executeUpdate(sql);

		// 数据整理
		// 初始化docview

		// 集团级档案 null 表示未分配
		String sql1 = "insert into fip_docview (creationtime, creator, desdocid, dr, explanation, explanation2, explanation3, explanation4, explanation5, explanation6, modifiedtime, modifier, pk_classview, pk_group, pk_org, pk_setorg1, ts, viewcode, viewname, viewname2, viewname3, viewname4, viewname5, viewname6) "
				+ " (select null, '~',desdoctype, 0, null, null, null, null, null, null, null, '~', pk_classview, pk_group, pk_group, pk_org, ts,src_system||'_'||displaycode,displayname, displayname2, displayname3, displayname4, displayname5, displayname6 from fip_classdefine where pk_group<>'GLOBLE00000000000000' and pk_org in (select pk_setofbook from org_setofbook) and desdoctype='407748f1-1fe8-4f0d-880e-ae8b0960308f' and exists(select 1 from fip_classview_b where pk_classview=fip_classdefine.pk_classview)) ";
		// Set-of-book-level definitions become views whose pk_org is the group and whose
		// pk_setorg1 is the original set of books. viewcode joins src_system and displaycode with
		// "_", so "GL" and "01" give "GL_01". Only class views that have detail rows are copied.
		dao.executeUpdate(sql1);

		// 财务核算账簿级档案 null 表示未分配
		sql1 = "insert into fip_docview (creationtime, creator, desdocid, dr, explanation, explanation2, explanation3, explanation4, explanation5, explanation6, modifiedtime, modifier, pk_classview, pk_group, pk_org, pk_setorg1, ts, viewcode, viewname, viewname2, viewname3, viewname4, viewname5, viewname6) "
				+ "(select null, '~',a.desdoctype, 0, null, null, null, null, null, null, null, '~', a.pk_classview, a.pk_group, b.pk_relorg, b.pk_setofbook, a.ts,a.src_system||'_'||a.displaycode,a.displayname, a.displayname2, a.displayname3, a.displayname4, a.displayname5, a.displayname6 from fip_classdefine a,org_accountingbook b where a.pk_group<>'GLOBLE00000000000000' and a.pk_org =b.pk_accountingbook and a.desdoctype='407748f1-1fe8-4f0d-880e-ae8b0960308f' and exists(select 1 from fip_classview_b where pk_classview=a.pk_classview) and not exists(select 1 from fip_docview where pk_classview=a.pk_classview)) ";
		// Accounting-book definitions take the book's related org as pk_org and its set of books
		// as pk_setorg1. Class views already inserted above are skipped.
		dao.executeUpdate(sql1);

		// 利润中心级档案 null 表示未分配
		sql1 = "insert into fip_docview (creationtime, creator, desdocid, dr, explanation, explanation2, explanation3, explanation4, explanation5, explanation6, modifiedtime, modifier, pk_classview, pk_group, pk_org, pk_setorg1, ts, viewcode, viewname, viewname2, viewname3, viewname4, viewname5, viewname6) "
				+ "(select null, '~',a.desdoctype, 0, null, null, null, null, null, null, null, '~', a.pk_classview, a.pk_group, b.pk_relorg, c.pk_controlarea, a.ts,a.src_system||'_'||a.displaycode,a.displayname, a.displayname2, a.displayname3, a.displayname4, a.displayname5, a.displayname6 from fip_classdefine a,ORG_LIABILITYBOOK b,org_orgs c where a.pk_group<>'GLOBLE00000000000000' and a.pk_org =b.pk_LIABILITYBOOK and a.desdoctype='37e3adca-e0a0-4dff-82ea-63b335cf5515' and exists(select 1 from fip_classview_b where pk_classview=a.pk_classview) and c.pk_org=b.pk_relorg)";
		// Liability-book definitions take the book's related org as pk_org and that org's control
		// area as pk_setorg1.
		dao.executeUpdate(sql1);

		// 当前会计主体中利润中心级档案 null 表示未分配
		sql1 = "insert into fip_docview (creationtime, creator, desdocid, dr, explanation, explanation2, explanation3, explanation4, explanation5, explanation6, modifiedtime, modifier, pk_classview, pk_group, pk_org, pk_setorg1, ts, viewcode, viewname, viewname2, viewname3, viewname4, viewname5, viewname6) "
				+ "(select null, '~',a.desdoctype, 0, null, null, null, null, null, null, null, '~', a.pk_classview, a.pk_group, a.pk_org, c.pk_controlarea, a.ts,a.src_system||'_'||a.displaycode,a.displayname, a.displayname2, a.displayname3, a.displayname4, a.displayname5, a.displayname6 from fip_classdefine a,org_orgs c where a.pk_group<>'GLOBLE00000000000000' and a.desdoctype='37e3adca-e0a0-4dff-82ea-63b335cf5515'"
				+ " and exists(select 1 from fip_classview_b where pk_classview=a.pk_classview) and c.pk_org=a.pk_org and c.pk_controlarea<>'~' and a.des_billtype='CM02' and not exists(select 1 from fip_docview where pk_classview=a.pk_classview))";
		// Remaining CM02 definitions set directly on an org that has a control area keep that org
		// and use its control area as pk_setorg1. Class views already present are skipped.
		dao.executeUpdate(sql1);

		// 初始化docview_b
		sql1 = "insert into fip_docview_b (desdocvalue, dr, factorvalue1, factorvalue2, factorvalue3, factorvalue4, factorvalue5, factorvalue6, factorvalue7, factorvalue8, factorvalue9, indexnumber, pk_classview, pk_classview_b, pk_org, ts) (select desdocvalue, dr, factorvalue1, factorvalue2, factorvalue3, factorvalue4, factorvalue5, factorvalue6, factorvalue7, factorvalue8, factorvalue9, indexnumber, pk_classview, pk_classview_b, pk_org, ts from fip_classview_b where pk_classview in (select pk_classview from fip_docview))";
		// Copies detail rows only for class views that now have a header in fip_docview, so this
		// statement must run after the four header inserts.
		dao.executeUpdate(sql1);

		// 初始化docgroup
		for (int i = 1; i <= 9; i++) {
			// One insert runs per factor slot from 1 to 9. Each inserts a group row for every
			// class definition whose class factor fills that slot.
			updateDocGroup(dao, sql1, i);
		}
		// 重置模板
		IPFTemplate pfTemplate = (IPFTemplate) NCLocator.getInstance().lookup(IPFTemplate.class);
		// The same pair of template ids is reset for each of four function codes.
		pfTemplate.resetSystemplateID("10170292", "1001Z3100000000136HW", "1001Z31000000001ODMC");
		pfTemplate.resetSystemplateID("10170404", "1001Z3100000000136HW", "1001Z31000000001ODMC");
		pfTemplate.resetSystemplateID("10170405", "1001Z3100000000136HW", "1001Z31000000001ODMC");
		pfTemplate.resetSystemplateID("10170406", "1001Z3100000000136HW", "1001Z31000000001ODMC");

		// 升级对应关系中的权限
		IFunctionPermissionPubService permissionService = (IFunctionPermissionPubService) NCLocator.getInstance().lookup(IFunctionPermissionPubService.class);
		IGroupQryService groupService = (IGroupQryService) NCLocator.getInstance().lookup(IGroupQryService.class);
		// Permission rows for all groups are gathered into one list and inserted in a single batch
		// at the end. Nothing is inserted when no responsibility holds either function.
		GroupVO[] groupVOs = groupService.queryAllGroupVOs();
		if (groupVOs != null) {
			List<RespFuncVO> respFuncVOList = new ArrayList<RespFuncVO>();
			for (GroupVO groupVO : groupVOs) {
				// 生成对应关系权限
				Map<String, List<ResponsibilityVO>> map = permissionService.getResponsibilitiesByFuncode(new String[] { "10170405", "10170406" }, groupVO.getPk_group());
				if (!map.isEmpty()) {
					List<ResponsibilityVO> list = map.get("10170405");
					if (list != null) {
						for (ResponsibilityVO responsibilityVO : list) {
							RespFuncVO respFuncVO = new RespFuncVO();
							respFuncVO.setPk_group(responsibilityVO.getPk_group());
							// Each responsibility holding 10170405 receives two new function rows,
							// 10170440 and 10170444. Group, responsibility and type are copied
							// from it.
							respFuncVO.setBusi_pk("10170440");
							respFuncVO.setPk_responsibility(responsibilityVO.getPk_responsibility());
							respFuncVO.setType(responsibilityVO.getType());
							respFuncVOList.add(respFuncVO);

							respFuncVO = new RespFuncVO();
							respFuncVO.setPk_group(responsibilityVO.getPk_group());
							respFuncVO.setBusi_pk("10170444");
							respFuncVO.setPk_responsibility(responsibilityVO.getPk_responsibility());
							respFuncVO.setType(responsibilityVO.getType());
							respFuncVOList.add(respFuncVO);
						}
					}

					list = map.get("10170406");
					if (list != null) {
						for (ResponsibilityVO responsibilityVO : list) {
							RespFuncVO respFuncVO = new RespFuncVO();
							respFuncVO.setPk_group(responsibilityVO.getPk_group());
							// Responsibilities holding 10170406 likewise receive 10170442 and
							// 10170446.
							respFuncVO.setBusi_pk("10170442");
							respFuncVO.setPk_responsibility(responsibilityVO.getPk_responsibility());
							respFuncVO.setType(responsibilityVO.getType());
							respFuncVOList.add(respFuncVO);

							respFuncVO = new RespFuncVO();
							respFuncVO.setPk_group(responsibilityVO.getPk_group());
							respFuncVO.setBusi_pk("10170446");
							respFuncVO.setPk_responsibility(responsibilityVO.getPk_responsibility());
							respFuncVO.setType(responsibilityVO.getType());
							respFuncVOList.add(respFuncVO);
						}
					}
				}
			}
			if (!respFuncVOList.isEmpty()) {
				dao.insertVOList(respFuncVOList);
			}
		}

	}

	private void updateDocGroup(BaseDAO dao, String sql, int i) throws DAOException, BusinessException {
		// The passed sql is ignored and rebuilt for slot i. The group key is substring(pk_classdef
		// || i, 2, 20), which drops the first character and appends the slot. A 20-character
		// pk_classdef ABCDEFGHIJKLMNOPQRST with slot 3 gives BCDEFGHIJKLMNOPQRST3. The source
		// entity id comes from the fip_factor row named in that slot.
		sql = "insert into fip_srcdocgroup (docindex, dr, pk_classview, pk_srcdocgroup, pk_srcdocid, ts) (select " + i + ", 0, a.pk_classview,substring(a.pk_classdef||'" + i + "',2,20) , c.entityid, a.ts from fip_classdefine a,fip_classfactor b,fip_factor c where a.pk_classfactor=b.pk_classfactor and b.pk_factor" + i + " <>'~' and b.pk_factor" + i + "=c.pk_factor and exists(select 1 from fip_classview_b where pk_classview=a.pk_classview))";
		dao.executeUpdate(sql);
	}

}
