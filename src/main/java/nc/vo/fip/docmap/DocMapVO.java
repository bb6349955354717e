/*
 * Header of a document map, with group, org, code and name, stored in table fip_docmap and keyed
 * by pk_docmap. Its body rows travel in memory in mapvalues. Each DocMapBodyVO points back through
 * its own pk_docmap, which its getParentPKFieldName override names as the link.
 */
package nc.vo.fip.docmap;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 档案对照表头.
 */
public class DocMapVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	/**
	 * This key is the value each body row must carry in its pk_docmap for the pair to join.
	 */
	private String pk_docmap;
	private String pk_group;
	private String pk_org;
	private String docmapcode;
	private String docmapname;
	private Integer dr;
	private UFDateTime ts;
	/**
	 * The body rows are stored and returned as the same array reference, with no copy, and stay
	 * null until set. Changing the array after setMapvalues therefore changes what this header
	 * holds.
	 */
	private DocMapBodyVO[] mapvalues;

	/**
	 * Static, so the table name is available without an instance; getTableName returns this same
	 * value.
	 */
	public static String getDefaultTableName() {
		return "fip_docmap";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_docmap";
	}

	public String getPk_docmap() {
		return pk_docmap;
	}

	public void setPk_docmap(String pk_docmap) {
		this.pk_docmap = pk_docmap;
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

	public String getDocmapcode() {
		return docmapcode;
	}

	public void setDocmapcode(String docmapcode) {
		this.docmapcode = docmapcode;
	}

	public String getDocmapname() {
		return docmapname;
	}

	public void setDocmapname(String docmapname) {
		this.docmapname = docmapname;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public UFDateTime getTs() {
		return ts;
	}

	public void setTs(UFDateTime ts) {
		this.ts = ts;
	}

	public DocMapBodyVO[] getMapvalues() {
		return mapvalues;
	}

	public void setMapvalues(DocMapBodyVO[] mapvalues) {
		this.mapvalues = mapvalues;
	}
}
