/*
 * Points the shared accessor at bd_cbsnode, using its name columns and code. Code and name lookups
 * are limited to the given org or a fixed global org value.
 */
package fendetor.pubimpl.fip.viewdoc;

public class CBSGeneralAccessor extends DefaultFipGeneralAccessor{
	
	 String getTableName() {
	     
		return 	"bd_cbsnode";
	}

	 String getPKFieldName() {
     
		return "pk_cbsnode";
	}

	 String getAllFields(){
		return "pk_cbsnode,name,name2,name3,name4,name5,name6";
	}

	 String getCodeFieldName() {
	  return "code";
	}
	
	  public String getExtendCondition(String pk_org) {
		    StringBuilder sql = new StringBuilder();
		    sql.append("(");
		    // Single quotes in pk_org are doubled so the value stays inside the quoted literal.
		    sql.append(" pk_org='"+(pk_org == null ? null : pk_org.replace("'", "''"))+"'");
		    sql.append(" or pk_org='GLOBLE00000000000000'");
		    sql.append(")");
		    
		    return sql.toString();
	  }

}
