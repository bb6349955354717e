/* Stand-in for the host attachment service: stores the file under <tmpdir>/filestore/<storepath>/<key>_<name>. */
package fendetor.pubitf.platform.attachment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import standin.Host;
import uap.pub.fs.domain.basic.FileHeader;

public class AttachmentServiceStandin implements IAttachmentService {

	@Override
	public FileHeader upload(String filename, InputStream input, boolean override, long size, String storepath) {
		String pk = Host.newKey();
		File dir = new File(System.getProperty("java.io.tmpdir"), "filestore" + File.separator + storepath);
		File target = new File(dir, pk + "_" + new File(filename).getName());
		try (InputStream in = input) {
			dir.mkdirs();
			FileHeader header = new FileHeader();
			header.setPk(pk);
			header.setName(filename);
			header.setPath(target.getPath());
			header.setFileSize(Files.copy(in, target.toPath()));
			return header;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
