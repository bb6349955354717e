/*
 * Holds one process-wide map from a user key to a progress string. Unknown keys read as "0.00",
 * and clearing stores "0.00" rather than removing the key. setHashValue replaces the whole map, so
 * earlier progress entries are lost for every caller.
 */
package fendetor.bs.fip.excel;

import java.util.Hashtable;

/*用于在前台和后台之间同步公共的导入进度值
 * */
public class InitEnvironment {
    //static单例
    private static InitEnvironment instance = new InitEnvironment();
    //用于临时存放关键字，以及进度
    private Hashtable m_hashValue = new Hashtable();
    //构造函数，用于单例设计模式；
    private InitEnvironment() {
        super();
    }

    public Hashtable getHashValue() {
        return m_hashValue;
    }
    //单例模式；
    public static InitEnvironment getInstance() {
        return instance;
    }

    public void setHashValue(Hashtable _hashValue) {
    	m_hashValue = _hashValue;
    }
    //根据key获取进度值
    public String getProgress(String userKEY) {
        return m_hashValue.get(userKEY) == null ? "0.00" : (String) m_hashValue.get(userKEY);
    }
    //清空该进度值
    public void clearProgress(String userKEY) {
        m_hashValue.put(userKEY, "0.00");
    }
    //设置该进度值
    public void setProgress(String userKEY, String iProgress) {
        m_hashValue.put(userKEY, iProgress);
    }
}
