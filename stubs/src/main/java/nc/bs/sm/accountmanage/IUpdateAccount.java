/* Stand-in for the host's account-upgrade hook: the upgrade step calls these three around its own work. */
package nc.bs.sm.accountmanage;

public interface IUpdateAccount {

	void doBeforeUpdateDB(String oldVersion, String newVersion) throws Exception;

	void doBeforeUpdateData(String oldVersion, String newVersion) throws Exception;

	void doAfterUpdateData(String oldVersion, String newVersion) throws Exception;
}
