/*
 * Tests processExcelFile by feeding CSV text as a UTF-8 byte stream together with a request map of
 * one-value parameters. It then reads the import progress keyed by bill type and timestamp, and
 * covers three refusals: wrong file kind, no data rows, and unpaired fields.
 */
package fendetor.pubimpl.fip.viewdoc.excel;

import static fendetor.pubimpl.fip.PageData.BT1;
import static fendetor.pubimpl.fip.PageData.BT2;
import static fendetor.pubimpl.fip.PageData.BUSITYPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

import fendetor.pubimpl.fip.PageData;
import fendetor.pubitf.fip.docview.excel.IFIPExcelImporterProcess;

class FIPExcelImporterProcessTest {
	private final IFIPExcelImporterProcess service = NCLocator.getInstance().lookup(IFIPExcelImporterProcess.class);

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	/**
	 * Each parameter is a one-element array. beanIDs and fields are comma-separated lists that
	 * must pair up by position. sys_ts is the key under which getExcelImporterProduce later
	 * reports progress.
	 */
	private static Map<String, String[]> request(String beanIDs, String fields, String ts) {
		Map<String, String[]> map = new HashMap<>();
		map.put("setOfBook", new String[] { "PGSOB" });
		map.put("orgType", new String[] { "org" });
		map.put("pk_org", new String[] { "PGORG1" });
		map.put("beanIDs", new String[] { beanIDs });
		map.put("fields", new String[] { fields });
		map.put("billType", new String[] { "docview" });
		map.put("sys_ts", new String[] { ts });
		return map;
	}

	/**
	 * The text is encoded as UTF-8 so the importer reads the same characters the test wrote.
	 */
	private Object[] process(Map<String, String[]> request, String filename, String text) throws Exception {
		return service.processExcelFile(request, filename, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@SuppressWarnings("unchecked")
	@Test
	void importedRowsNameTheirDocumentsAsKeyAndCodeOrName() throws Exception {
		// Two fields pair with two bean ids. Row one gives the code PG02 as destination value and
		// PG01 as factor; row two gives the name "PG normal". Element 1 of the result holds the
		// DocViewVO list.
		Object[] result = process(request(BUSITYPE + "," + BUSITYPE, "desdocvalue,factorvalue1", "PGT1"), "pg.csv",
				"pk_org,desdocvalue,factorvalue1\nPGORG1,PG02,PG01\nPGORG1,PG normal,PG01\n");
		List<DocViewVO> views = (List<DocViewVO>) result[1];
		// Each value is stored as the matched document key, a colon, then the cell text as
		// written. PG02 resolves to BT2, while both code PG01 and name "PG normal" resolve to BT1.
		assertEquals(BT2 + ":PG02", views.get(0).getDesdocvalue());
		assertEquals(BT1 + ":PG01", views.get(0).getFactorvalue1());
		assertEquals(BT1 + ":PG normal", views.get(1).getDesdocvalue());
		// After the import under PGT1 the progress reads "100"; timestamp PGT0, never imported,
		// reads "0.00".
		assertEquals("100", service.getExcelImporterProduce("docview", "PGT1"));
		assertEquals("0.00", service.getExcelImporterProduce("docview", "PGT0"));
	}

	@Test
	void refusesAnotherKindOfFileAFileWithoutRowsAndUnpairedFields() throws Exception {
		Map<String, String[]> request = request(BUSITYPE, "factorvalue1", "PGT2");
		// The .txt file is refused with a runtime exception even though its content matches the
		// next case. The same header-only text in a .csv fails with a checked exception for having
		// no rows.
		BusinessRuntimeException kind = assertThrows(BusinessRuntimeException.class, () -> process(request, "pg.txt", "pk_org\n"));
		assertEquals("01017prv-2-0013", kind.getMessage());
		BusinessException empty = assertThrows(BusinessException.class, () -> process(request, "pg.csv", "pk_org\n"));
		assertEquals("ExcelImporter-000015", empty.getMessage());
		// Two fields against one bean id are refused with the asserted runtime message.
		BusinessRuntimeException fields = assertThrows(BusinessRuntimeException.class,
				() -> process(request(BUSITYPE, "desdocvalue,factorvalue1", "PGT3"), "pg.csv", "pk_org\nPGORG1\n"));
		assertEquals(" the length is not equal : beanIDs、fileds!", fields.getMessage());
	}
}
