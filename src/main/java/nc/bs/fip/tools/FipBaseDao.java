/*
 * Deletes VOs one at a time by primary key and returns the sum of affected row counts; a null
 * array gives 0.
 */
package nc.bs.fip.tools;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.SuperVO;

/**
 * 按主键删除VO，返回实际删除的行数(调用方据此判断数据是否已被他人修改).
 */
public class FipBaseDao {

	public int deleteVOArray(SuperVO[] vos) throws DAOException {
		int count = 0;
		if (vos == null) {
			return count;
		}
		BaseDAO dao = new BaseDAO();
		for (SuperVO vo : vos) {
			SQLParameter param = new SQLParameter();
			param.addParam(vo.getPrimaryKey());
			// Each VO supplies its own table and key column, so one array may hold VOs of
			// different tables.
			count += dao.executeUpdate("delete from " + vo.getTableName() + " where " + vo.getPKFieldName() + "=?", param);
		}
		return count;
	}
}
