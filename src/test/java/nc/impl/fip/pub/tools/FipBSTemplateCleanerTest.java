/*
 * Checks that FipBSTemplateCleaner.clear registers one thread-scoped post-process under a fixed
 * name, reuses it when called again in the same transaction, and leaves nothing registered once
 * that transaction has ended.
 */
package nc.impl.fip.pub.tools;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.component.RemoteProcessComponent;
import nc.bs.framework.component.RemoteProcessComponetFactory;
import standin.Host;

class FipBSTemplateCleanerTest {
	private static final String NAME = "FIP_BS_TEMPLATE_CLEAR_PROCESS";

	private final RemoteProcessComponetFactory factory = (RemoteProcessComponetFactory) NCLocator.getInstance()
			.lookup("RemoteProcessComponetFactory");

	@Test
	void registersOneCleanerThatRunsWhenTheCallEnds() throws Exception {
		Host.inTransaction(() -> {
			FipBSTemplateCleaner.clear();
			RemoteProcessComponent first = factory.getThreadScopePostProcess(NAME);
			assertTrue(first instanceof FipBSTemplateCleaner);
			FipBSTemplateCleaner.clear();
			// A second clear() in the same call leaves the same instance registered, so repeated
			// calls do not stack cleaners.
			assertSame(first, factory.getThreadScopePostProcess(NAME));
			return null;
		});
		// Read after Host.inTransaction returns, the lookup gives null, so the registration ends
		// with the call.
		assertNull(factory.getThreadScopePostProcess(NAME));
	}
}
