/*
 * Sends JSON messages through IFipMessageService while an exchange endpoint runs in the same
 * process. It checks the success path to a registered plug-in and the error returned for a bill
 * type that has none. Setup loads MessageTestData and registers plug-in and config rows for bill
 * type MSE. It then starts XChangeServlet on a free port and publishes that port as the system
 * property host.port.
 */
package nc.impl.fip.service.pub;

import static standin.TestDb.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.pubitf.fip.service.IFipMessageService;
import standin.Host;
import standin.XChangeServlet;

class FipMessageExchangeTest {

	@BeforeAll
	static void data() throws Exception {
		MessageTestData.load();
		// One executeUpdate runs two statements separated by a semicolon: a pfxx_plugin row for
		// bill type MSE, and a fip_config row for group G1 from MSE to MSC.
		Host.inTransaction(() -> new BaseDAO().executeUpdate("insert into pfxx_plugin (pk_plugin, billtype, baseclass,"
				+ " pluginclass) values ('MSPLUGIN000000000001', 'MSE', 'nc.vo.fip.pfxx.EAIImportBillHeadVO',"
				+ " 'nc.pubitf.fip.pfxx.FipPlugin4EAI'); insert into fip_config (pk_config, pk_group, src_billtype,"
				+ " des_billtype, issum, generatemode, generateflag, dr) values ('MSCFG00000000000000E', 'G1', 'MSE',"
				+ " 'MSC', 'N', 0, 1, 0)"));
		// start(0) returns the port actually bound, and host.port is set before any test runs.
		System.setProperty("host.port", String.valueOf(XChangeServlet.start(0)));
	}

	/**
	 * Builds the message by string concatenation; the code serves as both relationID and billCode,
	 * with one body row of money 10.
	 */
	private static JSONObject message(String billtype, String code) {
		return JSONObject.parseObject("{\"ufinterface\":{\"sender\":\"S1\",\"billtype\":\"" + billtype + "\","
				+ "\"groupcode\":\"G1\",\"bill\":{\"billhead\":{\"messageType\":\"0\",\"relationID\":\"" + code
				+ "\",\"pk_org\":\"MSORG000000000000001\",\"billCode\":\"" + code + "\",\"billMoney\":\"10\","
				+ "\"bodies\":[{\"item\":{\"rowno\":\"1\",\"money\":\"10\"}}]}}}}");
	}

	@Test
	void jsonMessageGoesThroughExchangeToPlugin() throws Exception {
		IFipMessageService service = NCLocator.getInstance().lookup(IFipMessageService.class);
		Map<String, Object> rs = service.sendMessage(message("MSE", "MSEX001"));
		assertEquals(true, rs.get("success"));
		assertTrue(rs.get("content").toString().contains("MSEX001"));
		// The content names the relation id, and the operating log written for it has flag 0.
		assertEquals(0, value("select operateflag from fip_operatinglog where src_relationid = 'MSEX001'"));
		// a bill type with no exchange plug-in: the exchange's failure comes back as the error
		rs = service.sendMessage(message("MSE9", "MSEX009"));
		assertEquals(false, rs.get("success"));
		assertTrue(rs.get("errMsg").toString().contains("MSE9"));
	}
}
