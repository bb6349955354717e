package nc.impl.fip.service.pub;

import nc.vo.fip.service.FipRelationInfoVO;
import standin.TestDb;

/** The query tests' data (src/test/resources/h10-queries.sql, loaded once) and builders. */
public class H10Data {
	public static void load() throws Exception {
		TestDb.load("h10-queries.sql");
	}

	public static FipRelationInfoVO src(String id) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setRelationID(id);
		info.setPk_billtype("H10D");
		info.setPk_group("H10G");
		return info;
	}

	public static FipRelationInfoVO[] srcs(String... ids) {
		return java.util.Arrays.stream(ids).map(H10Data::src).toArray(FipRelationInfoVO[]::new);
	}
}
