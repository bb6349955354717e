/* Stand-in for the host platform's key generator: fresh 20-character keys. */
package nc.jdbc.framework.generator;

import standin.Host;

public class SequenceGenerator {
	public SequenceGenerator(String dataSource) {
	}

	public String[] generate(String corpPk, int count) {
		String[] keys = new String[count];
		for (int i = 0; i < count; i++)
			keys[i] = Host.newKey();
		return keys;
	}
}
