/*
 * Stand-in for the host platform's caller context. Each thread starts from the settings
 * host.group, host.user, host.bizcenter, host.datasource, host.date (yyyy-MM-dd) and
 * host.lang; the setters change it for the thread.
 */
package nc.bs.framework.common;

public class InvocationInfoProxy {
	private static final InvocationInfoProxy INSTANCE = new InvocationInfoProxy();

	private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

	private static final class Context {
		/**
		 * Where a setting is absent this stub falls back to fixed ids, data source and language;
		 * the platform instead takes these from the caller's login context.
		 */
		String groupId = System.getProperty("host.group", "G1");
		String userId = System.getProperty("host.user", "U1");
		String bizCenterCode = System.getProperty("host.bizcenter", "BC1");
		String userDataSource = System.getProperty("host.datasource", "design");
		String langCode = System.getProperty("host.lang", "simpchn");
		String date = System.getProperty("host.date");
		String callId;
		String logLevel;
	}

	public static InvocationInfoProxy getInstance() {
		return INSTANCE;
	}

	private static Context context() {
		return CONTEXT.get();
	}

	public String getGroupId() {
		return context().groupId;
	}

	public void setGroupId(String groupId) {
		context().groupId = groupId;
	}

	public String getUserId() {
		return context().userId;
	}

	public void setUserId(String userId) {
		context().userId = userId;
	}

	public String getBizCenterCode() {
		return context().bizCenterCode;
	}

	public String getUserDataSource() {
		return context().userDataSource;
	}

	public void setUserDataSource(String dataSource) {
		context().userDataSource = dataSource;
	}

	public String getLangCode() {
		return context().langCode;
	}

	public void setLangCode(String langCode) {
		context().langCode = langCode;
	}

	/** The business date (the setting host.date, else now), in milliseconds. */
	public long getBizDateTime() {
		String date = context().date;
		return date == null || date.isEmpty() ? System.currentTimeMillis()
				: java.sql.Timestamp.valueOf(date.trim() + " 00:00:00").getTime();
	}

	public String getCallId() {
		return context().callId;
	}

	public void setCallId(String callId) {
		context().callId = callId;
	}

	public String getLogLevel() {
		return context().logLevel;
	}

	public void setLogLevel(String logLevel) {
		context().logLevel = logLevel;
	}
}
