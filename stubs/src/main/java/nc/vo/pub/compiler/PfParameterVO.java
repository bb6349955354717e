/* Stand-in for the host platform's bill-action parameter: the bills an action script runs on. */
package nc.vo.pub.compiler;

import nc.vo.pub.AggregatedValueObject;

public class PfParameterVO {
	public AggregatedValueObject[] m_preValueVos;
}
