/*
 * Stand-in for the host platform's service locator. Services are found by interface or by
 * name in two registries on the class path: the module's (fip-services.properties) and the
 * stand-ins' (host-services.properties), each "name = implementation class". Each
 * implementation is created once; a service reached through an interface runs each call in
 * the caller's transaction, or in one of its own (standin.Host.inTransaction); a "_RequiresNew"
 * method's work is undone alone when it throws (standin.Host.inNewTransaction).
 */
package nc.bs.framework.common;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.Host;

public class NCLocator {
	private static final String[] REGISTRIES = { "fip-services.properties", "host-services.properties" };

	private static final NCLocator INSTANCE = new NCLocator();

	private final Properties registry = new Properties();

	private final Map<String, Object> services = new ConcurrentHashMap<>();

	private NCLocator() {
		for (String name : REGISTRIES) {
			try (InputStream in = NCLocator.class.getClassLoader().getResourceAsStream(name)) {
				if (in != null)
					registry.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + name, e);
			}
		}
	}

	public static NCLocator getInstance() {
		return INSTANCE;
	}

	/** A locator for another server (by the given settings): one process holds every server here. */
	public static NCLocator getInstance(Properties settings) {
		return INSTANCE;
	}

	public <T> T lookup(Class<T> type) {
		return type.cast(lookup(type.getName()));
	}

	public Object lookup(String name) {
		String impl = registry.getProperty(name);
		if (impl == null)
			throw new IllegalArgumentException("no service registered under " + name);
		return services.computeIfAbsent(name, n -> create(impl.trim()));
	}

	/** The registered name that is, or ends with, the given full or simple name; null if none. */
	public String registeredName(String name) {
		if (registry.containsKey(name))
			return name;
		for (String key : registry.stringPropertyNames()) {
			if (key.endsWith("." + name))
				return key;
		}
		return null;
	}

	private static Object create(String implName) {
		Object impl;
		try {
			impl = Class.forName(implName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + implName, e);
		}
		Set<Class<?>> interfaces = new LinkedHashSet<>();
		for (Class<?> c = impl.getClass(); c != null; c = c.getSuperclass())
			interfaces.addAll(java.util.Arrays.asList(c.getInterfaces()));
		if (interfaces.isEmpty())
			return impl;
		return Proxy.newProxyInstance(impl.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
				(proxy, method, args) -> {
					java.util.concurrent.Callable<Object> call = () -> {
						try {
							return method.invoke(impl, args);
						} catch (InvocationTargetException e) {
							throw rethrow(e.getCause());
						}
					};
					return method.getName().endsWith("_RequiresNew") ? Host.inNewTransaction(call) : Host.inTransaction(call);
				});
	}

	private static Exception rethrow(Throwable t) {
		if (t instanceof Error)
			throw (Error) t;
		return (Exception) t;
	}
}
