/*
 * Reads a multilingual field. For language sequence 3 and field "name", it reads "name3" first and
 * falls back to "name" when that is null or blank; for sequence 1 or lower it reads "name"
 * directly.
 */
package nc.vo.fip.pub;

import nc.vo.ml.MultiLangContext;
import nc.vo.pub.SuperVO;

/**
 * 多语字段取值：取当前语种的字段（field、field2..field6），为空时取主语种.
 */
public class FipLangTool {

	public static String getCurrLangValue(SuperVO vo, String field) {
		int seq = MultiLangContext.getInstance().getCurrentLangSeq();
		Object value = seq > 1 ? vo.getAttributeValue(field + seq) : null;
		if (value == null || value.toString().trim().length() == 0)
			value = vo.getAttributeValue(field);
		return value == null ? null : value.toString();
	}
}
