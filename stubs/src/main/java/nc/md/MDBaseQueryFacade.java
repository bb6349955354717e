/*
 * Stand-in for the host platform's metadata query facade. The metadata is kept in the host
 * tables: md_component (id, name), md_class (id, componentid, classtype 201 entity / 203
 * enum, isprimary 'Y' for a component's primary entity, name, displayname,
 * defaulttablename, keyattribute, refmodelname, bizcode, bizname), md_property (classid,
 * name, displayname, datatype, datatypestyle 305 for a reference, assockind 'Composite' or
 * 'Dependency' with assocmulti 1/2, attrsequence) and md_enumvalue (id of the enum, name,
 * enumvalue, enumsequence). A type id that has no md_class row is a plain value type.
 */
package nc.md;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.jdbc.framework.processor.MapProcessor;
import nc.md.common.AssociationKind;
import nc.md.model.IAssociation;
import nc.md.model.IAttribute;
import nc.md.model.IBean;
import nc.md.model.IComponent;
import nc.md.model.IEnumValue;
import nc.md.model.MetaDataException;
import nc.md.model.impl.BusinessEntity;
import nc.md.model.type.IType;
import nc.md.model.type.impl.EnumType;
import nc.md.model.type.impl.RefType;

@SuppressWarnings("unchecked")
public class MDBaseQueryFacade {
	private static final MDBaseQueryFacade INSTANCE = new MDBaseQueryFacade();

	public static MDBaseQueryFacade getInstance() {
		return INSTANCE;
	}

	public IComponent getComponentByName(String name) throws MetaDataException {
		Map<String, Object> row = (Map<String, Object>) query(
				"select c.* from md_class c, md_component m where c.componentid = m.id and m.name = ? and c.isprimary = 'Y'",
				new MapProcessor(), name);
		if (row == null)
			throw new MetaDataException("no metadata component " + name);
		BusinessEntity entity = new BusinessEntity(row);
		return () -> entity;
	}

	public IBean getBeanByID(String id) throws MetaDataException {
		IType type = getTypeByID(id, 300);
		return type instanceof IBean ? (IBean) type : null;
	}

	/** The entity, enum or plain type of the id; null for no id. */
	public IType getTypeByID(String id, int style) throws MetaDataException {
		if (id == null)
			return null;
		Map<String, Object> row = (Map<String, Object>) query("select * from md_class where id = ?", new MapProcessor(), id);
		if (row == null)
			return new ValueType(id);
		if (Integer.valueOf(203).equals(toInt(row.get("classtype")))) {
			List<IEnumValue> values = new ArrayList<>();
			for (Map<String, Object> v : (List<Map<String, Object>>) query(
					"select name, enumvalue from md_enumvalue where id = ? order by enumsequence", new MapListProcessor(), id))
				values.add(new EnumValue((String) v.get("name"), v.get("enumvalue") == null ? null : v.get("enumvalue").toString()));
			return new EnumType(id, (String) row.get("displayname"), values);
		}
		return new BusinessEntity(row);
	}

	/** The attributes of an entity, in their order (used by the entity stand-in). */
	public List<IAttribute> getAttributes(String classid) {
		List<IAttribute> attributes = new ArrayList<>();
		try {
			for (Map<String, Object> row : (List<Map<String, Object>>) query(
					"select * from md_property where classid = ? order by attrsequence", new MapListProcessor(), classid))
				attributes.add(new Attribute(row));
		} catch (MetaDataException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return attributes;
	}

	/** 1 for a one-to-one, 2 for a one-to-many association attribute. */
	public int getMultiplicity(IAttribute attribute) {
		Integer multi = toInt(((Attribute) attribute).row.get("assocmulti"));
		return multi == null ? 1 : multi;
	}

	private static Integer toInt(Object value) {
		return value == null ? null : Integer.valueOf(value.toString().trim());
	}

	private static Object query(String sql, nc.jdbc.framework.processor.ResultSetProcessor processor, String value)
			throws MetaDataException {
		SQLParameter param = new SQLParameter();
		param.addParam(value);
		try {
			return new BaseDAO().executeQuery(sql, param, processor);
		} catch (DAOException e) {
			throw new MetaDataException(e.getMessage(), e);
		}
	}

	private static class ValueType implements IType {
		private final String id;

		ValueType(String id) {
			this.id = id;
		}

		@Override
		public String getID() {
			return id;
		}

		@Override
		public String getDisplayName() {
			return id;
		}

		@Override
		public int getTypeType() {
			return 0;
		}
	}

	private static class EnumValue implements IEnumValue {
		private final String name;

		private final String value;

		EnumValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}
	}

	private static class Attribute implements IAttribute {
		private final Map<String, Object> row;

		Attribute(Map<String, Object> row) {
			this.row = row;
		}

		@Override
		public String getName() {
			return (String) row.get("name");
		}

		@Override
		public String getDisplayName() {
			return (String) row.get("displayname");
		}

		@Override
		public IType getDataType() {
			try {
				IType type = INSTANCE.getTypeByID((String) row.get("datatype"), 300);
				if (Integer.valueOf(305).equals(toInt(row.get("datatypestyle"))) && type instanceof IBean)
					return new RefType((IBean) type);
				return type;
			} catch (MetaDataException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		@Override
		public IAssociation getAssociation() {
			String kind = (String) row.get("assockind");
			if (kind == null || kind.isEmpty())
				return null;
			return () -> AssociationKind.valueOf(kind);
		}
	}
}
