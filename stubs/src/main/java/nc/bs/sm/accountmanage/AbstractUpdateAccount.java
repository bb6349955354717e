/*
 * Stand-in for the host's base of account-upgrade hooks. getConfig() is the install config of
 * the module being upgraded: its code and the codes of the products it contains, taken from
 * the settings host.module and host.module.contained (comma separated).
 */
package nc.bs.sm.accountmanage;

public abstract class AbstractUpdateAccount implements IUpdateAccount {

	public Config getConfig() {
		String contained = System.getProperty("host.module.contained");
		return new Config(System.getProperty("host.module"),
				contained == null || contained.isBlank() ? null : contained.split("\\s*,\\s*"));
	}

	public static class Config {
		private final String code;
		private final String[] containedProductCode;

		public Config(String code, String[] containedProductCode) {
			this.code = code;
			this.containedProductCode = containedProductCode;
		}

		public String getCode() {
			return code;
		}

		public String[] getContainedProductCode() {
			return containedProductCode;
		}
	}
}
