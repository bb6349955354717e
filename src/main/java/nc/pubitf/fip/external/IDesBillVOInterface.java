package nc.pubitf.fip.external;

/**
 * 目标单据VO标记接口。
 */
public interface IDesBillVOInterface {
}
