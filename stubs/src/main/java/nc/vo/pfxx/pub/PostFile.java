/*
 * Stand-in for the host's exchange-platform client: opens a connection to an exchange URL,
 * and posts an XML file to it, reading the XML answer.
 */
package nc.vo.pfxx.pub;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

public class PostFile {

	/** A connection to the URL, connected (throws when nothing answers there). */
	public static HttpURLConnection getConnection(String url, String proxy, boolean compress) throws Exception {
		HttpURLConnection connection = open(url);
		connection.connect();
		return connection;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setDoOutput(true);
		return connection;
	}

	/** Posts the file to the URL and answers with the XML the exchange sends back. */
	public static SendResult sendFileWithResults(File file, String url, String filetype, String proxy,
			boolean compress, String charset) throws Exception {
		HttpURLConnection connection = open(url);
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(Files.readAllBytes(file.toPath()));
			}
			try (InputStream in = connection.getInputStream()) {
				return new SendResult(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
			}
		} finally {
			connection.disconnect();
		}
	}
}
