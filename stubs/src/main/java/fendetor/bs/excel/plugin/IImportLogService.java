/* Stand-in for the host Excel-import log service. */
package fendetor.bs.excel.plugin;

import java.util.List;

import nc.vo.pub.BusinessException;

import fendetor.bs.excel.ResponseMessage;
import uap.pub.fs.domain.basic.FileHeader;

public interface IImportLogService {

	void insertImportLog(List<ResponseMessage> messages, FileHeader fileheader, String proname, String user,
			String filename, String begintime, String endtime, String billtype) throws BusinessException;
}
