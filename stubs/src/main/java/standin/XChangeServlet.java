/*
 * Stand-in for the host's exchange platform (PFXX), its XChangeServlet: served over HTTP on this
 * machine (localhost) at /service/XChangeServlet, by the start when the setting host.exchange.port
 * is given. It reads the posted <ufinterface billtype="..."> XML and hands each <bill> to the
 * plug-in registered for the bill type (pfxx_plugin), one transaction a bill: the plug-in's public
 * method (bill type, bill) gets its bill VO holding the head (<billhead>, with the bill's id as
 * primary key) and lines (<bodies>/<item>) as VOs of the registered base class. The answer is
 * <ufinterface successful="Y|N"> with one <sendresult> a bill: resultcode 1 and the JSON of what
 * the plug-in returned as content, or resultcode -1 and the failure as resultdescription.
 */
package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapProcessor;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

public final class XChangeServlet implements HttpHandler {

	/** Serves the exchange on localhost at the port (0: any free one); answers the port. */
	public static int start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service/XChangeServlet", new XChangeServlet());
		// started from a daemon thread, so that its dispatcher thread is one too and ends with the start
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws java.io.IOException {
		StringBuilder results = new StringBuilder();
		boolean successful = true;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			for (Element bill : children(root, "bill"))
				successful &= process(root.getAttribute("billtype"), bill, results);
		} catch (Exception e) {
			successful = false;
			results.append(result("-1", String.valueOf(e.getMessage()), null));
		}
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ufinterface successful=\""
				+ (successful ? "Y" : "N") + "\">" + results + "</ufinterface>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static boolean process(String billtype, Element bill, StringBuilder results) {
		try {
			Object done = Host.inTransaction(() -> {
				SQLParameter param = new SQLParameter();
				param.addParam(billtype);
				@SuppressWarnings("unchecked")
				Map<String, Object> plugin = (Map<String, Object>) new BaseDAO().executeQuery(
						"select baseclass, pluginclass from pfxx_plugin where billtype=? and isnull(dr,0)=0", param,
						new MapProcessor());
				if (plugin == null)
					throw new BusinessException("no exchange plug-in for bill type " + billtype);
				Class<?> base = Class.forName((String) plugin.get("baseclass"));
				Class<?> type = Class.forName((String) plugin.get("pluginclass"));
				for (Method m : type.getMethods()) {
					Class<?>[] p = m.getParameterTypes();
					if (p.length == 2 && p[0] == String.class && AggregatedValueObject.class.isAssignableFrom(p[1])) {
						AggregatedValueObject vo = (AggregatedValueObject) p[1].getDeclaredConstructor().newInstance();
						List<CircularlyAccessibleValueObject> lines = new ArrayList<>();
						for (Element head : children(bill, "billhead")) {
							vo.setParentVO(read(base, head, lines));
							if (bill.hasAttribute("id"))
								vo.getParentVO().setAttributeValue("primaryKey", bill.getAttribute("id"));
						}
						vo.setChildrenVO(lines.toArray((CircularlyAccessibleValueObject[]) java.lang.reflect.Array
								.newInstance(base, 0)));
						return m.invoke(type.getDeclaredConstructor().newInstance(), billtype, vo);
					}
				}
				throw new BusinessException("no plug-in method (bill type, bill) in " + type.getName());
			});
			results.append(result("1", "ok", HostMain.toJSON(done)));
			return true;
		} catch (Throwable t) {
			while (t instanceof InvocationTargetException && t.getCause() != null)
				t = t.getCause();
			results.append(result("-1", t.getClass().getName() + ": " + t.getMessage(), null));
			return false;
		}
	}

	/** A VO of the class holding the element's values; the items of its <bodies> go to lines. */
	private static CircularlyAccessibleValueObject read(Class<?> base, Element element,
			List<CircularlyAccessibleValueObject> lines) throws Exception {
		CircularlyAccessibleValueObject vo = (CircularlyAccessibleValueObject) base.getDeclaredConstructor()
				.newInstance();
		for (Element value : children(element, null)) {
			if ("bodies".equals(value.getNodeName())) {
				for (Element item : children(value, "item"))
					lines.add(read(base, item, null));
			} else
				vo.setAttributeValue(value.getNodeName(), value.getTextContent().trim());
		}
		return vo;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName())))
				list.add((Element) n);
		}
		return list;
	}

	private static String result(String code, String description, String content) {
		return "<sendresult><resultcode>" + code + "</resultcode><resultdescription>" + escape(description)
				+ "</resultdescription>" + (content == null ? "" : "<content>" + escape(content) + "</content>")
				+ "</sendresult>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
