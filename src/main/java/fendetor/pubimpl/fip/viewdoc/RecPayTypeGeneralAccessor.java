/*
 * Describes the fi_recpaytype table to the shared accessor base: the pk_recpaytype key, the code
 * column, six name columns, and an org filter.
 */
package fendetor.pubimpl.fip.viewdoc;

/**
 * 收付类型：fi_recpaytype
 *
 */
public class RecPayTypeGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "fi_recpaytype";
	}

	@Override
	String getPKFieldName() {
		return "pk_recpaytype";
	}

	@Override
	String getAllFields() {
		return "pk_recpaytype,name,name2,name3,name4,name5,name6";
	}

	@Override
	String getCodeFieldName() {
		return "code";
	}

	@Override
	public String getExtendCondition(String pk_org) {
		StringBuilder sql = new StringBuilder();
		sql.append("(");
		// Rows match the given org, with quotes doubled, or the fixed GLOBLE00000000000000 org. A
		// null pk_org becomes the text 'null'.
		sql.append(" pk_org='" + String.valueOf(pk_org).replace("'", "''") + "'");
		sql.append(" or pk_org='GLOBLE00000000000000'");
		sql.append(")");
		return sql.toString();
	}


}
