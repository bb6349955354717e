/*
 * Checks that addBusinessLog_RequiresNew stores the given log, by reading exactly one row back for
 * its business object code through BaseDAO.
 */
package nc.impl.fip.service.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipBusinessLogService;

import fendetor.pubitf.platform.businesslog.vo.SagasBusinessLog;

class FipBusinessLogServiceTest {

	@Test
	void addsTheLogToThePlatformsBusinessLog() throws Exception {
		SagasBusinessLog log = new SagasBusinessLog();
		log.setBusiobjcode("H10LOG");
		log.setOperation("generate");
		log.setLogmsg("R1 -> V1");
		NCLocator.getInstance().lookup(IFipBusinessLogService.class).addBusinessLog_RequiresNew(log);

		// The read runs outside Host.inTransaction, and exactly one row must carry code H10LOG.
		assertEquals(1, new BaseDAO().retrieveByClause(SagasBusinessLog.class, "busiobjcode='H10LOG'").size());
	}
}
