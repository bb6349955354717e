/* Stand-in for the host platform's batch of rows to add, update and delete in one save. */
package nc.vo.bd.meta;

public class BatchOperateVO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private Object[] addObjs;
	private Object[] updObjs;
	private Object[] delObjs;
	private int[] addIndexs;
	private int[] updIndexs;

	public Object[] getAddObjs() {
		return addObjs;
	}

	public void setAddObjs(Object[] addObjs) {
		this.addObjs = addObjs;
	}

	public Object[] getUpdObjs() {
		return updObjs;
	}

	public void setUpdObjs(Object[] updObjs) {
		this.updObjs = updObjs;
	}

	public Object[] getDelObjs() {
		return delObjs;
	}

	public void setDelObjs(Object[] delObjs) {
		this.delObjs = delObjs;
	}

	public int[] getAddIndexs() {
		return addIndexs;
	}

	public void setAddIndexs(int[] addIndexs) {
		this.addIndexs = addIndexs;
	}

	public int[] getUpdIndexs() {
		return updIndexs;
	}

	public void setUpdIndexs(int[] updIndexs) {
		this.updIndexs = updIndexs;
	}
}
