/*
 * Formats a bill reference: ("D1", "0001") gives "[D1:0001]", and a null part prints as "null".
 */
package nc.vo.fip.pub;

/**
 * 会计平台公共工具
 */
public class FipPubTools {

	/**
	 * 错误信息中标明来源单据：[单据类型:单据号]
	 */
	public static String getPrefixErrMsg(String pk_billtype, String freedef1) {
		return "[" + pk_billtype + ":" + freedef1 + "]";
	}
}
