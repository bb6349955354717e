/* Stand-in for the host attachment (file store) service. */
package fendetor.pubitf.platform.attachment;

import java.io.InputStream;

import uap.pub.fs.domain.basic.FileHeader;

public interface IAttachmentService {

	FileHeader upload(String filename, InputStream input, boolean override, long size, String storepath);
}
