/* Stand-in for the resource-accounting module's factor accessor: looks factors up for a set of books and org type. */
package nc.vo.bd.accessor.factor;

import nc.pubitf.bd.accessor.IGeneralAccessor;

public abstract class FactorAsoaAccessorAdapter implements IGeneralAccessor {
	protected String setOfBook;
	protected String orgtype;

	public void setSetOfBook(String setOfBook) {
		this.setOfBook = setOfBook;
	}

	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}
}
