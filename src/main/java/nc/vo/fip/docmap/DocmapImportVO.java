/*
 * Records that an org within a group uses a given document map, as a row of fip_docmapimport keyed
 * by pk_docmapimport. It points at a DocMapVO header through pk_docmap. Alongside that pointer it
 * keeps docmapcode and docmapname fields named like the header's own.
 */
package nc.vo.fip.docmap;

import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDateTime;

/**
 * 档案对照引入定义：按组织引用的档案对照.
 */
public class DocmapImportVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private String pk_docmapimport;
	private String pk_group;
	private String pk_org;
	/**
	 * Key of the referenced DocMapVO, held as an ordinary field. Unlike DocMapBodyVO, this class
	 * does not override getParentPKFieldName.
	 */
	private String pk_docmap;
	/**
	 * Stored independently of the referenced header; nothing here keeps this code or the name
	 * below in step with DocMapVO.
	 */
	private String docmapcode;
	private String docmapname;
	private Integer dr;
	private UFDateTime ts;

	/**
	 * Static table name, so callers need no instance; getTableName delegates here.
	 */
	public static String getDefaultTableName() {
		return "fip_docmapimport";
	}

	@Override
	public String getTableName() {
		return getDefaultTableName();
	}

	@Override
	public String getPKFieldName() {
		return "pk_docmapimport";
	}

	public String getPk_docmapimport() {
		return pk_docmapimport;
	}

	public void setPk_docmapimport(String pk_docmapimport) {
		this.pk_docmapimport = pk_docmapimport;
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

	public String getPk_docmap() {
		return pk_docmap;
	}

	public void setPk_docmap(String pk_docmap) {
		this.pk_docmap = pk_docmap;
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
}
