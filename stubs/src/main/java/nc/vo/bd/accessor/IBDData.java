/* Stand-in for the base-data module's document row as its accessors answer it: key, code, name. */
package nc.vo.bd.accessor;

import nc.vo.pub.lang.MultiLangText;

public interface IBDData {
	String getPk();

	String getCode();

	MultiLangText getName();
}
