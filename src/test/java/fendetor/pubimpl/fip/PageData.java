/*
 * Seeds fixture rows for the page tests: a system, two bill types, a bill register, metadata
 * classes, a reference, two business types and a doc view with its source group and two detail
 * lines. Tests call load from @BeforeAll; the static flag and synchronized method make the inserts
 * run at most once per loaded class, all within one Host transaction.
 */
package fendetor.pubimpl.fip;

import nc.bs.dao.BaseDAO;
import standin.Host;

/**
 * Rows of the page-service tests (keys and codes start with PG), inserted once.
 */
public class PageData {
	/**
	 * Fixed id reused as an md_class id, as the doc view's desdocid and as its source group's doc
	 * id, so all three rows refer to one type.
	 */
	public static final String BUSITYPE = "7717f1a3-b777-454e-abb5-ef8705a0f0c2";
	public static final String BT1 = "PGBUSITYPE0000000BT1";
	public static final String BT2 = "PGBUSITYPE0000000BT2";
	/**
	 * Doc view key that the export test passes in.
	 */
	public static final String DV1 = "PGDOCVIEW00000000DV1";

	/**
	 * Statements run in array order; the fip_docview_b lines map PGORG1 to BT2 and PGORG2 to BT1,
	 * both with factor BT1, which is why exporting PGORG1 yields codes PG02 and PG01.
	 */
	private static final String[] SQL = {
			"insert into dap_dapsystem (systypecode, systypename) values ('PGS', 'PG system')",
			"insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, istransaction, isaccount) values ('PGBILLTYPE000000PGF0', 'PGF0', 'GLOBLE00000000000000', 'PG bill', 'PGS', 'N', 'Y')",
			"insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, istransaction, isaccount) values ('PGBILLTYPE000000PGF1', 'PGF1', 'GLOBLE00000000000000', 'PG bill 1', 'PGS', 'N', 'Y')",
			"insert into fip_billregister (pk_billregister, pk_billtype, billsumclass, defdoc1) values ('PGBR0', 'PGF0', 'x.Sum', 'PGTYPE')",
			"insert into md_class (id, classtype, name, displayname) values ('PGTYPE', 201, 'pgtype', 'PG type')",
			"insert into md_class (id, classtype, name, displayname, refmodelname) values ('" + BUSITYPE + "', 201, 'busitype', 'Business type', 'PGRef;PGRef2')",
			"insert into bd_refinfo (pk_refinfo, name, refpath, layer) values ('PGRI1', 'PGRef', 'pg/refer/PGRef/index', 1)",
			"insert into bd_busitype (pk_busitype, busicode, businame, pk_org, pk_group) values ('" + BT1 + "', 'PG01', 'PG normal', 'PGORG1', 'G1')",
			"insert into bd_busitype (pk_busitype, busicode, businame, pk_org, pk_group) values ('" + BT2 + "', 'PG02', 'PG special', 'PGORG1', 'G1')",
			"insert into fip_docview (pk_classview, pk_group, pk_org, desdocid, viewcode) values ('" + DV1 + "', 'G1', 'G1', '" + BUSITYPE + "', 'PGV1')",
			"insert into fip_srcdocgroup (pk_srcdocgroup, pk_classview, pk_srcdocid, docindex) values ('PGSG1', '" + DV1 + "', '" + BUSITYPE + "', 1)",
			"insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, desdocvalue, factorvalue1) values ('PGDVB1', '" + DV1 + "', 1, 'PGORG1', '" + BT2 + "', '" + BT1 + "')",
			"insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, desdocvalue, factorvalue1) values ('PGDVB2', '" + DV1 + "', 2, 'PGORG2', '" + BT1 + "', '" + BT1 + "')" };

	/**
	 * Set only after the transaction returns, so a failed insert leaves it false and the next load
	 * tries again.
	 */
	private static boolean loaded;

	public static synchronized void load() throws Exception {
		if (loaded)
			return;
		Host.inTransaction(() -> {
			BaseDAO dao = new BaseDAO();
			for (String sql : SQL)
				dao.executeUpdate(sql);
			return null;
		});
		loaded = true;
	}
}
