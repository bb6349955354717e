/*
 * Checks the display and lookup side of templates: formulas rendered with names, bill item names,
 * the first tab chosen for an attribute, the tree menu, and the bill item fields per entity. The
 * @BeforeAll data builds bill type TSF0 in system TSS, with head class TSH linked to body class
 * TSB through the composite property items, and a business unit class TSDOC over org_orgs. Each
 * assertion reads one part of that data.
 */
package nc.impl.fip.transtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;
import standin.Host;

import fendetor.dto.fip.transtemplate.ExItem;
import fendetor.pubitf.fip.transtemplate.IQueryTranstemplateTreeService;
import fendetor.pubitf.fip.transtemplate.ITransTemplateBillItemQryService;
import fendetor.pubitf.fip.transtemplate.ITransTemplateService;

class TransTemplateServiceTest {
	private final ITransTemplateService service = NCLocator.getInstance().lookup(ITransTemplateService.class);

	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			// Display code 1001 and name Cash(RMB) are what matchview with TSMP1 is rendered as.
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, displayname, pk_classmainprop) "
					+ "values ('TSCD1', 'TSG1', 'TSO1', 'TSS', 'TSD1', '1001', 'Cash(RMB)', 'TSMP1')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, component, isaccount) values ('TSBTF0', 'TSF0', 'TSS', 'tscomp', 'Y')");
			dao.executeUpdate("insert into dap_dapsystem (systypecode, systypename) values ('TSS', 'ts system')");
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('TSBI1', 'TSF0', 1, 'billno', 'bill number')");
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('TSBI2', 'TSF0', 2, 'money', 'amount')");
			dao.executeUpdate("insert into md_component (id, name) values ('TSCMP', 'tscomp')");
			dao.executeUpdate("insert into md_class (id, componentid, classtype, isprimary, name, displayname) values ('TSH', 'TSCMP', 201, 'Y', 'tshead', 'head')");
			dao.executeUpdate("insert into md_class (id, componentid, classtype, isprimary, name, displayname) values ('TSB', 'TSCMP', 201, 'N', 'tsbody', 'body')");
			dao.executeUpdate("insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('TSP1', 'TSH', 'billno', 'bill number', 'String', 1)");
			dao.executeUpdate("insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('TSP2', 'TSH', 'memo', 'memo', 'String', 2)");
			dao.executeUpdate("insert into md_property (id, classid, name, displayname, datatype, assockind, assocmulti, attrsequence) values ('TSP3', 'TSH', 'items', 'lines', 'TSB', 'Composite', 2, 3)");
			dao.executeUpdate("insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('TSP4', 'TSB', 'money', 'amount', 'Decimal', 1)");
			// TSDOC names org_orgs as its table, pk_org as its key and code and name as its
			// columns, so getBD on TSDOC can be shown as the class display name plus the org's
			// name.
			dao.executeUpdate("insert into md_class (id, classtype, name, displayname, defaulttablename, keyattribute, bizcode, bizname) values ('TSDOC', 201, 'tsorg', 'business unit', 'org_orgs', 'pk_org', 'code', 'name')");
			dao.executeUpdate("insert into org_orgs (pk_org, code, name) values ('TSORG1', 'TSO', 'org one')");
			// Only billno of TSH and money of TSB have attribute configs, with configtype 1 and 2.
			// The head field list below therefore has one entry, not two.
			dao.executeUpdate("insert into fip_entityattcfg (pk_entityattcfg, entityid, attrname, configtype, defaultvartab) values ('TSEA1', 'TSH', 'billno', 1, 'nc.ui.gl.voucher.fipservice.VoucherControlRuleTabBuilder')");
			dao.executeUpdate("insert into fip_entityattcfg (pk_entityattcfg, entityid, attrname, configtype) values ('TSEA2', 'TSB', 'money', 2)");
			return null;
		});
	}

	@Test
	void formulasAreShownWithNames() throws Exception {
		// matchview shows as [displaycode / displayname]; getBD shows as [class display name:row
		// name], and its middle argument "x" does not appear.
		assertEquals("[1001 / Cash(RMB)] + [business unit:org one]", service.convertCellFormula(
				"matchview(\"1001\",\"Cash(RMB)\",\"TSMP1\") + getBD(\"TSDOC\",\"x\",\"TSORG1\")", "TSG1", "TSO1", "TSF0", "TSD1"));
		// The prefix stays and the attribute code is replaced by attrname from fip_billitem:
		// @billno becomes @bill number and #money becomes #amount.
		Map<String, String> names = service.convertBillItemData(new HashSet<String>(Arrays.asList("@billno", "#money")), "TSG1", "TSF0");
		assertEquals("@bill number", names.get("@billno"));
		assertEquals("#amount", names.get("#money"));
		assertNull(service.convertCellFormula(null, "TSG1", "TSO1", "TSF0", "TSD1"));
	}

	@Test
	void firstTabFollowsTheAttribute() throws Exception {
		// No attribute gives 10170408-000018. With given tab names and pk_accasoa the second given
		// name is returned, and TSH.billno gives 10170408-000021.
		assertEquals("10170408-000018", service.locateFirstTabName(null, "TSD1", null, null, null));
		assertEquals("10170408-000020", service.locateFirstTabName(new String[] { "10170408-000019", "10170408-000020" }, "DL", "E1", null, "pk_accasoa"));
		assertEquals("10170408-000021", service.locateFirstTabName(null, "TSD1", null, "TSH", "billno"));
	}

	@Test
	void templateFlagsNeedTheDestinationsService() {
		// The call throws, and its message names destination bill type TSD1.
		assertTrue(assertThrows(BusinessException.class, () -> service.getTeplateIsleachByPkGroupAndDesBilltye("TSG1", "TSD1"))
				.getMessage().contains("TSD1"));
	}

	@Test
	void treeMenuListsSystemsAndBillTypes() {
		// The menus are serialised to JSON, so the check only needs the codes TSS and TSF0 to
		// appear somewhere in the text.
		String menu = com.alibaba.fastjson.JSON.toJSONString(NCLocator.getInstance().lookup(IQueryTranstemplateTreeService.class).getMenus());
		assertTrue(menu.contains("\"code\":\"TSS\"") && menu.contains("\"code\":\"TSF0\""));
	}

	@Test
	void billItemFieldsAreTheConfiguredAttributesOfHeadAndBody() throws Exception {
		ITransTemplateBillItemQryService qry = NCLocator.getInstance().lookup(ITransTemplateBillItemQryService.class);
		// The result is keyed by "head" or "body", then by class id, giving the list of fields.
		Map<String, HashMap<String, ArrayList<ExItem>>> ui = qry.rebuildUIByBilltype("TSF0");
		ArrayList<ExItem> head = ui.get("head").get("TSH");
		assertEquals(1, head.size());
		// The one head field, billno, is marked required.
		assertTrue(head.get(0).isRequired());
		assertEquals("money", ui.get("body").get("TSB").get(0).getName());
		// An empty bill type gives null.
		assertNull(qry.rebuildUIByBilltype(""));
	}
}
