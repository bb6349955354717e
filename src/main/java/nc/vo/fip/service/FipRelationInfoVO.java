/*
 * Describes one side of a relation, source or target, and can be shallow-copied with clone.
 * FipBasicRelationVO fills fifteen of its fields from src_ or des_ attributes and writes them
 * back. templatedesc, batchno, scene and isNeedCombine stay outside that mapping. The formulas
 * read pk_org and defdoc1 from the source side.
 */
package nc.vo.fip.service;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;

/**
 * 单据的关联信息：单据号(relationID)、单据类型、集团、组织、系统、业务日期及自定义项.
 */
public class FipRelationInfoVO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Mapped to the src_relationid or des_relationid attribute, depending on the side.
	 */
	private String relationID;
	private String pk_billtype;
	private String pk_group;
	/**
	 * GetCurrentOrgFormula returns the source side's value of this field.
	 */
	private String pk_org;
	private String pk_system;
	private String pk_operator;
	private UFDate busidate;
	/**
	 * GetCurrentBusiUnitFormula returns the source side's value of this field.
	 */
	private String defdoc1;
	private String defdoc2;
	private String defdoc3;
	private String freedef1;
	private String freedef2;
	private String freedef3;
	private String freedef4;
	private String freedef5;
	/**
	 * This field and the three after it live only on the info object. Converting through
	 * FipBasicRelationVO to a persisted relation drops them.
	 */
	private String templatedesc;
	private String batchno;
	private String scene;
	/**
	 * A UFBoolean, so it is null rather than false when never set.
	 */
	private UFBoolean isNeedCombine;

	/**
	 * super.clone copies the fields one by one. The copy therefore shares busidate, isNeedCombine
	 * and the Strings with the original rather than duplicating them.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getRelationID() {
		return relationID;
	}

	public void setRelationID(String relationID) {
		this.relationID = relationID;
	}

	public String getPk_billtype() {
		return pk_billtype;
	}

	public void setPk_billtype(String pk_billtype) {
		this.pk_billtype = pk_billtype;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_system() {
		return pk_system;
	}

	public void setPk_system(String pk_system) {
		this.pk_system = pk_system;
	}

	public String getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(String pk_operator) {
		this.pk_operator = pk_operator;
	}

	public UFDate getBusidate() {
		return busidate;
	}

	public void setBusidate(UFDate busidate) {
		this.busidate = busidate;
	}

	public String getDefdoc1() {
		return defdoc1;
	}

	public void setDefdoc1(String defdoc1) {
		this.defdoc1 = defdoc1;
	}

	public String getDefdoc2() {
		return defdoc2;
	}

	public void setDefdoc2(String defdoc2) {
		this.defdoc2 = defdoc2;
	}

	public String getDefdoc3() {
		return defdoc3;
	}

	public void setDefdoc3(String defdoc3) {
		this.defdoc3 = defdoc3;
	}

	public String getFreedef1() {
		return freedef1;
	}

	public void setFreedef1(String freedef1) {
		this.freedef1 = freedef1;
	}

	public String getFreedef2() {
		return freedef2;
	}

	public void setFreedef2(String freedef2) {
		this.freedef2 = freedef2;
	}

	public String getFreedef3() {
		return freedef3;
	}

	public void setFreedef3(String freedef3) {
		this.freedef3 = freedef3;
	}

	public String getFreedef4() {
		return freedef4;
	}

	public void setFreedef4(String freedef4) {
		this.freedef4 = freedef4;
	}

	public String getFreedef5() {
		return freedef5;
	}

	public void setFreedef5(String freedef5) {
		this.freedef5 = freedef5;
	}

	public String getTemplatedesc() {
		return templatedesc;
	}

	public void setTemplatedesc(String templatedesc) {
		this.templatedesc = templatedesc;
	}

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public UFBoolean getIsNeedCombine() {
		return isNeedCombine;
	}

	public void setIsNeedCombine(UFBoolean isNeedCombine) {
		this.isNeedCombine = isNeedCombine;
	}
}
