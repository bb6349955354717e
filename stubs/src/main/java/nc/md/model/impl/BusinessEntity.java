/*
 * Stand-in for the host platform's business entity: a row of md_class (id, name,
 * displayname, fullclassname, defaulttablename, keyattribute, refmodelname, bizcode, bizname) whose
 * attributes are its md_property rows, read when first asked for.
 */
package nc.md.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.md.MDBaseQueryFacade;
import nc.md.common.AssociationKind;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.md.model.IBusinessEntity;
import nc.md.model.ITable;

public class BusinessEntity implements IBusinessEntity {
	private final Map<String, Object> row;

	private List<IAttribute> attributes;

	public BusinessEntity(Map<String, Object> row) {
		this.row = row;
	}

	private String value(String column) {
		Object value = row.get(column);
		return value == null ? null : value.toString();
	}

	@Override
	public String getID() {
		return value("id");
	}

	@Override
	public String getName() {
		return value("name");
	}

	@Override
	public String getDisplayName() {
		return value("displayname");
	}

	@Override
	public int getTypeType() {
		return 201;
	}

	@Override
	public String getRefModelName() {
		return value("refmodelname");
	}

	@Override
	public String getFullClassName() {
		return value("fullclassname");
	}

	@Override
	public ITable getTable() {
		return new ITable() {
			@Override
			public String getName() {
				return value("defaulttablename");
			}

			@Override
			public String getPrimaryKeyName() {
				return value("keyattribute");
			}
		};
	}

	@Override
	public List<IAttribute> getAttributesOfModel() {
		if (attributes == null)
			attributes = MDBaseQueryFacade.getInstance().getAttributes(getID());
		return attributes;
	}

	@Override
	public List<IBean> getRelatedEntities(AssociationKind kind, int multiplicity) {
		List<IBean> beans = new ArrayList<>();
		for (IAttribute attribute : getAttributesOfModel()) {
			if (attribute.getAssociation() != null && attribute.getAssociation().getType() == kind
					&& MDBaseQueryFacade.getInstance().getMultiplicity(attribute) == multiplicity
					&& attribute.getDataType() instanceof IBean)
				beans.add((IBean) attribute.getDataType());
		}
		return beans;
	}

	@Override
	public Map<String, String> getBizInterfaceMapInfo(String interfaceName) {
		Map<String, String> map = new HashMap<>();
		map.put("code", value("bizcode"));
		map.put("name", value("bizname"));
		return map;
	}
}
