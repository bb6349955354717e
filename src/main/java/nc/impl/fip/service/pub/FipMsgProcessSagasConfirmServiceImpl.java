/*
 * Handles the confirm step of the forward voucher flow. successCall starts a new saga, stamps the
 * operating logs with flag 12 and the saga ids, saves them, and pushes the generated bills to the
 * message queue through generateDestBill_RequiresNew. If that fails, the logs are set to 13 with
 * an error text and a new batch number, and the error is pushed. A failure while pushing is
 * retried once with that failure's own message.
 */
package nc.impl.fip.service.pub;

import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.fip.cache.memcache.TxBillDataCache;
import nc.itf.fip.opreatinglog.IOperatingLog;
import nc.pub.fip.pubtools.FipBSCacheCleaner;
import nc.pub.fip.pubtools.SagasUtil;
import nc.pub.fip.pubtools.TxBillAndDetailBookCacheCleaner;
import nc.pubitf.fip.service.IFipMsgProcessSagasConfirmCallService;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.ArrayUtils;

/**
 * fip正向流程 confirm 实现类
 *
 */
public class FipMsgProcessSagasConfirmServiceImpl implements IFipMsgProcessSagasConfirmCallService
{

	/**
	 * success成功回调方法：<br>
	 * 更新操作日志状态，并将生成的业务单据推送至消息队列
	 */
	public void successCall(Map<String, Serializable> paramMap)
	{
		// The message list, the logs and the optional bills are read from the map filled in
		// earlier in the flow.
		ArrayList<FipMessageVO> fipmessagevos = (ArrayList<FipMessageVO>) paramMap.get("fipmessagevos");
		OperatingLogVO[] logvos = (OperatingLogVO[]) paramMap.get("logvos");
		AggTXBillVO[] txBillVOs = paramMap.get("txbills") == null ? null : (AggTXBillVO[]) paramMap.get("txbills");

		List<String> pks = new ArrayList<String>();
		try
		{
			// 设置gtxid
			NCCSagas.startNewSaga();
			String gtxid = NCCSagas.getGtxid();
			String ltxid = NCCSagas.getTxid();

			// 更新操作日志状态及事务号
			if (logvos != null && logvos.length > 0)
			{
				for (OperatingLogVO logvo : logvos)
				{
					// Flag 12 marks that confirm was reached; the saga ids link each log to this
					// transaction.
					logvo.setOperateflag(12);
					logvo.setSaga_gtxid(gtxid);
					logvo.setSaga_btxid(ltxid);
				}
			}
			NCLocator.getInstance().lookup(IOperatingLog.class).update_RequiresNew(logvos);
			// 清理缓存
			FipBSCacheCleaner.clearAllCache();
			TxBillAndDetailBookCacheCleaner.clearAllCache();

			// 通过服务代理调用新事务方法
			nc.pubitf.fip.service.IFipMsgProcessSagasConfirmCallService service =
					NCLocator.getInstance().lookup(nc.pubitf.fip.service.IFipMsgProcessSagasConfirmCallService.class);

			// The call goes through the looked-up service rather than this, so the method's
			// RequiresNew handling is applied.
			service.generateDestBill_RequiresNew(fipmessagevos, logvos, txBillVOs);
		}
		catch (Exception ex)
		{
			Logger.error("### FIP正向流程 Confirm DEBUG ###", ex);
			String sagas_business_batch_no = SagasUtil.generateUID();
			try
			{
				// The text is a localized prefix plus the exception message; with no message the
				// cause's message is used, and with neither only the prefix and colon remain.
				String errMsg = NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0702") + "："
						+ (ex.getMessage() == null ? ex.getCause() == null ? "" : ex.getCause().getMessage()
								: ex.getMessage());
				// 保存异常消息
				if (logvos != null && logvos.length > 0)
				{
					for (OperatingLogVO logvo : logvos)
					{
						if (logvo != null)
						{
							pks.add(logvo.getSrc_relationid());
							// Flag 13 marks a failure during voucher generation; null entries are
							// skipped, so pks lists only the logs that were updated.
							logvo.setOperateflag(13);
							logvo.setOpmessage(errMsg);
							// 增加异常批次号，方便异常查询时，根据批次号筛选异常数据
							logvo.setBatchno(sagas_business_batch_no);
						}
					}
				}
				// 更新日志表为 生成凭证发生异常
				NCLocator.getInstance().lookup(IOperatingLog.class).update_RequiresNew(logvos);

				processErrorMsg(pks, "generate_forward", errMsg, sagas_business_batch_no);
			}
			catch (Exception e)
			{
				Logger.error(e.getMessage(), e);

				// 保存异常消息
				try
				{
					String errMsg = NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0702") + "："
							+ (e.getMessage() == null ? e.getCause() == null ? "" : e.getCause().getMessage()
									: e.getMessage());
					// This retry reuses the same batch number and whatever pks were collected
					// before the first failure.
					processErrorMsg(pks, "generate_forward", errMsg, sagas_business_batch_no);
				}
				catch (BusinessException e1)
				{
					Logger.error(e1.getMessage(), e1);
				}
			}
		}

	}

	/**
	 * fail 失败回调方法
	 */
	public void failCall(Map<String, Serializable> paramMap)
	{
		// 不需要执行回调
	}

	/**
	 * 处理异常消息
	 */
	private void processErrorMsg(List<String> pks, String scene, String errMsg, String sagas_business_batch_no)
			throws BusinessException
	{
		// The error text is stored under both errMsg and msg, next to the batch number that ties
		// these rows together.
		Map<String, Object> errMap = new HashMap<String, Object>();
		errMap.put("pks", pks);
		errMap.put("scene", "generate_forward");
		errMap.put("errMsg", errMsg);
		errMap.put("msg", errMsg);
		// 增加异常批次号，方便异常查询时，根据批次号筛选异常数据
		errMap.put("sagas_business_batch_no", sagas_business_batch_no);
		SagasUtil.saveAndPushErrorMsg(errMap);
	}

	/**
	 * 在新事务中生成并推送业务单据
	 */
	@Override
	public void generateDestBill_RequiresNew(ArrayList<FipMessageVO> fipmessagevos, OperatingLogVO[] logvos,
			AggTXBillVO[] txBillVOs) throws BusinessException
	{
		// 清理缓存
		FipBSCacheCleaner.clearAllCache();
		// Caches are cleared again inside the new transaction so stale data from the caller is not
		// reused.
		TxBillAndDetailBookCacheCleaner.clearAllCache();

		// 缓存传入的业务单据
		if (ArrayUtils.isNotEmpty(txBillVOs))
		{
			// Bills passed from earlier in the flow are cached before the messages are pushed.
			TxBillDataCache.setCacheData(txBillVOs);
		}

		// 将生成的业务单据推送至消息队列
		new FipMessageBO().addMessageArray_microservice(fipmessagevos, logvos);
	}
}
