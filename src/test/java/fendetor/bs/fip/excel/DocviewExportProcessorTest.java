/*
 * JUnit tests of DocviewExportProcessor against rows seeded once by PageData: one exports a doc
 * view for an org to a CSV file, the other checks that unknown or empty keys return null.
 */
package fendetor.bs.fip.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

import fendetor.pubimpl.fip.PageData;

class DocviewExportProcessorTest {

	@BeforeAll
	static void data() throws Exception {
		PageData.load();
	}

	@Test
	void exportsTheRowsOfTheOrgAsCodes() throws Exception {
		File file = File.createTempFile("pg-export", ".csv");
		Host.inTransaction(() -> new DocviewExportProcessor().outputData("docview",
				new String[] { PageData.DV1, "0", "PGORG1" }, file.getPath()));
		List<String> lines = Files.readAllLines(file.toPath());
		// Two lines in all; the second is PGORG1's line, whose keys come out as the business type
		// codes PG02 and PG01.
		assertEquals(2, lines.size());
		assertEquals("PGORG1,PG02,PG01,,,,,,,,", lines.get(1));
	}

	@Test
	void aMissingDocViewExportsNothing() throws Exception {
		assertNull(Host.inTransaction(() -> new DocviewExportProcessor().getObjectValueByPks(new String[] { "PGNONE", "0", "X" })));
		// The empty-key call runs outside a transaction and still has to return null.
		assertNull(new DocviewExportProcessor().getObjectValueByPks(new String[0]));
	}
}
