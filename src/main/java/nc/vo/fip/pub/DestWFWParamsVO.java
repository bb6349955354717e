/*
 * Serializable bag of request parameters and results that travel together: a scene and processing
 * type, a group and bill type code, a batch number and size, three flags, source messages, summed
 * bills, relation lists for saving, confirming and deleting, key lists, save results, an error
 * message and vouchers. It has no logic: each setter stores the reference it is given and each
 * getter returns it, so lists and arrays are shared with whoever set them. The class relies on
 * default Java serialization, so every non-null value it holds must itself be serializable, or
 * writing the object fails with NotSerializableException.
 */
package nc.vo.fip.pub;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import nc.vo.fip.external.DesBillSaveResultVO;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.pub.lang.UFBoolean;

/**
 * 生成目标单据时交给目标系统（经服务中心）的参数及其回执：场景、批次、保存/确认的日志与结果。
 */
public class DestWFWParamsVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integers start as null, so unboxing one into an int without a check throws
	 * NullPointerException.
	 */
	private Integer scene;
	private Integer dataProcessType;
	private String pk_group;
	private String pk_billTypeCode;
	private String global_batchno;
	private Integer batch_size;
	/**
	 * The UFBoolean flags start as null, so callers must handle null apart from UFBoolean.FALSE.
	 */
	private UFBoolean isSum;
	private UFBoolean isDraw;
	private UFBoolean isMergeTemp;
	/**
	 * Collections stay null until set; no empty default is created.
	 */
	private Collection<FipBillSumRSVO> sumBills;
	private FipRelationInfoVO desinfo;
	private Collection<FipBaseMessageVO> srcbill;
	/**
	 * There are two deletion lists with different element types: FipRelationInfoVO here and
	 * FipBasicRelationVO in dellist.
	 */
	private List<FipRelationInfoVO> dellist_des;
	private List<FipBasicRelationVO> dellist;
	private List<FipBasicRelationVO> savelog;
	private List<FipBasicRelationVO> confirmrelation;
	/**
	 * Plain String lists; nulls and duplicates are not filtered here.
	 */
	private List<String> pkList;
	private List<String> pk_oplogs;
	private Collection<FipSaveResultVO> rs;
	private Collection<DesBillSaveResultVO> desBillRS;
	/**
	 * Free text with no enforced structure; null when unset.
	 */
	private String errorMsg;
	/**
	 * Shared by reference, so changing the array's elements after setting it changes what this
	 * object carries.
	 */
	private VoucherVO[] vouchers;

	public Integer getScene() {
		return scene;
	}

	public void setScene(Integer scene) {
		this.scene = scene;
	}

	public Integer getDataProcessType() {
		return dataProcessType;
	}

	public void setDataProcessType(Integer dataProcessType) {
		this.dataProcessType = dataProcessType;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_billTypeCode() {
		return pk_billTypeCode;
	}

	public void setPk_billTypeCode(String pk_billTypeCode) {
		this.pk_billTypeCode = pk_billTypeCode;
	}

	public String getGlobal_batchno() {
		return global_batchno;
	}

	public void setGlobal_batchno(String global_batchno) {
		this.global_batchno = global_batchno;
	}

	public Integer getBatch_size() {
		return batch_size;
	}

	public void setBatch_size(Integer batch_size) {
		this.batch_size = batch_size;
	}

	public UFBoolean getIsSum() {
		return isSum;
	}

	public void setIsSum(UFBoolean isSum) {
		this.isSum = isSum;
	}

	public UFBoolean getIsDraw() {
		return isDraw;
	}

	public void setIsDraw(UFBoolean isDraw) {
		this.isDraw = isDraw;
	}

	public UFBoolean getIsMergeTemp() {
		return isMergeTemp;
	}

	public void setIsMergeTemp(UFBoolean isMergeTemp) {
		this.isMergeTemp = isMergeTemp;
	}

	public Collection<FipBillSumRSVO> getSumBills() {
		return sumBills;
	}

	public void setSumBills(Collection<FipBillSumRSVO> sumBills) {
		this.sumBills = sumBills;
	}

	public FipRelationInfoVO getDesinfo() {
		return desinfo;
	}

	public void setDesinfo(FipRelationInfoVO desinfo) {
		this.desinfo = desinfo;
	}

	public Collection<FipBaseMessageVO> getSrcbill() {
		return srcbill;
	}

	public void setSrcbill(Collection<FipBaseMessageVO> srcbill) {
		this.srcbill = srcbill;
	}

	public List<FipRelationInfoVO> getDellist_des() {
		return dellist_des;
	}

	public void setDellist_des(List<FipRelationInfoVO> dellist_des) {
		this.dellist_des = dellist_des;
	}

	public List<FipBasicRelationVO> getDellist() {
		return dellist;
	}

	public void setDellist(List<FipBasicRelationVO> dellist) {
		this.dellist = dellist;
	}

	public List<FipBasicRelationVO> getSavelog() {
		return savelog;
	}

	public void setSavelog(List<FipBasicRelationVO> savelog) {
		this.savelog = savelog;
	}

	public List<FipBasicRelationVO> getConfirmrelation() {
		return confirmrelation;
	}

	public void setConfirmrelation(List<FipBasicRelationVO> confirmrelation) {
		this.confirmrelation = confirmrelation;
	}

	public List<String> getPkList() {
		return pkList;
	}

	public void setPkList(List<String> pkList) {
		this.pkList = pkList;
	}

	public List<String> getPk_oplogs() {
		return pk_oplogs;
	}

	public void setPk_oplogs(List<String> pk_oplogs) {
		this.pk_oplogs = pk_oplogs;
	}

	public Collection<FipSaveResultVO> getRs() {
		return rs;
	}

	public void setRs(Collection<FipSaveResultVO> rs) {
		this.rs = rs;
	}

	public Collection<DesBillSaveResultVO> getDesBillRS() {
		return desBillRS;
	}

	public void setDesBillRS(Collection<DesBillSaveResultVO> desBillRS) {
		this.desBillRS = desBillRS;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public VoucherVO[] getVouchers() {
		return vouchers;
	}

	public void setVouchers(VoucherVO[] vouchers) {
		this.vouchers = vouchers;
	}
}
