/*
 * Mutable state for one Excel import run. init must be called first, because getBillDefination
 * reads from the stored configuration and throws NullPointerException without it. The line
 * counters are plain ints the caller updates. The caller replaces the response message per row
 * through resetCurrentResponseMessage. vos accumulates converted objects.
 */
package fendetor.dto.fip.docview.excel;

import java.util.ArrayList;
import java.util.List;

import fendetor.bs.excel.IXChangeContext;
import fendetor.bs.excel.ResponseMessage;
import fendetor.vo.excel.excelconfig.XChangeConfigInfo;
import fendetor.vo.excel.scheme.BillDefination;

/**
 * 会计平台Excel导入上下文：导入方案、进度行数、当前行的返回信息及收集的VO
 */
public class FIPXChangeContext<T> implements IXChangeContext {

	private XChangeConfigInfo configInfo;
	private int totallines;
	private int currentlines;
	private ResponseMessage currentResponseMessage;
	private List<T> vos = new ArrayList<T>();

	public void init(XChangeConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	@Override
	public BillDefination getBillDefination() {
		return configInfo.getBillDefination();
	}

	public int getTotallines() {
		return totallines;
	}

	public void setTotallines(int totallines) {
		this.totallines = totallines;
	}

	public int getCurrentlines() {
		return currentlines;
	}

	public void setCurrentlines(int currentlines) {
		this.currentlines = currentlines;
	}

	/**
	 * Until this is first called, getCurrentResponseMessage returns null.
	 */
	public void resetCurrentResponseMessage() {
		currentResponseMessage = new ResponseMessage();
	}

	@Override
	public ResponseMessage getCurrentResponseMessage() {
		return currentResponseMessage;
	}

	/**
	 * Returns the live list, so callers append to it directly.
	 */
	public List<T> getVos() {
		return vos;
	}
}
