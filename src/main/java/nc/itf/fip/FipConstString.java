package nc.itf.fip;

/**
 * 会计平台常量.
 */
public class FipConstString {

	/** 明细账（单据类型DL）的实体：[0]表头，[1]表体；与主机元数据中的实体标识一致. */
	public static final String[] ENTITIES_DL = { "fip.detailbook.head", "fip.detailbook.body" };

	/** 总账凭证的实体：[0]表头，[1]分录；与凭证模板行的目标实体一致. */
	public static final String[] ENTITIES_GL = { "7208fc33-cd8e-4b2b-bfe3-cb58f153f351", "e0d73d2d-63fa-4162-a417-adf7d2fe9fb9" };
}
