/*
 * Points the inherited accessor at resa_elementtype by overriding its table, primary-key and code
 * names and its field list of the key plus six name columns.
 */
package fendetor.pubimpl.fip.viewdoc;

public class ElementTypeGeneralAccessor extends DefaultFipGeneralAccessor {

	@Override
	String getTableName() {
		return "resa_elementtype";
	}

	@Override
	String getPKFieldName() {
		return "PK_ELEMENTTYPE";
	}

	@Override
	String getAllFields() {
		return "PK_ELEMENTTYPE,ELETYPENAME,ELETYPENAME2,ELETYPENAME3,ELETYPENAME4,ELETYPENAME5,ELETYPENAME6";
	}

	@Override
	String getCodeFieldName() {
		return "ELETYPECODE";
	}

}
