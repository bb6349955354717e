/* Stand-in for the host exchange platform's (PFXX) error. */
package nc.vo.pfxx.exception;

import nc.vo.pub.BusinessException;

public class PfxxException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public PfxxException(String message) {
		super(message);
	}
}
