/*
 * Describes the resa_factorchart table to the shared accessor base: its key and code columns, the
 * key plus six name columns to select, and a filter on the given group.
 */
package fendetor.pubimpl.fip.viewdoc;

/**
 * 核算因子表：resa_factorchart
 *
 */
public class FactorChartGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	public String getTableName() {
		return "resa_factorchart";
	}

	@Override
	String getPKFieldName() {
		return "PK_FACTORCHART";
	}

	@Override
	public String getAllFields() {
		return "PK_FACTORCHART,FACTORCHARTNAME,FACTORCHARTNAME2,FACTORCHARTNAME3,FACTORCHARTNAME4,FACTORCHARTNAME5,FACTORCHARTNAME6";
	}

	@Override
	String getCodeFieldName() {
		return "FACTORCHARTCODE";
	}
	@Override
	public String getExtendCondition(String pk_org) {
		StringBuilder sql = new StringBuilder();
		// Only rows with the open-ended '9999-99-99' endperiod, pk_ca '~', and pk_group equal to
		// pk_org or the fixed GLOBLE00000000000000 literal pass.
		sql.append(" endperiod= '9999-99-99' ");
		sql.append(" and pk_ca='~'");
		sql.append(" and (");
		sql.append(" pk_group='" + String.valueOf(pk_org).replace("'", "''") + "'");
		sql.append(" or pk_group='GLOBLE00000000000000'");
		sql.append(" )");
		return sql.toString();
	}
}
