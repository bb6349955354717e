/*
 * Handles platform messages about source bills and the records they drive. sendMessages splits a
 * batch into delete and add messages; deletes go to FipMessageProcessor first, then addMessages
 * reads each source bill type's generation configs and, per config, records a summary relation,
 * generates target bills at once, or logs an ungenerated operation. getDesOrg resolves the target
 * organisation through organisation rules and formulas, and FipConvertServiceImpl also calls it.
 * The other public methods maintain operation logs and summary relations: removing initial logs,
 * generating after a confirmed forward transaction, and merging a group of source bills into
 * target bills.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.relation.FipRelationBO;
import nc.impl.fip.sumrelation.FipSumRelationBO;
import nc.itf.fip.cache.memcache.FipConfigCache;
import nc.itf.fip.orgrule.IOrgRuleService;
import nc.itf.fip.pub.FipBillVOAdapter;
import nc.itf.fip.pub.FipInterfaceCenter;
import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.itf.fip.trans.BOTranslateCenter;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.fip.external.IBillSumService;
import nc.pubitf.fip.external.IDesBillService;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.orgrule.OrgRuleVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.trans.FipTransVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

import fendetor.commons.lang.StringUtils;

/**
 * 会计平台消息处理：删除消息删掉来源单据的汇总关系、操作日志和关联关系；新增消息按来源单据的配置，
 * 实时生成的直接生成目标单据，汇总的记汇总关系，其余的记操作日志等待补生成。
 */
public class FipMessageBO {

	/** 操作日志：未生成 */
	private static final int FLAG_UNGENERATED = 0;

	/** 操作日志：初始化（正向生成事务确认前） */
	private static final int FLAG_INIT = 12;

	/** 生成方式：实时生成 */
	private static final int GENERATEMODE_SOON = 1;

	/**
	 * Same as the two-argument form with isSum false, so only each config's own summary flag
	 * decides summarising.
	 */
	public FipMsgResultVO[] sendMessages(FipMessageVO[] fipmessagevo) throws BusinessException {
		return sendMessages(fipmessagevo, false);
	}

	/**
	 * Returns null rather than an empty array when the input is null or empty or when nothing
	 * produced a result; messages of neither type are skipped.
	 */
	public FipMsgResultVO[] sendMessages(FipMessageVO[] fipmessagevo, boolean isSum) throws BusinessException {
		if (fipmessagevo == null || fipmessagevo.length == 0) {
			return null;
		}
		List<FipMessageVO> addlist = new ArrayList<FipMessageVO>();
		List<FipMessageVO> dellist = new ArrayList<FipMessageVO>();
		for (FipMessageVO vo : fipmessagevo) {
			if (vo.getMessagetype() == FipMessageVO.MESSAGETYPE_DEL) {
				dellist.add(vo);
			} else if (vo.getMessagetype() == FipMessageVO.MESSAGETYPE_ADD) {
				addlist.add(vo);
			}
		}
		List<FipMsgResultVO> rslist = new ArrayList<FipMsgResultVO>();
		// 先删后增
		if (!dellist.isEmpty()) {
			FipMsgResultVO[] delrs = FipMessageProcessor.processMessage(dellist.toArray(new FipMessageVO[0]));
			if (delrs != null) {
				rslist.addAll(Arrays.asList(delrs));
			}
		}
		if (!addlist.isEmpty()) {
			// All add messages together yield one result, appended after the delete results.
			rslist.add(addMessages(addlist, isSum));
		}
		return rslist.isEmpty() ? null : rslist.toArray(new FipMsgResultVO[0]);
	}

	/**
	 * 新增消息：按来源单据类型的每个生成配置定出目标单据类型和组织，汇总的记汇总关系，实时生成的生成目标单据，
	 * 其余的记未生成的操作日志。
	 */
	private FipMsgResultVO addMessages(List<FipMessageVO> messages, boolean isSum) throws BusinessException {
		// Collects every relation that passed the generation check, whichever of the three paths
		// it then takes.
		List<FipBasicRelationVO> relations = new ArrayList<FipBasicRelationVO>();
		List<SumRelationVO> sumlist = new ArrayList<SumRelationVO>();
		List<OperatingLogVO> loglist = new ArrayList<OperatingLogVO>();
		// 实时生成的：按 来源集团+来源单据类型+目标单据类型+目标组织 分组
		Map<String, List<FipBaseMessageVO>> soonmap = new LinkedHashMap<String, List<FipBaseMessageVO>>();
		// Holds the first relation seen for each group key; it stands for the whole group when
		// target bills are drawn.
		Map<String, FipBasicRelationVO> soonrelation = new HashMap<String, FipBasicRelationVO>();
		for (FipMessageVO message : messages) {
			FipRelationInfoVO src = message.getMessageinfo();
			// A source bill type with no configs contributes nothing for that message.
			ConfigVO[] configs = FipConfigCache.getCacheData(src.getPk_group(), src.getPk_billtype(), false);
			if (configs == null) {
				continue;
			}
			for (ConfigVO config : configs) {
				// A new relation per config, so one message can yield several relations, one per
				// config that passes.
				FipBasicRelationVO relation = new FipBasicRelationVO();
				relation.setSrcRelation(src);
				if (!isGenerate(config, relation, message.getBillVO())) {
					continue;
				}
				FipRelationInfoVO des = new FipRelationInfoVO();
				des.setPk_group(src.getPk_group());
				des.setPk_billtype(config.getDes_billtype());
				// The target organisation is resolved before the path is chosen, so summary,
				// realtime and log records all carry it.
				des.setPk_org(getDesOrg(relation, message.getBillVO(), config.getDes_billtype()));
				relation.setDesRelation(des);
				relations.add(relation);
				// A true isSum sends every config down the summary path, ahead of realtime
				// generation.
				if (isSum || UFBoolean.TRUE.equals(config.getIssum())) {
					sumlist.add(relation.convertToSumRelationVO());
				} else if (config.getGeneratemode() != null && config.getGeneratemode() == GENERATEMODE_SOON) {
					// Plain concatenation without separators; e.g. group G1, source type D0,
					// target type C0 and org O1 give the key G1D0C0O1.
					String key = src.getPk_group() + src.getPk_billtype() + des.getPk_billtype() + des.getPk_org();
					if (!soonmap.containsKey(key)) {
						soonmap.put(key, new ArrayList<FipBaseMessageVO>());
						soonrelation.put(key, relation);
					}
					// Messages keep arrival order within a group, and the LinkedHashMap keeps
					// groups in first-seen order.
					soonmap.get(key).add(message);
				} else {
					OperatingLogVO logvo = relation.convertToOperatingLogVO();
					logvo.setOperateflag(FLAG_UNGENERATED);
					loglist.add(logvo);
				}
			}
		}
		// Summary relations and ungenerated logs are written before any realtime generation runs.
		if (!sumlist.isEmpty()) {
			new FipSumRelationBO().insert(sumlist);
		}
		if (!loglist.isEmpty()) {
			new FipOperatingLogBO().insert(loglist.toArray(new OperatingLogVO[0]));
		}
		FipOperatingLogBO logbo = new FipOperatingLogBO();
		for (Map.Entry<String, List<FipBaseMessageVO>> entry : soonmap.entrySet()) {
			// One call per group, passing the representative relation with all of that group's
			// messages.
			logbo.drawSrcBillByBill(soonrelation.get(entry.getKey()), entry.getValue());
		}
		FipMsgResultVO rs = new FipMsgResultVO();
		// The result lists relations from all three paths, not just the generated ones.
		rs.setRelations(relations);
		return rs;
	}

	/**
	 * 平台设置是否生成：生成标志为1，或设置了过滤公式且单据满足过滤公式
	 */
	private boolean isGenerate(ConfigVO config, FipBasicRelationVO relation, Object billvo) throws BusinessException {
		// A non-blank filter formula decides alone: the generate flag is not consulted, and any
		// result other than Boolean true means no.
		if (StringUtils.isNotBlank(config.getLeachformula())) {
			FipRelationInfoVO src = relation.getSrcRelation();
			return Boolean.TRUE.equals(FipFormulaParser.getInstance().getParseValue(relation, billvo,
					config.getLeachformula(), src.getPk_group(), src.getPk_org(), -1));
		}
		// Without a formula, only a generate flag of exactly 1 means generate; null means no.
		return config.getGenerateflag() != null && config.getGenerateflag() == 1;
	}

	/**
	 * 目标组织：来源单据所在组织对该目标单据类型的组织规则（本组织的优先，其次集团的），取第一条适用的规则的组织公式；
	 * 没有规则时为来源组织。
	 */
	public String getDesOrg(FipBasicRelationVO relation, Object billvo, String des_billtype) throws BusinessException {
		FipRelationInfoVO src = relation.getSrcRelation();
		OrgRuleVO qvo = new OrgRuleVO();
		qvo.setPk_group(src.getPk_group());
		qvo.setPk_org(src.getPk_org());
		qvo.setSrc_billtype(src.getPk_billtype());
		qvo.setDes_billtype(des_billtype);
		// Rules are fetched for the source group, org, source type and target type, and their
		// returned order decides which applies first.
		OrgRuleVO[] rules = NCLocator.getInstance().lookup(IOrgRuleService.class).queryByVO(qvo, Boolean.TRUE);
		if (rules != null) {
			FipFormulaParser parser = FipFormulaParser.getInstance();
			for (OrgRuleVO rule : rules) {
				// A rule with a blank factor formula always applies; otherwise its factor formula
				// must evaluate to Boolean true.
				if (StringUtils.isBlank(rule.getFactorformula()) || Boolean.TRUE.equals(parser.getParseValue(relation,
						billvo, rule.getFactorformula(), src.getPk_group(), src.getPk_org(), -1))) {
					Object org = parser.getParseValue(relation, billvo, rule.getOrgformula(), src.getPk_group(),
							src.getPk_org(), -1);
					// The first applicable rule wins even when its org formula yields null, in
					// which case null is returned instead of the source org.
					return org == null ? null : org.toString();
				}
			}
		}
		// Reached when no rules come back or none applies.
		return src.getPk_org();
	}

	/**
	 * 消息的检查：不能为空，每条消息须有来源单据的单据类型和关系id。
	 */
	public void checkMessages(FipMessageVO[] fipmessagevo) throws BusinessException {
		if (fipmessagevo == null || fipmessagevo.length == 0) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0609"));
		}
		for (FipMessageVO vo : fipmessagevo) {
			// Stops at the first bad message, checking presence, then bill type, then relation id,
			// each failing with its own resource message.
			if (vo == null || vo.getMessageinfo() == null) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0609"));
			}
			if (StringUtils.isBlank(vo.getMessageinfo().getPk_billtype())) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0602"));
			}
			if (StringUtils.isBlank(vo.getMessageinfo().getRelationID())) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0605"));
			}
		}
	}

	/**
	 * 删除来源单据的初始化操作日志
	 */
	public void deleteByRelationIds(List<String> src_relationids) throws BusinessException {
		if (src_relationids == null || src_relationids.isEmpty()) {
			return;
		}
		FipOperatingLogBO bo = new FipOperatingLogBO();
		// Only logs with operateflag FLAG_INIT whose source relation id is in the list are fetched
		// and then deleted.
		OperatingLogVO[] oplogs = bo.queryByWhere(
				SqlTools.getInStr("src_relationid", src_relationids, true) + " and operateflag = " + FLAG_INIT);
		bo.deleteInitOplogVOArray(oplogs);
	}

	/**
	 * 删除参与汇总的来源单据和汇总单据的初始化操作日志
	 */
	public void deleteBySumRelationIds(Collection<FipBillSumRSVO> sumbills) throws BusinessException {
		// Null returns quietly; an empty collection gives an empty id list, which
		// deleteByRelationIds also ignores.
		if (sumbills == null) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (FipBillSumRSVO sumbill : sumbills) {
			if (sumbill.getMessageinfo() != null) {
				// Gathers both the summary bill's own relation id and the ids of its member source
				// bills.
				ids.add(sumbill.getMessageinfo().getRelationID());
			}
			if (sumbill.getRelationvos() != null) {
				for (FipRelationInfoVO vo : sumbill.getRelationvos()) {
					ids.add(vo.getRelationID());
				}
			}
		}
		deleteByRelationIds(ids);
	}

	/**
	 * 汇总关系记上汇总单据的关系id，操作日志和关联关系记上汇总标志
	 */
	public void updateSumRelation(String relationID, FipRelationInfoVO[] relationvos, FipRelationInfoVO desinfo)
			throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		ArrayList<String> pklist = new ArrayList<String>();
		for (FipRelationInfoVO fipRelationInfoVO : relationvos) {
			// Drops null entries and duplicate ids, so the count check below compares against
			// distinct relations.
			if (fipRelationInfoVO != null && !pklist.contains(fipRelationInfoVO.getRelationID())) {
				pklist.add(fipRelationInfoVO.getRelationID());
			}
		}
		String wherepart = SqlTools.getInStr("src_relationid", pklist, true) + " and des_billtype=? and des_org=?";
		int upcount = baseDAO.executeUpdate("update " + SumRelationVO.getDefaultTableName() + " set groupid=? where "
				+ wherepart, params(relationID, desinfo.getPk_billtype(), desinfo.getPk_org()));
		// Each distinct source relation must match exactly one summary row for this target type
		// and org; e.g. 3 ids updating 2 rows throws before the log and relation tables are
		// touched.
		if (upcount != pklist.size()) {
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0047"));
		}
		// Log and relation rows are matched by the summary bill's relation id as their source, not
		// by the member ids.
		String setsum = " set sumflag='Y' where src_relationid=? and des_billtype=? and des_org=?";
		baseDAO.executeUpdate("update " + OperatingLogVO.getDefaultTableName() + setsum,
				params(relationID, desinfo.getPk_billtype(), desinfo.getPk_org()));
		baseDAO.executeUpdate("update " + FipRelationVO.getDefaultTableName() + setsum,
				params(relationID, desinfo.getPk_billtype(), desinfo.getPk_org()));
	}

	/**
	 * Adds parameters in argument order, matching the ? marks from left to right.
	 */
	private static SQLParameter params(String... values) {
		SQLParameter param = new SQLParameter();
		for (String value : values) {
			param.addParam(value);
		}
		return param;
	}

	/**
	 * 正向生成事务确认后：删除初始化的操作日志，按日志的目标信息生成目标单据
	 */
	public void addMessageArray_microservice(ArrayList<FipMessageVO> fipmessagevos, OperatingLogVO[] logvos)
			throws BusinessException {
		if (logvos == null || logvos.length == 0) {
			return;
		}
		// Keyed by source relation id so each log can reuse the full message, bill data included.
		Map<String, FipMessageVO> msgmap = new HashMap<String, FipMessageVO>();
		if (fipmessagevos != null) {
			for (FipMessageVO vo : fipmessagevos) {
				msgmap.put(vo.getMessageinfo().getRelationID(), vo);
			}
		}
		Map<String, List<FipBaseMessageVO>> desmap = new LinkedHashMap<String, List<FipBaseMessageVO>>();
		Map<String, FipBasicRelationVO> relationmap = new HashMap<String, FipBasicRelationVO>();
		for (OperatingLogVO logvo : logvos) {
			FipBasicRelationVO relation = FipBasicRelationVO.convertFromOperatingVO(logvo);
			// Same key form as in addMessages, built from the log's source group and bill type and
			// its target bill type and org.
			String key = logvo.getSrc_group() + logvo.getSrc_billtype() + logvo.getDes_billtype() + logvo.getDes_org();
			if (!desmap.containsKey(key)) {
				desmap.put(key, new ArrayList<FipBaseMessageVO>());
				relationmap.put(key, relation);
			}
			FipMessageVO message = msgmap.get(logvo.getSrc_relationid());
			// A log with no matching message gets a bare message carrying only the source relation
			// info.
			if (message == null) {
				message = new FipMessageVO();
				message.setMessageinfo(relation.getSrcRelation());
			}
			desmap.get(key).add(message);
		}
		FipOperatingLogBO bo = new FipOperatingLogBO();
		// The initial logs are deleted before any target bill is drawn.
		bo.deleteInitOplogVOArray(logvos);
		for (Map.Entry<String, List<FipBaseMessageVO>> entry : desmap.entrySet()) {
			bo.drawSrcBillByBill(relationmap.get(entry.getKey()), entry.getValue());
		}
	}

	/**
	 * 汇总生成：一组来源单据（同一分组、来源单据类型、目标单据类型和目标组织）汇总成目标单据，保存后记关联关系
	 * （目标单据需确认的记暂存的操作日志），再把汇总关系记上汇总单据的关系id。
	 */
	public void sumSrcBill(FipBasicRelationVO[] relations) throws BusinessException {
		if (relations == null || relations.length == 0) {
			return;
		}
		// The first relation's source and target stand for the whole array, so all relations
		// passed in are expected to share them.
		FipRelationInfoVO first = relations[0].getSrcRelation();
		FipRelationInfoVO desinfo = relations[0].getDesRelation();
		ArrayList<FipRelationInfoVO> srclist = new ArrayList<FipRelationInfoVO>();
		for (FipBasicRelationVO relation : relations) {
			srclist.add(relation.getSrcRelation());
		}
		ArrayList<Collection<FipRelationInfoVO>> relationlist = new ArrayList<Collection<FipRelationInfoVO>>();
		// All sources go in as a single group, so querySumBill merges them together.
		relationlist.add(srclist);
		IBillSumService iss = FipInterfaceCenter.getBillSumService(first.getPk_group(), first.getPk_billtype());
		if (iss == null) {
			throw new BusinessException(
					FipInterfaceCenter.getNoInterfaceFoundMessage(first.getPk_billtype(), "IBillSumService"));
		}
		Collection<FipBillSumRSVO> sumrs = iss.querySumBill(relationlist, null, null, UFBoolean.TRUE);
		// No summary result means nothing is generated and the summary relations keep no group id.
		if (sumrs == null || sumrs.isEmpty()) {
			return;
		}
		IDesBillService desService = FipInterfaceCenter.getDesBillService(desinfo.getPk_group(),
				desinfo.getPk_billtype());
		if (desService == null) {
			throw new BusinessException(
					FipInterfaceCenter.getNoInterfaceFoundMessage(desinfo.getPk_billtype(), "IDesBillService"));
		}
		// Read once per call; it selects both the save method and whether results become relations
		// or logs.
		boolean needConfirm = UFBoolean.TRUE.equals(desService.needConfirm());
		for (FipBillSumRSVO sumbill : sumrs) {
			FipRelationInfoVO suminfo = sumbill.getMessageinfo();
			// Each summary bill gets a fresh relation id, used as the source id for its relations
			// and logs and as the group id in the summary table.
			suminfo.setRelationID(FipBillVOAdapter.getUUID());
			FipBasicRelationVO sumrelation = new FipBasicRelationVO();
			sumrelation.setSrcRelation(suminfo);
			// Each summary relation gets its own clone of the target info instead of sharing
			// desinfo.
			sumrelation.setDesRelation((FipRelationInfoVO) desinfo.clone());
			FipTransVO transvo = new FipTransVO();
			transvo.setDatavo(sumbill.getBillVO());
			transvo.setMessagevo(sumrelation);
			transvo.setIsImmediatelyRun(UFBoolean.TRUE);
			List<FipTransVO> translist = BOTranslateCenter.translate(transvo);
			// A null translation skips this bill, leaving its summary relations without a group
			// id.
			if (translist == null) {
				continue;
			}
			List<FipSaveResultVO> savelist = new ArrayList<FipSaveResultVO>();
			for (FipTransVO vo : translist) {
				FipSaveResultVO svo = new FipSaveResultVO();
				svo.setBillVO(vo.getDatavo());
				svo.setMessageinfo((FipRelationInfoVO) desinfo.clone());
				savelist.add(svo);
			}
			// A true needConfirm calls saveBill; otherwise confirmBill is called.
			Collection<FipSaveResultVO> saved = needConfirm ? desService.saveBill(savelist)
					: desService.confirmBill(savelist);
			List<FipRelationVO> relationvos = new ArrayList<FipRelationVO>();
			List<OperatingLogVO> logvos = new ArrayList<OperatingLogVO>();
			for (FipSaveResultVO svo : saved) {
				// Results marked zero amount or lacking target info produce neither a relation nor
				// a log.
				if (svo.isZeroOfAmt() || svo.getMessageinfo() == null) {
					continue;
				}
				FipBasicRelationVO result = new FipBasicRelationVO();
				result.setSrcRelation(suminfo);
				result.setDesRelation(svo.getMessageinfo());
				if (needConfirm) {
					OperatingLogVO logvo = result.convertToOperatingLogVO();
					// Pending logs here carry operate flag 4, unlike the FLAG_UNGENERATED logs
					// written by addMessages.
					logvo.setOperateflag(4);
					logvos.add(logvo);
				} else {
					relationvos.add(result.convertToRelationVO());
				}
			}
			if (!logvos.isEmpty()) {
				new FipOperatingLogBO().insert(logvos.toArray(new OperatingLogVO[0]));
			}
			if (!relationvos.isEmpty()) {
				new FipRelationBO().insert(relationvos);
			}
			// Runs even when no relation or log was written for this bill, so the summary rows are
			// still tied to the new id.
			updateSumRelation(suminfo.getRelationID(), sumbill.getRelationvos(), desinfo);
		}
	}
}
