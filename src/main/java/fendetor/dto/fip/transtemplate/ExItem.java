/*
 * Wraps one metadata attribute for template editing. The name and display name are copied once
 * from the attribute in the constructor and have no setters. The flags, attribute configuration,
 * owner entity, attribute name and entity id and name are set afterwards.
 * ITransTemplateBillItemQryService returns these grouped in nested maps.
 */
package fendetor.dto.fip.transtemplate;

import java.io.Serializable;

import nc.md.model.IAttribute;
import nc.vo.fip.attconfig.EntityAttributeConfigVO;

/**
 * 模板编辑用的单据项目：单据实体的一个属性，及其是否必输、显示、取值配置.
 */
public class ExItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String displayName;

	/**
	 * Both primitive flags start false until set.
	 */
	private boolean required;

	private boolean visible;

	/**
	 * Null until set.
	 */
	private EntityAttributeConfigVO entityAttCfgVO;

	private String ownerEntityID;

	private String attname;

	private String entityID;

	private String entityName;

	/**
	 * The attribute must be non-null. Only its two strings are kept, not the attribute object
	 * itself.
	 */
	public ExItem(IAttribute attribute) {
		this.name = attribute.getName();
		this.displayName = attribute.getDisplayName();
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public EntityAttributeConfigVO getEntityAttCfgVO() {
		return entityAttCfgVO;
	}

	public void setEntityAttCfgVO(EntityAttributeConfigVO entityAttCfgVO) {
		this.entityAttCfgVO = entityAttCfgVO;
	}

	public String getOwnerEntityID() {
		return ownerEntityID;
	}

	public void setOwnerEntityID(String ownerEntityID) {
		this.ownerEntityID = ownerEntityID;
	}

	public String getAttname() {
		return attname;
	}

	public void setAttname(String attname) {
		this.attname = attname;
	}

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
}
