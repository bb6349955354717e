/*
 * Saves and queries control schemes, one row per source bill type, destination bill type and org.
 * Saving first deletes every stored row for each incoming key, then inserts the whole array. A
 * resave therefore replaces the old schemes instead of adding to them.
 */
package nc.impl.fip.ctrl;

import java.util.Collection;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.itf.fip.ctrl.IFipControlScheme;
import nc.vo.fip.ctrl.ControlSchemeVO;
import nc.vo.pub.BusinessException;

public class FipControlSchemeImpl implements IFipControlScheme {

	@Override
	public ControlSchemeVO[] save(ControlSchemeVO[] vos) throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		// All deletes finish before the single insertVOArray. Two entries in vos with the same key
		// are therefore both inserted.
		for (ControlSchemeVO vo : vos) {
			deleteOldScheme(vo);
		}
		baseDAO.insertVOArray(vos);
		return vos;
	}

	private void deleteOldScheme(ControlSchemeVO vo) throws DAOException {
		BaseDAO baseDAO = new BaseDAO();
		StringBuilder sb = new StringBuilder();
		// The three values are escaped and quoted into the delete clause, for example
		// src_billtype='X' and des_billtype='Y' and pk_org='Z'.
		sb.append(" src_billtype='").append(escapeSql(vo.getSrc_billtype())).append("' and ")
			.append("des_billtype").append("='").append(escapeSql(vo.getDes_billtype())).append("' and ")
			.append("pk_org").append("='").append(escapeSql(vo.getPk_org())).append("' ");
		baseDAO.deleteByClause(ControlSchemeVO.class, sb.toString());
	}

	@Override
	public ControlSchemeVO[] queryByVO(ControlSchemeVO qvo) throws BusinessException {
		Collection retrieve = new BaseDAO().retrieve(qvo, true);
		// When nothing matches, the result is null rather than an empty array.
		return (ControlSchemeVO[]) (retrieve != null && !retrieve.isEmpty() ? retrieve.toArray(new ControlSchemeVO[0]) : null);
	}

	// 转义单引号，用于拼接到SQL字符串常量中
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
