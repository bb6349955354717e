/*
 * Stand-in for the host Excel-exchange configuration reader: finds the scheme of the request's
 * bill type in the modules' scheme file excel-schemes.properties (<billtype>.headclass, <billtype>.items).
 */
package fendetor.bs.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import nc.vo.pfxx.exception.PfxxException;

import fendetor.vo.excel.excelconfig.XChangeConfigInfo;
import fendetor.vo.excel.scheme.BillDefination;

public class ConfigInfoAnalyser {

	public static XChangeConfigInfo initConfigInfo(Map<String, String[]> requestparam, String billtype)
			throws PfxxException {
		if (billtype == null && requestparam != null && requestparam.get("billType") != null)
			billtype = requestparam.get("billType")[0];
		Properties schemes = new Properties();
		try (InputStream in = ConfigInfoAnalyser.class.getClassLoader().getResourceAsStream("excel-schemes.properties")) {
			if (in != null)
				schemes.load(in);
		} catch (IOException e) {
			throw new PfxxException(e.getMessage());
		}
		String headClass = billtype == null ? null : schemes.getProperty(billtype + ".headclass");
		String items = billtype == null ? null : schemes.getProperty(billtype + ".items");
		if (headClass == null || items == null)
			throw new PfxxException("no exchange scheme for bill type " + billtype);
		return new XChangeConfigInfo(new BillDefination(billtype, headClass.trim(), items.trim().split("\\s*,\\s*")));
	}
}
