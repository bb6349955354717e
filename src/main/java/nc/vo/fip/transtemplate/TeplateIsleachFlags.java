/*
 * A Serializable type with no fields, so it carries no data of its own.
 */
package nc.vo.fip.transtemplate;

import java.io.Serializable;

/**
 * 目标单据给出的模板分录标志，由目标单据服务提供给模板编辑.
 */
public class TeplateIsleachFlags implements Serializable {

	private static final long serialVersionUID = 1L;
}
