/*
 * Neutral form of one source-to-target relation that converts to and from three persisted kinds:
 * operating log, relation and sum relation rows. Each convertFrom factory goes through fromVO,
 * which copies the primary key and builds source and target info from the src_ and des_
 * attributes, then adds the extra fields of that kind. Each convertTo method does the reverse
 * through toVO. The extra fields differ by kind, so converting across kinds drops whatever the
 * target kind lacks, and the exbusimessage fields take part in no conversion.
 */
package nc.vo.fip.service;

import java.io.Serializable;

import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

/**
 * 来源单据与目标单据的一条关系；操作日志、关联关系、汇总关系三者之间的转换.
 * pk_relation 对应各自的主键(pk_operatinglog/pk_relation/pk_sumrelation).
 */
public class FipBasicRelationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These prefixes are joined with suffixes such as "relationid" to form attribute names. The
	 * results must match the field names on the persisted VOs.
	 */
	private static final String SRC = "src_";

	private static final String DES = "des_";

	private String pk_relation;
	private FipRelationInfoVO srcRelation;
	private FipRelationInfoVO desRelation;
	private UFBoolean sumflag;
	/**
	 * Only the operating log conversions carry this field, as they do opmessage.
	 */
	private Integer operateflag;
	private String opmessage;
	/**
	 * The operating log and sum relation conversions carry this field; the relation conversions do
	 * not.
	 */
	private String groupid;
	/**
	 * The operating log and relation conversions carry this field; the sum relation conversions do
	 * not.
	 */
	private String batchno;
	/**
	 * No conversion here reads or writes these three fields.
	 */
	private String exbusimessage1;
	private String exbusimessage2;
	private String exbusimessage3;

	/**
	 * Copies sumflag, operateflag, opmessage, groupid and batchno on top of the shared key and
	 * src_/des_ data.
	 */
	public static FipBasicRelationVO convertFromOperatingVO(OperatingLogVO vo) {
		FipBasicRelationVO rvo = fromVO(vo);
		rvo.setSumflag(vo.getSumflag());
		rvo.setOperateflag(vo.getOperateflag());
		rvo.setOpmessage(vo.getOpmessage());
		rvo.setGroupid(vo.getGroupid());
		rvo.setBatchno(vo.getBatchno());
		return rvo;
	}

	/**
	 * Copies sumflag and batchno; operateflag, opmessage and groupid stay null.
	 */
	public static FipBasicRelationVO convertFromRelationVO(FipRelationVO vo) {
		FipBasicRelationVO rvo = fromVO(vo);
		rvo.setSumflag(vo.getSumflag());
		rvo.setBatchno(vo.getBatchno());
		return rvo;
	}

	/**
	 * Copies only groupid besides the shared data, so sumflag and batchno stay null.
	 */
	public static FipBasicRelationVO convertFromSumRelationVO(SumRelationVO vo) {
		FipBasicRelationVO rvo = fromVO(vo);
		rvo.setGroupid(vo.getGroupid());
		return rvo;
	}

	public OperatingLogVO convertToOperatingLogVO() {
		OperatingLogVO vo = toVO(new OperatingLogVO());
		vo.setSumflag(getSumflag());
		vo.setOperateflag(getOperateflag());
		vo.setOpmessage(getOpmessage());
		vo.setGroupid(getGroupid());
		vo.setBatchno(getBatchno());
		return vo;
	}

	/**
	 * Example: a relation read from an operating log holds a groupid, but the returned
	 * FipRelationVO has no field for it, so the groupid is lost.
	 */
	public FipRelationVO convertToRelationVO() {
		FipRelationVO vo = toVO(new FipRelationVO());
		vo.setSumflag(getSumflag());
		vo.setBatchno(getBatchno());
		return vo;
	}

	public SumRelationVO convertToSumRelationVO() {
		SumRelationVO vo = toVO(new SumRelationVO());
		vo.setGroupid(getGroupid());
		return vo;
	}

	/**
	 * Both infos are always non-null afterwards, even when every src_ or des_ attribute is null,
	 * because toInfo always builds a new object.
	 */
	private static FipBasicRelationVO fromVO(SuperVO vo) {
		FipBasicRelationVO rvo = new FipBasicRelationVO();
		rvo.setPk_relation(vo.getPrimaryKey());
		rvo.setSrcRelation(toInfo(vo, SRC));
		rvo.setDesRelation(toInfo(vo, DES));
		return rvo;
	}

	/**
	 * Sets the key first, then fills each side. A null side is skipped, so its attributes keep
	 * what the passed VO already holds, which is null in the new instances used here.
	 */
	private <T extends SuperVO> T toVO(T vo) {
		vo.setPrimaryKey(getPk_relation());
		fromInfo(getSrcRelation(), vo, SRC);
		fromInfo(getDesRelation(), vo, DES);
		return vo;
	}

	/**
	 * Each attribute is cast to String or UFDate, so an attribute of another type throws
	 * ClassCastException. The info's templatedesc, batchno, scene and isNeedCombine are not
	 * filled.
	 */
	private static FipRelationInfoVO toInfo(SuperVO vo, String prefix) {
		FipRelationInfoVO info = new FipRelationInfoVO();
		info.setRelationID((String) vo.getAttributeValue(prefix + "relationid"));
		info.setPk_billtype((String) vo.getAttributeValue(prefix + "billtype"));
		info.setPk_group((String) vo.getAttributeValue(prefix + "group"));
		info.setPk_org((String) vo.getAttributeValue(prefix + "org"));
		info.setPk_system((String) vo.getAttributeValue(prefix + "system"));
		info.setPk_operator((String) vo.getAttributeValue(prefix + "operator"));
		info.setBusidate((UFDate) vo.getAttributeValue(prefix + "busidate"));
		info.setDefdoc1((String) vo.getAttributeValue(prefix + "defdoc1"));
		info.setDefdoc2((String) vo.getAttributeValue(prefix + "defdoc2"));
		info.setDefdoc3((String) vo.getAttributeValue(prefix + "defdoc3"));
		info.setFreedef1((String) vo.getAttributeValue(prefix + "freedef1"));
		info.setFreedef2((String) vo.getAttributeValue(prefix + "freedef2"));
		info.setFreedef3((String) vo.getAttributeValue(prefix + "freedef3"));
		info.setFreedef4((String) vo.getAttributeValue(prefix + "freedef4"));
		info.setFreedef5((String) vo.getAttributeValue(prefix + "freedef5"));
		return info;
	}

	/**
	 * The mirror of toInfo: it writes the same fifteen suffixes and skips the same four info
	 * fields.
	 */
	private static void fromInfo(FipRelationInfoVO info, SuperVO vo, String prefix) {
		if (info == null) {
			return;
		}
		vo.setAttributeValue(prefix + "relationid", info.getRelationID());
		vo.setAttributeValue(prefix + "billtype", info.getPk_billtype());
		vo.setAttributeValue(prefix + "group", info.getPk_group());
		vo.setAttributeValue(prefix + "org", info.getPk_org());
		vo.setAttributeValue(prefix + "system", info.getPk_system());
		vo.setAttributeValue(prefix + "operator", info.getPk_operator());
		vo.setAttributeValue(prefix + "busidate", info.getBusidate());
		vo.setAttributeValue(prefix + "defdoc1", info.getDefdoc1());
		vo.setAttributeValue(prefix + "defdoc2", info.getDefdoc2());
		vo.setAttributeValue(prefix + "defdoc3", info.getDefdoc3());
		vo.setAttributeValue(prefix + "freedef1", info.getFreedef1());
		vo.setAttributeValue(prefix + "freedef2", info.getFreedef2());
		vo.setAttributeValue(prefix + "freedef3", info.getFreedef3());
		vo.setAttributeValue(prefix + "freedef4", info.getFreedef4());
		vo.setAttributeValue(prefix + "freedef5", info.getFreedef5());
	}

	public String getPk_relation() {
		return pk_relation;
	}

	public void setPk_relation(String pk_relation) {
		this.pk_relation = pk_relation;
	}

	public FipRelationInfoVO getSrcRelation() {
		return srcRelation;
	}

	public void setSrcRelation(FipRelationInfoVO srcRelation) {
		this.srcRelation = srcRelation;
	}

	public FipRelationInfoVO getDesRelation() {
		return desRelation;
	}

	public void setDesRelation(FipRelationInfoVO desRelation) {
		this.desRelation = desRelation;
	}

	public UFBoolean getSumflag() {
		return sumflag;
	}

	public void setSumflag(UFBoolean sumflag) {
		this.sumflag = sumflag;
	}

	public Integer getOperateflag() {
		return operateflag;
	}

	public void setOperateflag(Integer operateflag) {
		this.operateflag = operateflag;
	}

	public String getOpmessage() {
		return opmessage;
	}

	public void setOpmessage(String opmessage) {
		this.opmessage = opmessage;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getExbusimessage1() {
		return exbusimessage1;
	}

	public void setExbusimessage1(String exbusimessage1) {
		this.exbusimessage1 = exbusimessage1;
	}

	public String getExbusimessage2() {
		return exbusimessage2;
	}

	public void setExbusimessage2(String exbusimessage2) {
		this.exbusimessage2 = exbusimessage2;
	}

	public String getExbusimessage3() {
		return exbusimessage3;
	}

	public void setExbusimessage3(String exbusimessage3) {
		this.exbusimessage3 = exbusimessage3;
	}
}
