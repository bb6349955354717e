/* Stand-in for the base-data module's account accessor: looks accounts up for a set of books and date. */
package nc.vo.bd.accessor.account;

import nc.pubitf.bd.accessor.IGeneralAccessor;

public abstract class AccountAccessorAdapter implements IGeneralAccessor {
	protected String setOfBook;
	protected String date;

	public void setSetOfBook(String setOfBook) {
		this.setOfBook = setOfBook;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
