/*
 * Points the inherited accessor at resa_elementsystem by overriding its table, primary-key and
 * code names and its field list of the key plus six name columns.
 */
package fendetor.pubimpl.fip.viewdoc;

public class ElementSystemGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "resa_elementsystem";
	}

	@Override
	String getPKFieldName() {
		return "PK_ELEMENTSYSTEM";
	}

	@Override
	String getAllFields() {
		return "PK_ELEMENTSYSTEM,ELESYSNAME,ELESYSNAME2,ELESYSNAME3,ELESYSNAME4,ELESYSNAME5,ELESYSNAME6";
	}

	@Override
	String getCodeFieldName() {
		return "ELESYSCODE";
	}

}
