/*
 * Describes the tmpub_FinVar table to the shared accessor base: its key and code columns, the key
 * plus six variety-name columns, and an org filter.
 */
package fendetor.pubimpl.fip.viewdoc;

/**
 * 金融品种：tmpub_FinVar
 *
 */
public class FinVarGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "tmpub_FinVar";
	}

	@Override
	String getPKFieldName() {
		return "PK_FINVARIETY";
	}

	@Override
	String getAllFields() {
		return "PK_FINVARIETY,VARIETY_NAME,VARIETY_NAME2,VARIETY_NAME3,VARIETY_NAME4,VARIETY_NAME5,VARIETY_NAME6";
	}

	@Override
	String getCodeFieldName() {
		return "CODE";
	}
	@Override
	public String getExtendCondition(String pk_org) {
		StringBuilder sql = new StringBuilder();
		sql.append("(");
		// Quotes in pk_org are doubled before it is embedded, and a null pk_org becomes the text
		// 'null'. Rows under the fixed GLOBLE00000000000000 org also match.
		sql.append(" pk_org='" + String.valueOf(pk_org).replace("'", "''") + "'");
		sql.append(" or pk_org='GLOBLE00000000000000'");
		sql.append(")");
		return sql.toString();
	}
}
