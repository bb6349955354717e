/*
 * Checks the report service that lists the class definitions and bill fields used by transfer
 * templates. One-time setup inserts a class definition and a bill item directly. It then saves a
 * template through the template service: one cell calls matchview with the definition's values,
 * and a credit amount cell references @billno. Each test filters the reports by destination bill
 * type RPD1.
 */
package nc.impl.fip.report;

import static nc.impl.fip.transtemplate.TT.cell;
import static nc.impl.fip.transtemplate.TT.row;
import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.report.IFipReport;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.report.ClassDefReportVO;
import nc.vo.fip.report.FieldReportVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import standin.Host;

class FipReportTest {
	private final IFipReport service = NCLocator.getInstance().lookup(IFipReport.class);

	@BeforeAll
	static void data() throws Exception {
		// The class definition and bill item are raw inserts inside Host.inTransaction; the
		// template that refers to them is saved afterwards through IFipTransTemplate.
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, pk_classmainprop) "
					+ "values ('RPCD1', 'G1', 'RPO1', 'RPS', 'RPD1', '1001', 'RPMP0000000000000001')");
			dao.executeUpdate("insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('RPBI1', 'RPF0', 1, 'billno', 'bill number')");
			return null;
		});
		TransTemplateVO vo = template("G1", "RPO1", "RPF0", "RPD1", "R1");
		// The first and third matchview arguments equal RPCD1's displaycode 1001 and its
		// pk_classmainprop.
		vo.setRowvalues(new TemplateRowVO[] { row("RPLINE", 1, cell("pk_accasoa", "matchview(\"1001\",\"Cash\",\"RPMP0000000000000001\")"),
				cell("localcreditamount", "@billno")) });
		NCLocator.getInstance().lookup(IFipTransTemplate.class).insert(new TransTemplateVO[] { vo });
	}

	@Test
	void classDefinitionsUsedByTemplatesWithTheirDirection() throws Exception {
		ClassDefReportVO[] rs = service.queryClassDefReport("des_billtype in ('RPD1')");
		assertEquals(1, rs.length);
		// trim() makes the comparison ignore any padding on the returned key.
		assertEquals("RPCD1", rs[0].getPk_classdefine().trim());
		// The row that uses the definition sets localcreditamount, and the expected direction is
		// C.
		assertEquals("C", rs[0].getDirection());
		// A null where clause yields null instead of an empty array.
		assertNull(service.queryClassDefReport(null));
	}

	@Test
	void classDefinitionsOfTheGroupsNamedInTheWhere() throws Exception {
		// Adding pk_group in ('G1') to the condition still finds the one definition, whose group
		// is G1.
		ClassDefReportVO[] rs = service.queryClassDefReport("des_billtype in ('RPD1') and pk_group in ('G1')");
		assertEquals(1, rs.length);
		assertEquals("RPCD1", rs[0].getPk_classdefine().trim());
	}

	@Test
	void fieldsUsedByTemplatesAreNamed() throws Exception {
		FieldReportVO[] rs = service.queryFieldReport("des_billtype in ('RPD1')");
		// Only rows with station T are kept. The single expected field code is @billno with the
		// bill item's attrname in place of billno, giving @bill number.
		assertEquals("[@bill number]", Arrays.toString(Arrays.stream(rs).filter(r -> "T".equals(r.getStation()))
				.map(FieldReportVO::getFieldcode).toArray()));
	}
}
