/* Stand-in for the host Excel-import log service: one row in pub_excelimportlog per import. */
package fendetor.bs.excel.plugin;

import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;

import fendetor.bs.excel.ResponseMessage;
import standin.Host;
import uap.pub.fs.domain.basic.FileHeader;

public class ImportLogServiceStandin implements IImportLogService {

	@Override
	public void insertImportLog(List<ResponseMessage> messages, FileHeader fileheader, String proname, String user,
			String filename, String begintime, String endtime, String billtype) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(Host.newKey());
		param.addParam(billtype);
		param.addParam(proname);
		param.addParam(user);
		param.addParam(filename);
		param.addParam(fileheader == null ? null : fileheader.getPk());
		param.addParam(begintime);
		param.addParam(endtime);
		param.addParam(messages == null ? 0 : messages.size() - 1);
		new BaseDAO().executeUpdate("insert into pub_excelimportlog (pk_importlog, billtype, proname, cuserid, filename,"
				+ " pk_file, begintime, endtime, errorcount) values (?,?,?,?,?,?,?,?,?)", param);
	}
}
