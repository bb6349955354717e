/*
 * Parameter holder that travels in both directions through IDocViewListQuery.getAccountRefInfo. It
 * describes an account-style reference by node type, entity, organization, set of books, group,
 * accounting book, business date, and reference name and address. Every field is a plain property
 * with no checks or defaults, so each reads null until set.
 */
package fendetor.dto.fip.docview;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;

/**
 * 会计科目等档案参照的参数
 */
public class AccountRefDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String node_type;
	private String entityID;
	private String pk_org;
	private String refIndex;
	private String pk_setofbook;
	private String refname;
	private String pk_group;
	private String url;
	private String pk_accountingBook;
	/**
	 * The date is held as a string, and no format is enforced here.
	 */
	private String businessDate;
	/**
	 * A UFBoolean rather than a primitive boolean, so an unset value is null, not false. Check for
	 * null before calling booleanValue.
	 */
	private UFBoolean isaccountbook;

	public String getNode_type() {
		return node_type;
	}

	public void setNode_type(String node_type) {
		this.node_type = node_type;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getRefIndex() {
		return refIndex;
	}

	public void setRefIndex(String refIndex) {
		this.refIndex = refIndex;
	}

	public String getPk_setofbook() {
		return pk_setofbook;
	}

	public void setPk_setofbook(String pk_setofbook) {
		this.pk_setofbook = pk_setofbook;
	}

	public String getRefname() {
		return refname;
	}

	public void setRefname(String refname) {
		this.refname = refname;
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPk_accountingBook() {
		return pk_accountingBook;
	}

	public void setPk_accountingBook(String pk_accountingBook) {
		this.pk_accountingBook = pk_accountingBook;
	}

	public String getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public UFBoolean getIsaccountbook() {
		return isaccountbook;
	}

	public void setIsaccountbook(UFBoolean isaccountbook) {
		this.isaccountbook = isaccountbook;
	}
}
