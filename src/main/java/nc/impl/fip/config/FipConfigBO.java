/*
 * Keeps the per-group rules that link a source bill type to a destination bill type. batchSave
 * validates the summary flag on added and updated rows before handing them to BaseService.
 * queryByVO can first run fillDatas, which inserts a default rule for each missing
 * source/destination pairing. It then filters out rules whose destination bill type is not found
 * for the group and sorts the rest. fillDatas ends by calling checkRepeat, and it removes its own
 * inserts if they produced duplicate rule keys.
 */
package nc.impl.fip.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ArrayListProcessor;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pub.fip.cache.FipBillRegisterCache;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billregister.BillRegisterVO;
import nc.vo.fip.config.ConfigVO;
import nc.vo.fip.config.ConfigVOComparator;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class FipConfigBO extends BaseService<ConfigVO> {

	private static final String MDID = "d908f5d9-d967-40b7-99d1-e4a72f0cf5cf";

	public FipConfigBO(){
		super(MDID);
	}

	@Override
	public BatchOperateVO batchSave(BatchOperateVO vo,
			Class<ConfigVO> convertToClass) throws BusinessException {
		Object[] vos = vo.getAddObjs();
		// Both the added and the updated arrays are checked before super.batchSave runs. One bad
		// row therefore stops the whole batch before anything is saved. Deleted rows are not
		// checked.
		checkSumFlag(vos);
		vos = vo.getUpdObjs();
		checkSumFlag(vos);
		BatchOperateVO batchSave = super.batchSave(vo, convertToClass);
		return batchSave;
	}

	/**
	 * 汇总标志为真时，校验来源单据是否注册了汇总类
	 */
	private void checkSumFlag(Object[] vos) throws BusinessException {
		// A null issum is set to FALSE on the VO itself, so the saved row also carries FALSE. A
		// source bill type with no entry in FipBillRegisterCache passes. The first flagged row
		// whose registration has no billsumclass throws, and the message includes its
		// src_billtype.
		if(vos != null){
			for(Object o:vos){
				if(o ==null)
					continue;
				ConfigVO tmpvo = (ConfigVO)o;
				if(tmpvo.getIssum() == null)
					tmpvo.setIssum(UFBoolean.FALSE);
				if(tmpvo.getIssum().booleanValue()){
					BillRegisterVO billRegisterInfo = FipBillRegisterCache.getInstance().getBillRegisterInfo(tmpvo.getPk_group(), tmpvo.getSrc_billtype());
					if(billRegisterInfo!= null)
					if(billRegisterInfo.getBillsumclass()==null)
						throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("common", "UC000-0000807")+tmpvo.getSrc_billtype()+
									NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0","01017pub-0025")+
									NCLangRes4VoTransl.getNCLangRes().getStrByID("1017clt_0","01017clt-0025")+
									NCLangRes4VoTransl.getNCLangRes().getStrByID("1017pub_0","01017pub-0026"));
				}
			}
		}
	}
	
	public ConfigVO[] queryByVO(ConfigVO qvo,UFBoolean autoAdd) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		// The aggregate query has no GROUP BY, so it returns one row only when this group and
		// source type have fewer fip_config rows than there are registrations with
		// desbillservclass other than '~'. In that case fillDatas adds the missing rules before
		// the read.
		if(autoAdd != null && autoAdd.booleanValue()){
			//是否存在单据规则未定义完全的情况，如果存在，就加一次vo补齐
			String sql = "select 1 from fip_config where pk_group='"+escapeSql(qvo.getPk_group())+"' and src_billtype='"+escapeSql(qvo.getSrc_billtype())+
					"' having count(1)<(select count(1) from fip_billregister where desbillservclass<>'~')";
			ArrayList<Object> rsl = (ArrayList) dao.executeQuery(sql, new ArrayListProcessor());
			if(rsl != null && !rsl.isEmpty()){
				fillDatas(qvo);
			}
		}
		ConfigVO[] rs = null;
		// The result is null when no rows match. It is a zero-length array when rows match but
		// every destination bill type is missing from PfDataCache for qvo's group.
		Collection c = dao.retrieve(qvo, true);
		if(c != null && !c.isEmpty()){
			ArrayList<ConfigVO> list = new ArrayList<ConfigVO>();
			for(Object o:c){
				if(o == null)
					continue;
				ConfigVO vo = (ConfigVO)o;
				BilltypeVO billType = PfDataCache.getBillType(new BillTypeCacheKey().
						buildBilltype(vo.getDes_billtype()).buildPkGroup(qvo.getPk_group()));
				if(billType != null)
					list.add(vo);
			}
			Collections.sort(list, new ConfigVOComparator());
			rs = new ConfigVO[list.size()];
			list.toArray(rs);
		}
		return rs;
	}

	public void fillDatas(ConfigVO qvo) throws DAOException {
		BaseDAO dao = new BaseDAO();
		String querysql = "";
        // Selected columns are indexed 0 to 8. Only indexes 1 to 6 are copied into the new VOs.
        // generateflag comes out as 1 when the destination is 'C0' and as 2 otherwise, while issum
        // is 'N' and generatemode is 0.
        querysql += "select distinct null as pk_config,rtrim(A.pk_billtypecode) as src_billtype,rtrim(B.pk_billtype) as des_billtype,C.pk_group as pk_group,'N' as issum,0 as generatemode,case B.pk_billtype when 'C0' then 1 else 2 end as generateflag,C.ts as ts,0 as dr ";
        querysql += " from bd_billtype A,fip_billregister B,org_group C where B.desbillservclass is not null ";
        // A source bill type qualifies in one of two ways. It can be a transaction type owned by
        // the group (istransaction 'Y'). Or it can be a type with no group, '~' or either global
        // pk_group literal, whose istransaction is 'N' or empty.
        querysql += " and ((A.pk_group=C.pk_group and A.istransaction='Y') or ((isnull(A.pk_group,'~')='~' or A.pk_group='global00000000000000' or A.pk_group='GLOBLE00000000000000') and (A.istransaction='N' or isnull(A.istransaction,'~')='~')))";
        // Pairs that already have a fip_config row for the group are excluded, so repeated calls
        // only add what is still missing.
        querysql += " and not exists(select 1 from fip_config where A.pk_billtypecode=fip_config.src_billtype and B.pk_billtype=fip_config.des_billtype and C.pk_group=fip_config.pk_group) ";
        if(qvo.getSrc_billtype() != null){
        	querysql += " and A.pk_billtypecode='"+escapeSql(qvo.getSrc_billtype())+"' ";
        }
        // A destination is kept if fip_rulerelation links it to the source. If the source has no
        // rule relations at all, every destination is kept.
        querysql += " and (exists(select 1 from fip_rulerelation where A.pk_billtypecode=fip_rulerelation.src_billtype and B.pk_billtype=fip_rulerelation.des_billtype) or not exists(select 1 from fip_rulerelation where A.pk_billtypecode=fip_rulerelation.src_billtype))";
        Object o = dao.executeQuery(querysql, new ArrayListProcessor());
        if(o != null){
        	ArrayList<Object[]> list = (ArrayList)o;
        	if(list.size()>0){
        		ArrayList<ConfigVO> volist= new ArrayList<ConfigVO>();
        		ConfigVO vo = null;
        		for(Object[] objects:list){
        			vo = new ConfigVO();
        			vo.setSrc_billtype((String)objects[1]);
        			vo.setDes_billtype((String)objects[2]);
        			vo.setPk_group((String)objects[3]);
        			vo.setIssum(UFBoolean.valueOf(objects[4].toString()));
        			vo.setGeneratemode(Integer.valueOf(objects[5].toString()));
        			vo.setGenerateflag(Integer.valueOf(objects[6].toString()));
        			// Worked example: source C3 with destination CCA02 starts at mode 0, flag 2.
        			// It becomes mode 1, flag 2, then mode 0 again because CCA02 matches. Any
        			// other C3 destination keeps mode 1.
        			if("C3".equals(vo.getSrc_billtype())){
        				vo.setGeneratemode(1);
        				vo.setGenerateflag(2);
        				if("CCA02".equals(vo.getDes_billtype())||"NRESA03".equals(vo.getDes_billtype())){
        					vo.setGeneratemode(0);
        				}
        			}
        			// A pairing of a bill type with itself always gets generateflag 2, even when
        			// that type is C0.
        			if(vo.getSrc_billtype().equals(vo.getDes_billtype())){
        				vo.setGenerateflag(2);
        			}
        			//目的单据为RA00或2900时不补齐
        			if("RA00".equals(vo.getDes_billtype())||"2900".equals(vo.getDes_billtype())){
        				continue;
        			}
        			volist.add(vo);
        		}
        		// The generated keys are kept so that exactly this call's inserts can be deleted
        		// if the duplicate check below finds a repeated key.
        		String[] pks = dao.insertVOList(volist);
        		//插入后出现重复数据时，删除本次插入的数据
        		if(checkRepeat(qvo)){
        			dao.deleteByPKs(ConfigVO.class, pks);
        		}
        	}
        }
	}

	private boolean checkRepeat(ConfigVO qvo) {
		// Looks for any (pk_group, src_billtype, des_billtype) that occurs more than once for
		// qvo's group and source type. ColumnProcessor yields null when there is no such row, and
		// null is read as no duplicates.
		String querysql = "select 1 from fip_config where pk_group = ? and src_billtype = ? "
				+ "group by pk_group, src_billtype, des_billtype having count(1) > 1";
		SQLParameter param = new SQLParameter();
		param.addParam(qvo.getPk_group());
		param.addParam(qvo.getSrc_billtype());
		try {
			Object result = new BaseDAO().executeQuery(querysql, param, new ColumnProcessor());
			return result != null;
		} catch (BusinessException e) {
			// If ExceptionUtils.wrappException returns instead of throwing, the method falls
			// through and reports no duplicates.
			ExceptionUtils.wrappException(e);
		}
		return false;
	}

	// 转义单引号，用于拼接到SQL字符串常量中
	private static String escapeSql(String value) {
		// Example: an input of a'b becomes a''b. The result is placed between single quotes in the
		// concatenated SQL.
		return value == null ? null : value.replace("'", "''");
	}

}
