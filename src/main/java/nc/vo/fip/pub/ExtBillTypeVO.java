/*
 * Node of a two-level tree: either a system node built from a ModuleVO, or a bill-type node built
 * from a BilltypeVO whose parentcode points at its system code. The nodetype field, set to one of
 * the two constants, tells the two kinds apart.
 */
package nc.vo.fip.pub;

import java.io.Serializable;

import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sm.funcreg.ModuleVO;

/**
 * 单据类型树的节点：系统（模块）或其下的单据类型
 */
public class ExtBillTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String NODE_SYSTEM = "system";
	public static final String NODE_BILLTYPE = "billtype";

	private String code;
	private String name;
	private String parentcode;
	private String nodetype;

	/**
	 * Leaves every field null, nodetype included, so the node matches neither constant until it is
	 * set.
	 */
	public ExtBillTypeVO() {
	}

	public ExtBillTypeVO(ModuleVO system) {
		this.code = system.getSystypecode();
		this.name = system.getSystypename();
		this.nodetype = NODE_SYSTEM;
	}

	public ExtBillTypeVO(BilltypeVO billtype) {
		this.code = billtype.getPk_billtypecode();
		this.name = billtype.getBilltypename();
		// Links the bill type to the system node with the same code, because system nodes take
		// their code from getSystypecode.
		this.parentcode = billtype.getSystemcode();
		this.nodetype = NODE_BILLTYPE;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentcode() {
		return parentcode;
	}

	public void setParentcode(String parentcode) {
		this.parentcode = parentcode;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}
}
