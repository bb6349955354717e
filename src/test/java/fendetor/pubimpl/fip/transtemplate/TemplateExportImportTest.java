/*
 * Round-trips transfer templates through export and import. The data method seeds groups, sets of
 * books, bill types and a voucher type, then inserts three templates: two for set of books SOB,
 * and one with a 2001-character voucher-type cell under its own set of books. The export test runs
 * the export as group G1 and hands G1's code over to G2, so the zip lands in a different group. It
 * then compares a text dump of both groups' templates built by text and rows. Other tests feed
 * hand-built zips to the importer to check its refusal and log paths.
 */
package fendetor.pubimpl.fip.transtemplate;

import static nc.impl.fip.transtemplate.TT.cell;
import static nc.impl.fip.transtemplate.TT.row;
import static nc.impl.fip.transtemplate.TT.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.transtemplate.IFipTransTemplate;
import nc.vo.fip.transtemplate.TemplateCellVO;
import nc.vo.fip.transtemplate.TemplateRowVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.fip.transtemplate.tool.TemplateExportRequest;
import standin.Host;

import fendetor.pubitf.fip.transtemplate.ITransTemplateExportTaskService;
import fendetor.pubitf.fip.transtemplate.ITranstemplateExportService;
import fendetor.pubitf.fip.transtemplate.ITranstemplateImportService;

class TemplateExportImportTest {
	/**
	 * Group and set-of-books keys are fixed so that where clauses and seed rows can name them
	 * directly.
	 */
	private static final String G1 = "TEGROUP0000000000001";
	private static final String G2 = "TEGROUP0000000000002";
	private static final String SOB = "TESOB000000000000001";

	private final ITranstemplateExportService export = NCLocator.getInstance().lookup(ITranstemplateExportService.class);
	private final ITranstemplateImportService imports = NCLocator.getInstance().lookup(ITranstemplateImportService.class);
	private final IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);

	/**
	 * Runs once for the class. Template a has a head row with a nested body row and a message
	 * expression, and template b uses bill mode 1, so the dump covers nested rows and differing
	 * header fields.
	 */
	@BeforeAll
	static void data() throws Exception {
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			dao.executeUpdate("insert into org_group (pk_group, code, name) values ('" + G1 + "', 'TEG01', 'export group')");
			dao.executeUpdate("insert into org_setofbook (pk_setofbook, code, name) values ('" + SOB + "', 'TES1', 'export books')");
			dao.executeUpdate("insert into org_setofbook (pk_setofbook, code, name) values ('TESOB000000000000009', 'TES9', 'long')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode) values ('TEBTF0', 'TEF0', 'TES')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode) values ('TEBTF1', 'TEF1', 'TES')");
			dao.executeUpdate("insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode) values ('TEBTD1', 'TED1', 'TEGL')");
			dao.executeUpdate("insert into bd_vouchertype (pk_vouchertype, code, name) values ('TEVT0000000000000001', 'TEREC', 'receipt')");
			return null;
		});
		IFipTransTemplate ip = NCLocator.getInstance().lookup(IFipTransTemplate.class);
		TransTemplateVO a = template(G1, SOB, "TEF0", "TED1", "E1");
		TemplateRowVO head = row("TEHEAD", 1, cell("explanation", "\"AR \" + @billno"),
				cell("pk_vouchertype", "getBD(\"4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7\",\"receipt\",\"TEVT0000000000000001\")"));
		head.setBodies(new TemplateRowVO[] { row("TELINE", 2, cell("localdebitamount", "@money")) });
		a.setRowvalues(new TemplateRowVO[] { head });
		a.setExpmessage1("@billno");
		TransTemplateVO b = template(G1, SOB, "TEF1", "TED1", "E2");
		b.setDesbillmode(1);
		b.setRowvalues(new TemplateRowVO[] { row("TEHEAD", 1, cell("explanation", "\"AP\"")) });
		// A separate set of books keeps this template out of the request made for SOB.
		TransTemplateVO tooLong = template(G1, "TESOB000000000000009", "TEF0", "TED1", "E9");
		// The voucher-type value is 2001 characters long. Exporting this set of books returns null
		// while the task is still marked finished.
		char[] x = new char[2001];
		Arrays.fill(x, 'x');
		tooLong.setRowvalues(new TemplateRowVO[] { row("TEHEAD", 1, cell("pk_vouchertype", new String(x))) });
		ip.insert(new TransTemplateVO[] { a, b, tooLong });
	}

	/**
	 * Builds a group-level request for both source bill types and destination TED1. The task id
	 * lets the test read the export task's finish flag afterwards.
	 */
	private static TemplateExportRequest request(String sob, String task) {
		TemplateExportRequest request = new TemplateExportRequest();
		request.setTemplateLevel("group");
		request.setSetofbook(sob);
		request.setSrcbilltype("TEF0,TEF1");
		request.setDesbilltype("TED1");
		request.setTaskId(task);
		return request;
	}

	private static String text(TransTemplateVO[] vos) {
		StringBuilder sb = new StringBuilder();
		// Sorting by code in place gives both groups' dumps the same order whatever order the
		// query returns. Each line holds the header fields, followed by the nested rows.
		Arrays.sort(vos, (v1, v2) -> v1.getCode().compareTo(v2.getCode()));
		for (TransTemplateVO vo : vos) {
			sb.append(vo.getCode()).append('|').append(vo.getName()).append('|').append(vo.getPk_org()).append('|')
					.append(vo.getSrc_billtype()).append('|').append(vo.getDes_billtype()).append('|').append(vo.getIsdefault())
					.append('|').append(vo.getEffectflag()).append('|').append(vo.getDesbillmode()).append('|')
					.append(vo.getExpmessage1());
			rows(sb, vo.getRowvalues());
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Recurses into body rows and brackets each row, so nesting shows in the text. Each cell
	 * prints as attribute=value/datatype, and a null row array adds nothing.
	 */
	private static void rows(StringBuilder sb, TemplateRowVO[] rows) {
		if (rows == null)
			return;
		for (TemplateRowVO row : rows) {
			sb.append(" [").append(row.getRowindex()).append(' ').append(row.getDesentity());
			for (TemplateCellVO cell : row.getCellvalues()) {
				sb.append(' ').append(cell.getAttrcode()).append('=').append(cell.getCellvalue()).append('/').append(cell.getDatatype());
			}
			rows(sb, row.getBodies());
			sb.append(']');
		}
	}

	@Test
	void exportedTemplatesImportedIntoAnotherGroupAreTheSame() throws Exception {
		// Taken before the export, to compare with what arrives in G2.
		String before = text(ip.queryByWhere("pk_group='" + G1 + "' and pk_org='" + SOB + "'"));
		String zip;
		String group = InvocationInfoProxy.getInstance().getGroupId();
		// The export runs with the invocation group set to G1. The previous group is restored in
		// finally, so a failed assertion does not leak G1 into later tests.
		InvocationInfoProxy.getInstance().setGroupId(G1);
		try {
			assertTrue(export.isExistData(request(SOB, "TETASK00000000000001")));
			// The result is a file path, which is opened below with FileInputStream.
			zip = export.exportData(request(SOB, "TETASK00000000000001"));
		} finally {
			InvocationInfoProxy.getInstance().setGroupId(group);
		}
		// The export task row records completion as Y.
		assertEquals("Y", NCLocator.getInstance().lookup(ITransTemplateExportTaskService.class)
				.findTemplateExportTaskByID("TETASK00000000000001").getIsfinish().toString());
		// the other group has the code the templates were exported under
		Host.inTransaction(() -> {
			// G1 is renamed first, so that TEG01 names a single group when the import looks it up.
			new BaseDAO().executeUpdate("update org_group set code='TEG01OLD' where pk_group='" + G1 + "'");
			new BaseDAO().executeUpdate("insert into org_group (pk_group, code, name) values ('" + G2 + "', 'TEG01', 'import group')");
			return null;
		});
		try (InputStream in = new FileInputStream(zip)) {
			// The import log holds one success entry per template in no fixed order. The sorted
			// helper splits it after each 0001 marker and sorts the parts before joining them.
			assertEquals("GRP_TED1_TEF0_TES111317fipep-0001GRP_TED1_TEF1_TES111317fipep-0001",
					String.join("", sorted(imports.doImport("templates.zip", in))));
		}
		// Equal dumps mean codes, names, org, bill types, flags, mode, message and every cell came
		// through unchanged. Since pk_org matches, the set-of-books key is kept as is.
		assertEquals(before, text(ip.queryByWhere("pk_group='" + G2 + "'")));
		try (InputStream in = new FileInputStream(zip)) {
			assertTrue(imports.doImport("templates.zip", in).contains("11317fipep-0012"));// already there
		}
	}

	/**
	 * The look-behind splits just after each marker and keeps it. For example,
	 * "GRP_TED1_TEF1_TES111317fipep-0001GRP_TED1_TEF0_TES111317fipep-0001" becomes two parts,
	 * which sort with TEF0 first.
	 */
	private static String[] sorted(String log) {
		String[] parts = log.split("(?<=11317fipep-0001)");
		Arrays.sort(parts);
		return parts;
	}

	@Test
	void templateWithATooLongVoucherTypeIsNotExported() throws Exception {
		String group = InvocationInfoProxy.getInstance().getGroupId();
		InvocationInfoProxy.getInstance().setGroupId(G1);
		try {
			// Exporting this set of books yields null, yet the task is still marked finished
			// below.
			assertNull(export.exportData(request("TESOB000000000000009", "TETASK00000000000009")));
		} finally {
			InvocationInfoProxy.getInstance().setGroupId(group);
		}
		assertEquals("Y", NCLocator.getInstance().lookup(ITransTemplateExportTaskService.class)
				.findTemplateExportTaskByID("TETASK00000000000009").getIsfinish().toString());
	}

	/**
	 * Builds an in-memory zip holding index.xml, which names the template level, and one template
	 * file T.xml. Closing the ZipOutputStream in the try block finishes the archive before its
	 * bytes are taken.
	 */
	private static InputStream zip(String level, String template) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("index.xml"));
			out.write(("<TemplateIndexXml><templateLevel><code>" + level + "</code></templateLevel></TemplateIndexXml>").getBytes());
			out.putNextEntry(new ZipEntry("T.xml"));
			out.write(template.getBytes());
			out.closeEntry();
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	@Test
	void importRefusesAnotherFileTypeAndAZipWithoutLevel() throws Exception {
		// A .txt name is refused with a message that names the file.
		assertEquals("invalid file type: templates.txt", imports.doImport("templates.txt", new ByteArrayInputStream(new byte[0])));
		// A zip whose level code is nolevel is answered with code 0002 alone.
		assertEquals("11317fipep-0002", imports.doImport("t.zip", zip("nolevel", "<TemplateXml/>")));
	}

	@Test
	void accountCellWithoutClassDefinitionIsImportedEmptyWithALogLine() throws Exception {
		// One head row whose only cell is an account cell holding a matchview formula, with no
		// class definition behind it.
		String xml = "<TemplateXml><code>TEX</code><srcbilltype>TEF0</srcbilltype><desbilltype>TED1</desbilltype><isdefault>N</isdefault>"
				+ "<effectflag>Y</effectflag><isleachbody>N</isleachbody><fileName>T</fileName><generatemode><code>0</code></generatemode>"
				+ "<desbillmode><code>0</code></desbillmode><templateRowList><TemplateRowField><rowindex>1</rowindex><desentity>TEHEAD</desentity>"
				+ "<templateCellFieldList><TemplateCellField><attrcode>pk_accasoa</attrcode><datatype>1</datatype>"
				+ "<cellvalue>matchview(\"9\",\"n\",\"P\")</cellvalue></TemplateCellField></templateCellFieldList></TemplateRowField>"
				+ "</templateRowList></TemplateXml>";
		// The log shows row 1 with code 0015 wrapped in 0018, then the success entry for file T.
		// At global level the template is stored under group key GLOBLE00000000000000.
		assertEquals("T11317fipep-0018(1, 11317fipep-0015)T11317fipep-0001", imports.doImport("t.zip", zip("global", xml)));
		TransTemplateVO vo = ip.queryByWhere("pk_group='GLOBLE00000000000000' and code='TEX'")[0];
		assertEquals("TEHEAD", vo.getRowvalues()[0].getDesentity());
		// The row is kept but its cell is dropped, so the row's cell values are null.
		assertNull(vo.getRowvalues()[0].getCellvalues());
	}
}
