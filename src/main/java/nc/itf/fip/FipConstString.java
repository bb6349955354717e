package nc.itf.fip;

/**
 * 会计平台常量.
 */
public class FipConstString {

	/** 明细账（单据类型DL）的实体：[0]表头，[1]表体；与主机元数据中的实体标识一致. */
	public static final String[] ENTITIES_DL = { "fip.detailbook.head", "fip.detailbook.body" };

	/** 总账凭证的实体：[0]表头，[1]分录；与主机元数据中的实体标识一致. */
	public static final String[] ENTITIES_GL = { "gl.voucher.head", "gl.voucher.detail" };
}
