/*
 * Imports an uploaded CSV, XLS or XLSX file into document-view records. processExcelFile builds
 * and registers an exchange context from the request parameters, then copies the upload to a
 * temporary file. It parses the file through doImport and convert2VO into value objects and runs
 * each one through DocviewImportProcessor while publishing percent progress. It then translates
 * the collected DocViewVOs, stores the file, writes an import log and deletes the temporary copy.
 * Progress lives in InitEnvironment under userId + billType + sys_ts, the same key that the read,
 * finish and clear methods rebuild, so those callers must pass the same billtype and importsign.
 */
package fendetor.pubimpl.fip.viewdoc.excel;

import com.yonyou.cloud.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.ml.NCLangResOnserver;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.fip.pub.FipStringUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pfxx.exception.PfxxException;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ExtendedAggregatedValueObject;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import fendetor.bs.excel.ConfigInfoAnalyser;
import fendetor.bs.excel.ResponseMessage;
import fendetor.bs.excel.plugin.IImportLogService;
import fendetor.bs.fip.excel.DocviewImportProcessor;
import fendetor.bs.fip.excel.FIPExcelImportTranslator;
import fendetor.bs.fip.excel.InitEnvironment;
import fendetor.commons.collections.CollectionUtils;
import fendetor.dto.fip.docview.excel.FIPXChangeContext;
import fendetor.pubitf.fip.docview.excel.IFIPExcelImporterProcess;
import fendetor.pubitf.platform.attachment.IAttachmentService;
import fendetor.pubitf.trade.excelimport.ICSVDataFileManager;
import fendetor.pubitf.trade.excelimport.IXLSDataFileManager;
import fendetor.pubitf.trade.excelimport.IXLSXDataFileManager;
import fendetor.ui.trade.excelimport.AreaGroup;
import fendetor.ui.trade.excelimport.AreaGroup2VOsListAdpater;
import fendetor.ui.trade.excelimport.DataArea;
import fendetor.ui.trade.excelimport.DataArea2VOsListAdpater;
import fendetor.ui.trade.excelimport.ImportTypeDismatchException;
import fendetor.ui.trade.excelimport.InputItem;
import fendetor.ui.trade.excelimport.InputItemCreator;
import fendetor.ui.trade.excelimport.parser.CSVLineParser2;
import fendetor.ui.trade.excelimport.parser.DataFileStateParser;
import fendetor.ui.trade.excelimport.parser.ParserUtil;
import fendetor.vo.excel.excelconfig.XChangeConfigInfo;
import fendetor.vo.excel.pub.ExcelConstants;
import fendetor.vo.excel.scheme.BillDefination;
import fendetor.vo.excel.util.PfxxUtils;
import fendetor.vo.excel.util.PropertyConvertorUtils;

import uap.pub.fs.domain.basic.FileHeader;

/**
 * FIP导入Excel功能
 *
 */
public class FIPExcelImporterProcess implements IFIPExcelImporterProcess {

    private static final String CSV_SUFFIX = ".csv";
    private static final String XLS_SUFFIX = ".xls";
    private static final String XLSX_SUFFIX = ".xlsx";
    /**
     * One line-parser instance is shared by every doImport call, wrapped in a new
     * DataFileStateParser each time.
     */
    private static final CSVLineParser2 LINE_FORMAT_STRATEGE = new CSVLineParser2();
    private static final String ATTACHPATH = "exceltemp";


    /**
     * 导入文件
     */
    public Object[] processExcelFile(Map<String, String[]> requestparam, String filename, InputStream inputstream)
            throws FileNotFoundException, ImportTypeDismatchException, IOException, BusinessException {
        // Index 0 of the result holds the response messages, and index 1 holds the translated
        // records as a list, or null when translation returns null. Every key read here must be
        // present, since only the first value of each is used. beanIDs and fields are
        // comma-separated.
        Object[] result = new Object[2];
        String setOfBook = requestparam.get("setOfBook")[0].toString();
        String orgType = requestparam.get("orgType")[0].toString();
        String pk_org = requestparam.get("pk_org")[0].toString();
        String[] beanIDs = requestparam.get("beanIDs")[0].split(",");
        String[] fields = requestparam.get("fields")[0].split(",");
        String billtype = requestparam.get("billType")[0].toString();
        String importSign = requestparam.get("sys_ts")[0].toString();
        // The start and end times formatted with this pattern are passed to the import log.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        String ts = sdf.format(new Date());
        // The context is built and registered before the file is read, because the per-row
        // processor and the translator both work through it.
        FIPXChangeContext<DocViewVO> context = this.initConfigInfo(requestparam);
        File localFile = this.writeInputStreamToFile(requestparam, filename, inputstream);
        BillDefination billdefination = context.getBillDefination();
        DocviewImportProcessor importprocess = new DocviewImportProcessor();
        String proname = PropertyConvertorUtils.getProcessBillType(billdefination);
        List<InputItem> inputitems = InputItemCreator.getInputItems(billdefination);
        // An empty result is rejected with a localized BusinessException, and nothing is logged.
        List<ExtendedAggregatedValueObject> vos = this.doImport(localFile, inputitems);
        if (CollectionUtils.isEmpty(vos)) {
            throw new BusinessException(NCLangResOnserver.getInstance().getStrByID("excelimport", "ExcelImporter-000015"));
        } else {
            // The first message is a blank placeholder. Later entries are added only for rows
            // whose processing left a non-empty result description.
            List<ResponseMessage> responseMessages = new ArrayList<>();
            ResponseMessage responsemessage = new ResponseMessage();
            responseMessages.add(responsemessage);
            int currentSequence = 1;
            context.setTotallines(vos.size());
            for (ExtendedAggregatedValueObject extendaggvalue : vos) {
                // Progress is published before each row is processed, so with 4 rows the stored
                // values run "25", "50", "75", "100".
                this.setProcessDecima(currentSequence, vos.size(), billtype + importSign);
                context.resetCurrentResponseMessage();
                // Each row's message content is its one-based sequence number, which ties log
                // entries back to rows.
                context.getCurrentResponseMessage().setContent(currentSequence + "");
                context.setCurrentlines(currentSequence);
                importprocess.ProcessRequest(extendaggvalue, context);
                if (!FipStringUtils.isEmpty(context.getCurrentResponseMessage().getResultDescription())) {
                    responseMessages.add(context.getCurrentResponseMessage());
                }
                ++currentSequence;
            }
            FIPExcelImportTranslator<DocViewVO> tranlator = new FIPExcelImportTranslator();
            // Translation takes every record the processor collected in the context, together with
            // the org, bean IDs, field names, set of books and org type.
            DocViewVO[] afterVOs = tranlator.translate(pk_org, beanIDs, fields, context.getVos().toArray(new DocViewVO[0]), setOfBook, orgType);
            String endtime = sdf.format(new Date());
            try {
                String cuserid = InvocationInfoProxy.getInstance().getUserId();
                FileHeader fileheader;
                // The temporary file is reopened because the uploaded stream was consumed and
                // closed while copying.
                try (InputStream fileinput = new FileInputStream(localFile)) {
                    fileheader = this.writetoFileStore(filename, fileinput, "exceltemp");
                }
                ((IImportLogService) NCLocator.getInstance().lookup(IImportLogService.class)).insertImportLog(responseMessages, fileheader, proname, cuserid, localFile.getName(), ts, endtime, billtype);
            } catch (Exception e) {
                // A failure to store the file or to write the log is only logged, so the import
                // result is still returned.
                Logger.error(e.getMessage());
            } finally {
                // The temporary copy is deleted whether or not storing and logging succeeded.
                localFile.delete();
            }
            result[0] = responseMessages;
            if (afterVOs != null) {
                result[1] = Arrays.asList(afterVOs);
            } else {
                result[1] = null;
            }
            return result;
        }
    }

    /**
     * Turns current/lenght into a whole percentage with the "0" pattern, whose default half-even
     * rounding gives 1 of 3 → "33" and 2 of 3 → "67". The key is the current user id plus the
     * caller's suffix.
     */
    private void setProcessDecima(int current, int lenght, String userKEY) {
        NumberFormat formatter = new DecimalFormat("0");
        Double x = new Double((double) current * 1.0D / ((double) lenght * 1.0D)) * 100.0D;
        String xx = formatter.format(x);
        this.getInitEnv().setProgress(InvocationInfoProxy.getInstance().getUserId() + userKEY, xx);
    }

    /**
     * Reads the value written by setProcessDecima. The key must join the current user with the
     * same billtype and importsign the import used.
     */
    public String getExcelImporterProduce(String billtype, String importsign) {
        String userKEY = InvocationInfoProxy.getInstance().getUserId() + billtype + importsign;
        return this.getInitEnv().getProgress(userKEY);
    }

    /**
     * Stores "100" under the same per-user key, which marks the import as finished for anyone
     * polling.
     */
    public void endExcelImporterProduce(String billtype, String importsign) {
        String userKEY = InvocationInfoProxy.getInstance().getUserId() + billtype + importsign;
        this.getInitEnv().setProgress(userKEY, "100");
    }

    /**
     * Removes the progress entry built from the same user, billtype and importsign key.
     */
    public void clearExcelImporterProduce(String billtype, String importsign) {
        String userKEY = InvocationInfoProxy.getInstance().getUserId() + billtype + importsign;
        this.getInitEnv().clearProgress(userKEY);
    }

    private FIPXChangeContext<DocViewVO> initConfigInfo(Map<String, String[]> requestparam) throws PfxxException {
        // The configuration comes from the request parameters alone; the second argument is null.
        XChangeConfigInfo xchangeconfiginfo = ConfigInfoAnalyser.initConfigInfo(requestparam, (String) null);
        FIPXChangeContext<DocViewVO> context = new FIPXChangeContext();
        context.init(xchangeconfiginfo);
        PfxxUtils.registerContext(context);
        return context;
    }

    private InitEnvironment getInitEnv() {
        return InitEnvironment.getInstance();
    }

    private File writeInputStreamToFile(Map<String, String[]> requestparam, String webfilename, InputStream inputstream) throws IOException {
        // The temporary directory is created on first use and given read, write and execute
        // permission.
        File worktempDir = new File(ExcelConstants.EXCEL_TEMP_PATHS);
        if (!worktempDir.exists()) {
            worktempDir.mkdirs();
            worktempDir.setExecutable(true);
            worktempDir.setReadable(true);
            worktempDir.setWritable(true);
        }

        String billtype = requestparam.get("billType")[0];
        String suffix = this.getTmpExcelFileSuffix(webfilename);
        String userid = InvocationInfoProxy.getInstance().getUserId();
        // The prefix joins the user id, bill type and a second-resolution timestamp with the
        // original file name. createTempFile then adds a unique part and the suffix, so the stored
        // name keeps the extension that doImport dispatches on.
        String clientAddress = this.getTmpFileName(userid, billtype) + "_" + webfilename;
        File tmpFile = File.createTempFile(clientAddress, suffix, worktempDir);
        tmpFile.setExecutable(false);
        tmpFile.setReadable(true);
        tmpFile.setWritable(true);
        Logger.info("write template file: " + tmpFile.getAbsolutePath());
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
        Throwable outerError = null;

        try {
            InputStream input = inputstream;
            Throwable innerError = null;

            try {
                // Each call reads at most 1000 bytes into the 1024-byte buffer and writes exactly
                // the count read, until end of stream.
                byte[] buffer = new byte[1024];

                int length;
                while ((length = input.read(buffer, 0, 1000)) != -1) {
                    fos.write(buffer, 0, length);
                }
            } catch (Throwable readError) {
                innerError = readError;
                throw readError;
            } finally {
                // The caller's input stream is closed here, as the file stream is below. A close
                // failure after an earlier error is attached as suppressed, so the first error is
                // the one that propagates.
                if (input != null) {
                    if (innerError != null) {
                        try {
                            input.close();
                        } catch (Throwable closeError) {
                            innerError.addSuppressed(closeError);
                        }
                    } else {
                        input.close();
                    }
                }

            }
        } catch (Throwable writeError) {
            outerError = writeError;
            throw writeError;
        } finally {
            if (fos != null) {
                if (outerError != null) {
                    try {
                        fos.close();
                    } catch (Throwable closeError) {
                        outerError.addSuppressed(closeError);
                    }
                } else {
                    fos.close();
                }
            }

        }

        return tmpFile;
    }

    private String getTmpExcelFileSuffix(String webfilename) {
        // A name that does not end in .csv, .xls or .xlsx, ignoring case, raises a wrapped
        // business exception with a localized message.
        if (!isSuffixRight(webfilename)) {
            ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-2-0013"));
        }

        String path = webfilename.toLowerCase();
        String suffix = null;
        if (path.endsWith(".csv")) {
            suffix = ".csv";
        } else if (path.endsWith(".xlsx")) {
            suffix = ".xlsx";
        } else {
            suffix = ".xls";
        }

        return suffix;
    }

    private String getTmpFileName(String userid, String billtype) {
        // A blank user id or bill type collapses to empty text, so the name still carries the
        // yyyyMMdd_HHmmss timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        if (StringUtils.isBlank(userid)) {
            userid = "";
        }

        if (StringUtils.isBlank(billtype)) {
            billtype = "";
        }

        return userid + billtype + sdf.format(new Date()).toString();
    }

    private static boolean isSuffixRight(String webfilename) {
        return isXLSXFile(webfilename) || isCSVFile(webfilename) || isXLSFile(webfilename);
    }

    private static boolean isCSVFile(String webfilename) {
        String name = webfilename.toLowerCase();
        return name.endsWith(".csv");
    }

    private static boolean isXLSFile(String webfilename) {
        String name = webfilename.toLowerCase();
        return name.endsWith(".xls");
    }

    private static boolean isXLSXFile(String webfilename) {
        String name = webfilename.toLowerCase();
        return name.endsWith(".xlsx");
    }

    private List<ExtendedAggregatedValueObject> doImport(File file, List<InputItem> inputItems)
            throws FileNotFoundException, IOException, ImportTypeDismatchException, BusinessException {
        // A name matching none of the three extensions leaves lines empty. The temporary files
        // written by this class always carry one of them.
        List<String> lines = new ArrayList();
        if (file == null) {
            return null;
        } else {
            String filename = file.getName().toLowerCase();
            // Each format has its own file manager, looked up through NCLocator, which returns the
            // file's content as text lines.
            if (filename.endsWith(".xlsx")) {
                lines = ((IXLSXDataFileManager) NCLocator.getInstance().lookup(IXLSXDataFileManager.class)).readData(file);
            } else if (filename.endsWith(".xls")) {
                lines = ((IXLSDataFileManager) NCLocator.getInstance().lookup(IXLSDataFileManager.class)).readData(file);
            } else if (filename.endsWith(".csv")) {
                lines = ((ICSVDataFileManager) NCLocator.getInstance().lookup(ICSVDataFileManager.class)).readData(file);
            }

            // Lines are split into data areas against the input items derived from the bill
            // definition. A null group makes this method return null.
            DataFileStateParser parser = new DataFileStateParser(LINE_FORMAT_STRATEGE);
            AreaGroup group = parser.parse(lines.toArray(new String[0]), inputItems);
            if (group == null) {
                return null;
            } else {
                return this.convert2VO(group);
            }
        }
    }

    private List<ExtendedAggregatedValueObject> convert2VO(AreaGroup group) {
        // A single area that ParserUtil reports as the head table is adapted on its own. Any other
        // layout goes through the group adapter.
        if (this.isSingleHeadAreaWithMultiLinesMode(group)) {
            DataArea headArea = (DataArea) group.getAreas().get(0);
            return new DataArea2VOsListAdpater(headArea);
        } else {
            return new AreaGroup2VOsListAdpater(group);
        }
    }

    private boolean isSingleHeadAreaWithMultiLinesMode(AreaGroup group) {
        return group.getAreas().size() == 1 && ParserUtil.isHeadTable(((DataArea) group.getAreas().get(0)).getName());
    }

    private FileHeader writetoFileStore(String webfilename, InputStream inputstream, String storepath) {
        // Returns the file header that processExcelFile passes into the import log.
        FileHeader fileheader = ((IAttachmentService) NCLocator.getInstance().lookup(IAttachmentService.class)).upload(webfilename, inputstream, false, 0, storepath);
        return fileheader;
    }

}
