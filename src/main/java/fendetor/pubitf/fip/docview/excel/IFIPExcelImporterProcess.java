/*
 * Processes an uploaded Excel stream with request parameters, and tracks progress per bill type
 * and import sign through get, end and clear calls.
 */
package fendetor.pubitf.fip.docview.excel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import nc.vo.pub.BusinessException;

import fendetor.ui.trade.excelimport.ImportTypeDismatchException;

/**
 * 对照表Excel导入及导入进度
 */
public interface IFIPExcelImporterProcess {

	/**
	 * Declares file, type-mismatch, I/O and business exceptions, so callers must handle each.
	 */
	Object[] processExcelFile(Map<String, String[]> requestparam, String filename, InputStream inputstream)
			throws FileNotFoundException, ImportTypeDismatchException, IOException, BusinessException;

	String getExcelImporterProduce(String billtype, String importsign);

	void endExcelImporterProduce(String billtype, String importsign);

	void clearExcelImporterProduce(String billtype, String importsign);
}
