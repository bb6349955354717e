/*
 * Packs named XML strings into a temporary zip file and unpacks a zip stream into name-to-text
 * pairs, both in UTF-8; I/O failures become BusinessRuntimeException.
 */
package nc.pub.fip.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import nc.vo.pub.BusinessRuntimeException;

/**
 * 会计平台文件工具：把若干XML文本打成压缩包，及把压缩包解为XML文本.
 */
public class FipFileUtils {

	private static final String XML_SUFFIX = ".xml";

	/**
	 * 生成压缩包，每个XML文本一个文件（名称加上.xml），返回压缩包的路径.
	 */
	public static String generateZipFile(Map<String, String> nameToXml, String prefix) {
		try {
			// The temp-file prefix must be at least three characters, so prefix needs two. The
			// file is left on disk for the caller.
			File zip = File.createTempFile(prefix + "_", ".zip");
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, String> entry : nameToXml.entrySet()) {
					// Example: key a gives a.xml, and key a.xml stays as it is; having both keys
					// makes a duplicate entry, which the zip stream rejects.
					String name = entry.getKey().endsWith(XML_SUFFIX) ? entry.getKey() : entry.getKey() + XML_SUFFIX;
					out.putNextEntry(new ZipEntry(name));
					out.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
					out.closeEntry();
				}
			}
			// Returned only after try-with-resources has closed the stream, so the archive is
			// complete.
			return zip.getAbsolutePath();
		} catch (IOException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
	}

	/**
	 * 解压压缩包，按文件名返回各文件的文本.
	 */
	public static Map<String, String> unZipFile(InputStream inputStream, String fileName) {
		Map<String, String> files = new LinkedHashMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(inputStream, StandardCharsets.UTF_8)) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				String name = entry.getName();
				// Folder parts are dropped, so dir/a.xml becomes a.xml and same-named files in
				// different folders overwrite, the later winning.
				files.put(name.substring(name.lastIndexOf('/') + 1), bytes.toString(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// The file name only labels the error.
			throw new BusinessRuntimeException(fileName + ": " + e.getMessage());
		}
		return files;
	}
}
