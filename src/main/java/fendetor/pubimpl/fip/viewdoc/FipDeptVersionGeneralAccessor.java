/*
 * Describes the org_dept_v table to the shared accessor base: the pk_vid key, the code column, six
 * name columns, and a group filter.
 */
package fendetor.pubimpl.fip.viewdoc;

/**
 * 部门版本
 *
 */
public class FipDeptVersionGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "org_dept_v";
	}

	@Override
	String getPKFieldName() {
		return "pk_vid";
	}

	@Override
	String getAllFields() {
		return "pk_vid,name,name2,name3,name4,name5,name6";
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
