/* Stand-in for the host's exchange-platform answer: the XML document sent back. */
package nc.vo.pfxx.pub;

import org.w3c.dom.Document;

public class SendResult {
	private final Document backDoc;

	public SendResult(Document backDoc) {
		this.backDoc = backDoc;
	}

	public Document getBackDoc() {
		return backDoc;
	}
}
