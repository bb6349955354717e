/* Stand-in for the host's reference registration (table bd_refinfo): name, front-end path, resources, layer. */
package nc.vo.bd.ref;

import nc.vo.pub.SuperVO;

public class RefInfoVO extends SuperVO {
	private static final long serialVersionUID = 1L;

	private String pk_refinfo;
	private String name;
	private String refpath;
	private String residPath;
	private String resid;
	private Integer layer;

	@Override
	public String getTableName() {
		return "bd_refinfo";
	}

	@Override
	public String getPKFieldName() {
		return "pk_refinfo";
	}

	public String getPk_refinfo() {
		return pk_refinfo;
	}

	public void setPk_refinfo(String pk_refinfo) {
		this.pk_refinfo = pk_refinfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRefpath() {
		return refpath;
	}

	public void setRefpath(String refpath) {
		this.refpath = refpath;
	}

	public String getResidPath() {
		return residPath;
	}

	public void setResidPath(String residPath) {
		this.residPath = residPath;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public Integer getLayer() {
		return layer;
	}

	public void setLayer(Integer layer) {
		this.layer = layer;
	}
}
