/*
 * Heads one detail book: the source record id and its bill type, the target record id and bill
 * type, the accounting book and template keys, group and organization, a business date and one
 * further field. Values are stored as given. AggDetailBookVO pairs one header with its
 * DetailBookItemVO rows, which point back through pk_detailbook.
 */
package nc.vo.fip.detailbook;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;

/**
 * 明细账表头：一张来源单据(relationid)按模板生成到某账簿的明细账.
 */
public class DetailBookVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key. Item rows refer to this value through their own pk_detailbook field.
	 */
	private String pk_detailbook;
	/**
	 * relationid and des_relationid are separate strings; setting one never fills the other.
	 */
	private String relationid;
	private String des_relationid;
	private String des_billtype;
	/**
	 * pk_accountingbook and pk_templateid are keys only; this class does not look up the book or
	 * template they name.
	 */
	private String pk_accountingbook;
	private String pk_templateid;
	private String pk_group;
	private String pk_org;
	private String src_billtype;
	/**
	 * UFDate holds a date with no time part; it is null until set.
	 */
	private UFDate busidate;
	private Integer dr;

	/**
	 * Header table name. Item rows are stored under the different table name returned by
	 * DetailBookItemVO.
	 */
	public static String getDefaultTableName() {
		return "fip_detailbook_h";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_detailbook";
	}

	public String getPk_detailbook() {
		return pk_detailbook;
	}

	public void setPk_detailbook(String pk_detailbook) {
		this.pk_detailbook = pk_detailbook;
	}

	public String getRelationid() {
		return relationid;
	}

	public void setRelationid(String relationid) {
		this.relationid = relationid;
	}

	public String getDes_relationid() {
		return des_relationid;
	}

	public void setDes_relationid(String des_relationid) {
		this.des_relationid = des_relationid;
	}

	public String getDes_billtype() {
		return des_billtype;
	}

	public void setDes_billtype(String des_billtype) {
		this.des_billtype = des_billtype;
	}

	public String getPk_accountingbook() {
		return pk_accountingbook;
	}

	public void setPk_accountingbook(String pk_accountingbook) {
		this.pk_accountingbook = pk_accountingbook;
	}

	public String getPk_templateid() {
		return pk_templateid;
	}

	public void setPk_templateid(String pk_templateid) {
		this.pk_templateid = pk_templateid;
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

	public String getSrc_billtype() {
		return src_billtype;
	}

	public void setSrc_billtype(String src_billtype) {
		this.src_billtype = src_billtype;
	}

	public UFDate getBusidate() {
		return busidate;
	}

	public void setBusidate(UFDate busidate) {
		this.busidate = busidate;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}
}
