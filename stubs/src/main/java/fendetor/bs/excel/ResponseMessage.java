/* Stand-in for the host Excel-exchange answer for one imported row: its row text and the error, if any. */
package fendetor.bs.excel;

import java.io.Serializable;

public class ResponseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String resultDescription;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}
}
