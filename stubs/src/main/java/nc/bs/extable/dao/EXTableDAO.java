/*
 * Stand-in for the host platform's extension-table DAO. The stand-in keeps no year-split
 * copies: every call works on the base table through BaseDAO.
 */
package nc.bs.extable.dao;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ResultSetProcessor;
import nc.vo.pub.SuperVO;

public class EXTableDAO {
	private final BaseDAO dao = new BaseDAO();

	public void deleteByPK(Class<? extends SuperVO> clazz, EXTableParam param, String[] pks) throws DAOException {
		dao.deleteByPKs(clazz, pks);
	}

	public void deleteByClause(Class<? extends SuperVO> clazz, String condition, SQLParameter sqlParam, EXTableParam param)
			throws DAOException {
		dao.deleteByClause(clazz, condition);
	}

	public int executeUpdate(String sql, EXTableParam[] params) throws DAOException {
		return dao.executeUpdate(sql);
	}

	public Object executeQuery(String sql, ResultSetProcessor processor, EXTableParam[] params) throws DAOException {
		return dao.executeQuery(sql, processor);
	}

	public String[] insertVOWithPK(SuperVO[] vos) throws DAOException {
		return dao.insertVOArrayWithPK(vos);
	}
}
