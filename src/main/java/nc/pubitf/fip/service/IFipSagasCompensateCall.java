/*
 * Declares one compensation entry point driven by a Serializable parameter map.
 */
package nc.pubitf.fip.service;

import java.io.Serializable;
import java.util.Map;

/**
 * 事务补偿：回滚生成（generate_rollback）或删除（delete_rollback）.
 */
public interface IFipSagasCompensateCall {

	public void doSagasCompensate(Map<String, Serializable> map);
}
