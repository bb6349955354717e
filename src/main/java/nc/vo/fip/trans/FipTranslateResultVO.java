/*
 * Pairs a list of produced target units with an error message. Both start as null, and nothing
 * here stops both from being set at once.
 */
package nc.vo.fip.trans;

import java.io.Serializable;
import java.util.List;

/**
 * 一条来源数据的转换结果：生成的目标单据，或失败信息。
 */
public class FipTranslateResultVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FipTransVO> desBills;
	private String errorMsg;

	public List<FipTransVO> getDesBills() {
		return desBills;
	}

	public void setDesBills(List<FipTransVO> desBills) {
		this.desBills = desBills;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
