/*
 * Exercises the relation service and the sum-relation service against the database. The relation
 * tests insert source-to-destination relations, look them up from either side, delete by
 * condition, and expect a real delete to be refused once a group setting row exists. The
 * sum-relation test reads rows back by group id and checks what empty input yields. All ids carry
 * an H7 prefix, so each where clause matches only this file's rows.
 */
package nc.impl.fip.relation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.itf.fip.relation.IFipRelation;
import nc.itf.fip.sumrelation.IFipSumRelation;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import standin.Host;

class FipRelationTest {
	private final IFipRelation relations = NCLocator.getInstance().lookup(IFipRelation.class);

	/**
	 * Every relation shares group, source bill type, destination org and destination bill type;
	 * only the two relation ids vary.
	 */
	private static FipRelationVO relation(String src, String des) {
		FipRelationVO vo = new FipRelationVO();
		vo.setSrc_group("H7RG");
		vo.setSrc_billtype("H7D");
		vo.setSrc_relationid(src);
		vo.setDes_group("H7RG");
		vo.setDes_org("H7B");
		vo.setDes_billtype("H7C");
		vo.setDes_relationid(des);
		return vo;
	}

	@Test
	void relationsAreStoredFoundByEitherSideAndDeleted() throws Exception {
		relations.insert(new FipRelationVO[] { relation("H7RS1", "H7RV1"), relation("H7RS2", "H7RV2") });
		// The first argument names the column to return, so asking for des_relationid with two
		// source ids gives the two destination ids, compared here as an ordered list.
		assertEquals(Arrays.asList("H7RV1", "H7RV2"), relations.queryListBySrcRelations("des_relationid", new String[] { "H7RS1", "H7RS2" }));
		assertEquals("H7RS2", relations.queryByDesRelations(new String[] { "H7RV2" })[0].getSrc_relationid());
		// deleteByWhere returns the number of rows it removed; one goes, and the H7RS2 row is
		// still found afterwards.
		assertEquals(1, relations.deleteByWhere("src_relationid='H7RS1'", UFBoolean.FALSE));
		assertEquals(1, relations.queryByWhere("src_relationid in ('H7RS1','H7RS2')").length);
	}

	@Test
	void realDeleteIsRefusedWhenTheGroupKeepsRelations() throws Exception {
		FipRelationVO[] stored = relations.insert(new FipRelationVO[] { relation("H7RS3", "H7RV3") });
		// Adds a pub_sysinit row for group H7RG with code FIP002 and value N; with that row
		// present, deleteReal fails with message 01017prv-0037.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into pub_sysinit (pk_sysinit, pk_org, initcode, initvalue, dr)"
				+ " values ('H7SYS000000000000002','H7RG','FIP002','N',0)"));
		BusinessException e = assertThrows(BusinessException.class, () -> relations.deleteReal(stored));
		assertEquals("01017prv-0037", e.getMessage());
	}

	@Test
	void sumRelationsAreReadByGroup() throws Exception {
		IFipSumRelation sums = NCLocator.getInstance().lookup(IFipSumRelation.class);
		SumRelationVO a = new SumRelationVO(), b = new SumRelationVO();
		a.setSrc_relationid("H7MS1");
		b.setSrc_relationid("H7MS2");
		for (SumRelationVO vo : new SumRelationVO[] { a, b }) {
			vo.setSrc_billtype("H7D");
			vo.setDes_billtype("H7C");
			vo.setGroupid("H7MG1");
		}
		sums.insert(new SumRelationVO[] { a, b });
		// Both rows share group H7MG1, so querying that single group returns both of them.
		assertEquals(2, sums.queryByGroupIds(new String[] { "H7MG1" }).length);
		// A null where clause and an empty group-id array both give null, not an empty array.
		assertNull(sums.queryByWhere(null));
		assertNull(sums.queryByGroupIds(new String[0]));
	}
}
