/*
 * Stand-in for the host platform's bill-action script base (N_<billtype>_<action>): runClass
 * creates the named class and calls the named method; each parameter "&key:type" is the value
 * put under key, of the named type.
 */
package nc.bs.pub.compiler;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public abstract class AbstractCompiler2 {
	protected PfParameterVO m_tmpVo;

	public abstract Object runComClass(PfParameterVO paraVo) throws BusinessException;

	protected Object runClass(String className, String method, String params, PfParameterVO vo,
			Hashtable<String, Object> keyHas) throws BusinessException {
		try {
			String[] specs = params.split(",");
			Class<?>[] types = new Class<?>[specs.length];
			Object[] args = new Object[specs.length];
			for (int i = 0; i < specs.length; i++) {
				String[] kv = specs[i].trim().substring(1).split(":");
				String type = kv[1].endsWith("[]") ? "[L" + kv[1].substring(0, kv[1].length() - 2) + ";" : kv[1];
				types[i] = Class.forName(type);
				args[i] = keyHas == null ? null : keyHas.get(kv[0]);
			}
			Class<?> c = Class.forName(className);
			return c.getMethod(method, types).invoke(c.getDeclaredConstructor().newInstance(), args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof BusinessException)
				throw (BusinessException) e.getCause();
			throw new BusinessException(e.getCause().getMessage(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
