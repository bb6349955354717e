/*
 * Describes the bd_psndoc table to the shared accessor base: the pk_psndoc key, the code column,
 * six ctname columns, and a group filter.
 */
package fendetor.pubimpl.fip.viewdoc;

/**
 * 人员
 *
 */
public class FipPsndocGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "bd_psndoc";
	}

	@Override
	String getPKFieldName() {
		return "pk_psndoc";
	}

	@Override
	String getAllFields() {
		return "pk_psndoc,ctname,ctname2,ctname3,ctname4,ctname5,ctname6";
	}

	@Override
	String getCodeFieldName() {
		return "code";
	}

	@Override
	public String getExtendCondition(String pk_org) {
		StringBuilder sql = new StringBuilder();
		sql.append("(");
		// pk_group is compared with the pk_org argument. Quotes are doubled, and a null argument
		// becomes the text 'null'.
		sql.append(" pk_group='" + String.valueOf(pk_org).replace("'", "''") + "'");
		sql.append(")");
		return sql.toString();
	}

}
