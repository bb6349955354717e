/*
 * Declares importing conversion templates from a named input stream, returning a string result.
 */
package fendetor.pubitf.fip.transtemplate;

import java.io.InputStream;

import nc.vo.pub.BusinessException;

/**
 * 由XML压缩包导入转换模板.
 */
public interface ITranstemplateImportService {

	String doImport(String fileName, InputStream inputStream) throws BusinessException;
}
