/* Stand-in for the host's initial-data hook of a module, called when an account or a company is set up. */
package nc.bs.pub;

public interface IInitData {

	void initAccountData(String accountID) throws InitDataException;

	void initCorpData(String corpID) throws InitDataException;
}
