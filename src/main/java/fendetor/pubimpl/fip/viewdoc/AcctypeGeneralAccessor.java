/*
 * Points the shared accessor at bd_acctype, using its primary key, six language name columns and
 * code.
 */
package fendetor.pubimpl.fip.viewdoc;

public class AcctypeGeneralAccessor extends DefaultFipGeneralAccessor{
	
	 String getTableName() {
	     
		return 	"bd_acctype";
	}

	 String getPKFieldName() {
     
		return "PK_ACCTYPE";
	}

	 String getAllFields(){
		return "PK_ACCTYPE,name,name2,name3,name4,name5,name6";
	}

	 String getCodeFieldName() {
	  return "code";
	}

}
