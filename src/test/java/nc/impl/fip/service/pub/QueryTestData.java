/*
 * Loads query-tests.sql and builds source relation infos for the query tests. Every info gets bill
 * type H10D and group H10G, and only the id varies.
 */
package nc.impl.fip.service.pub;

import nc.vo.fip.service.FipRelationInfoVO;
import standin.TestDb;

/** The query tests' data (src/test/resources/query-tests.sql, loaded once) and builders. */
public class QueryTestData {
	public static void load() throws Exception {
		TestDb.load("query-tests.sql");
	}

	public static FipRelationInfoVO src(String id) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setRelationID(id);
		info.setPk_billtype("H10D");
		info.setPk_group("H10G");
		return info;
	}

	/**
	 * The stream keeps the order of ids, and tests that index the result by position rely on that.
	 */
	public static FipRelationInfoVO[] srcs(String... ids) {
		return java.util.Arrays.stream(ids).map(QueryTestData::src).toArray(FipRelationInfoVO[]::new);
	}
}
