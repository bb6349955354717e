/*
 * Stand-in for the host Excel-export framework and its plug-in base: the framework takes the
 * scheme of the bill type, has the plug-in load and convert the bills, and writes the file
 * (.xls/.xlsx/.csv by its name) with the item keys as the first line.
 */
package fendetor.bs.excel.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ExtendedAggregatedValueObject;

import fendetor.bs.excel.ConfigInfoAnalyser;
import fendetor.itf.trade.excelimport.ExportDataInfo;
import fendetor.pubitf.trade.excelimport.ICSVDataFileManager;
import fendetor.pubitf.trade.excelimport.IXLSDataFileManager;
import fendetor.pubitf.trade.excelimport.IXLSXDataFileManager;
import fendetor.ui.trade.excelimport.InputItem;
import fendetor.ui.trade.excelimport.InputItemCreator;
import fendetor.ui.trade.excelimport.parser.CSVLineParser2;
import fendetor.vo.excel.scheme.BillDefination;

public abstract class AbstractExcelOutputProcessor {

	public abstract Object[] getObjectValueByPks(String[] pks) throws BusinessException;

	protected abstract ExportDataInfo getValue(Object[] vos, List<InputItem> exportItems, BillDefination billdefination)
			throws BusinessException;

	/** The framework's export: returns the written file, or null when there is nothing to export. */
	public String outputData(String billtype, String[] pks, String filename) throws BusinessException, IOException {
		BillDefination billdefination = ConfigInfoAnalyser.initConfigInfo(null, billtype).getBillDefination();
		List<InputItem> items = InputItemCreator.getInputItems(billdefination);
		Object[] vos = getObjectValueByPks(pks);
		if (vos == null)
			return null;
		ExportDataInfo info = getValue(vos, items, billdefination);
		CSVLineParser2 format = new CSVLineParser2();
		List<String> lines = new ArrayList<>();
		String[] cells = new String[items.size()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = items.get(i).getItemKey();
		lines.add(format.format(cells));
		for (ExtendedAggregatedValueObject vo : info.getVos()) {
			for (int i = 0; i < cells.length; i++) {
				Object v = vo.getHeadValue(items.get(i).getItemKey());
				cells[i] = v == null ? "" : v.toString();
			}
			lines.add(format.format(cells));
		}
		File file = new File(filename);
		String name = filename.toLowerCase();
		if (name.endsWith(".csv"))
			NCLocator.getInstance().lookup(ICSVDataFileManager.class).writeData(file, lines);
		else if (name.endsWith(".xlsx"))
			NCLocator.getInstance().lookup(IXLSXDataFileManager.class).writeData(file, lines);
		else
			NCLocator.getInstance().lookup(IXLSDataFileManager.class).writeData(file, lines);
		return file.getAbsolutePath();
	}
}
