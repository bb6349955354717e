/* Stand-in for the host platform's data-access exception. */
package nc.bs.dao;

import nc.vo.pub.BusinessException;

public class DAOException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
