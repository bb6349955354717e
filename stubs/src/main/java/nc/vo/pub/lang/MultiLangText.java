/* Stand-in for the host platform's multi-language text: the text in each of six languages. */
package nc.vo.pub.lang;

import java.io.Serializable;

public class MultiLangText implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String[] texts = new String[6];

	public String getText() {
		return texts[0];
	}

	/** The text of language 0 or 1 (the main one) up to 6. */
	public String getText(int index) {
		return index >= 2 && index <= 6 && texts[index - 1] != null ? texts[index - 1] : texts[0];
	}

	public void setText(String text) {
		texts[0] = text;
	}

	public void setText2(String text) {
		texts[1] = text;
	}

	public void setText3(String text) {
		texts[2] = text;
	}

	public void setText4(String text) {
		texts[3] = text;
	}

	public void setText5(String text) {
		texts[4] = text;
	}

	public void setText6(String text) {
		texts[5] = text;
	}

	@Override
	public String toString() {
		return texts[0];
	}
}
