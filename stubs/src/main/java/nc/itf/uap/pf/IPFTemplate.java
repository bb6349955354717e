/* Stand-in for the host's template assignment service. */
package nc.itf.uap.pf;

import nc.vo.pub.BusinessException;

public interface IPFTemplate {

	/** Points the system templates of a function node from one template to another. */
	void resetSystemplateID(String funnode, String oldTemplateID, String newTemplateID) throws BusinessException;
}
