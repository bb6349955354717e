/* Stand-in for the host file store's record of a stored file: its id, name, path and size. */
package uap.pub.fs.domain.basic;

import java.io.Serializable;

public class FileHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pk;
	private String name;
	private String path;
	private long fileSize;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
