/*
 * Points the shared accessor at fct_ar, with the ctname columns as names and vbillcode as the
 * code. Code and name lookups are limited to the given org or a fixed global org value.
 */
package fendetor.pubimpl.fip.viewdoc;

public class ArGeneralAccessor extends DefaultFipGeneralAccessor{

    String getTableName() {

        return "fct_ar";
    }

    String getPKFieldName() {

        return "pk_fct_ar";
    }

    String getAllFields() {

        return "pk_fct_ar,ctname,ctname2,ctname3,ctname4,ctname5,ctname6";
    }

    String getCodeFieldName() {

        return "vbillcode";
    }

    public String getExtendCondition(String pk_org) {
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        // Single quotes in pk_org are doubled so the value stays inside the quoted literal.
        sql.append(" pk_org='" + (pk_org == null ? null : pk_org.replace("'", "''")) + "'");
        sql.append(" or pk_org='GLOBLE00000000000000'");
        sql.append(")");

        return sql.toString();
    }
}
