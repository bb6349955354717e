/*
 * Extends IBillMessageInfo with an untyped getter and setter pair that carries platform info on a
 * target bill.
 */
package nc.pubitf.fip.external;

/**
 * 目标单据：携带平台生成它时所用的关联日志主键。
 */
public interface IDesBillMessageInfo extends IBillMessageInfo {

	Object getFipInfo();

	void setFipInfo(Object info);

}
