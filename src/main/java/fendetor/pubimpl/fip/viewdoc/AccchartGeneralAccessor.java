/*
 * Points the shared accessor at bd_accchart, using its primary key, six language name columns and
 * code.
 */
package fendetor.pubimpl.fip.viewdoc;

public class AccchartGeneralAccessor extends DefaultFipGeneralAccessor{
	
	 String getTableName() {
	     
		return 	"bd_accchart";
	}

	 String getPKFieldName() {
     
		return "PK_ACCCHART";
	}

	 String getAllFields(){
		return "PK_ACCCHART,name,name2,name3,name4,name5,name6";
	}

	 String getCodeFieldName() {
	  return "code";
	}

}
