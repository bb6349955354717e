package standin;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import nc.bs.framework.common.InvocationInfoProxy;

/**
 * All tests share one JVM: the caller's context a test class or test sets (group, user, data
 * source, language) is put back when it ends, so that it does not reach the next one.
 */
public class CallerContextRestore implements BeforeAllCallback, AfterAllCallback, BeforeEachCallback, AfterEachCallback {
	private static final ExtensionContext.Namespace NS = ExtensionContext.Namespace.create(CallerContextRestore.class);

	@Override
	public void beforeAll(ExtensionContext context) {
		save(context);
	}

	@Override
	public void beforeEach(ExtensionContext context) {
		save(context);
	}

	@Override
	public void afterEach(ExtensionContext context) {
		restore(context);
	}

	@Override
	public void afterAll(ExtensionContext context) {
		restore(context);
	}

	private static void save(ExtensionContext context) {
		InvocationInfoProxy p = InvocationInfoProxy.getInstance();
		context.getStore(NS).put("saved",
				new String[] { p.getGroupId(), p.getUserId(), p.getUserDataSource(), p.getLangCode() });
	}

	private static void restore(ExtensionContext context) {
		String[] saved = context.getStore(NS).remove("saved", String[].class);
		InvocationInfoProxy p = InvocationInfoProxy.getInstance();
		p.setGroupId(saved[0]);
		p.setUserId(saved[1]);
		p.setUserDataSource(saved[2]);
		p.setLangCode(saved[3]);
	}
}
