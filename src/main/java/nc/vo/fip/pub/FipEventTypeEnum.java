/*
 * Two event constants, each carrying a fixed lowercase source ID that getSourceId returns.
 */
package nc.vo.fip.pub;

/**
 * 会计平台发出的业务事件：事件源为目标单据（凭证）生成后、删除后.
 */
public enum FipEventTypeEnum {

	FIP_AFTER_INSERT_VOUCHER("fip_after_insert_voucher"),

	FIP_AFTER_DELETE_VOUCHER("fip_after_delete_voucher");

	private final String sourceId;

	private FipEventTypeEnum(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId() {
		return sourceId;
	}
}
