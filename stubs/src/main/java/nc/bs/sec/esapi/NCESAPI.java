/* Stand-in for the platform's security encoder: SQL text literals and upload file names. */
package nc.bs.sec.esapi;

public class NCESAPI {

	/** The value made safe inside a quoted SQL literal (quotes doubled); null stays null. */
	public static String sqlEncode(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/** Null when the name is a plain file name with one of the extensions, otherwise the reason. */
	public static String isValidFileName(String fileName, boolean allowNull, String[] extensions) {
		if (fileName == null || fileName.isEmpty())
			return allowNull ? null : "file name is empty";
		if (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\"))
			return "invalid file name: " + fileName;
		if (extensions != null && extensions.length > 0) {
			String lower = fileName.toLowerCase();
			for (String ext : extensions) {
				if (lower.endsWith("." + ext.toLowerCase()))
					return null;
			}
			return "invalid file type: " + fileName;
		}
		return null;
	}
}
