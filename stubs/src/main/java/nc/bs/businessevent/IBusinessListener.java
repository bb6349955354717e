/* Stand-in for the platform's business event listener. */
package nc.bs.businessevent;

import nc.vo.pub.BusinessException;

public interface IBusinessListener {

	void doAction(IBusinessEvent event) throws BusinessException;
}
