/*
 * Outcome of saving one target bill: a success flag, the FipSaveResultVO when it succeeded and an
 * error message when it failed. The three fields are set independently, so nothing here keeps them
 * consistent.
 */
package nc.vo.fip.external;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;

/**
 * 逐单保存目标单据的结果：是否成功、成功时的保存结果、失败时的错误信息.
 */
public class DesBillSaveResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A UFBoolean rather than a primitive, so it stays null until set and callers must handle that
	 * case as well as true and false.
	 */
	private UFBoolean isSuccess;

	private FipSaveResultVO resultVO;

	private String errMsg;

	public UFBoolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(UFBoolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public FipSaveResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(FipSaveResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
