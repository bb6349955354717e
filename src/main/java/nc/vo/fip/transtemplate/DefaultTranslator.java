/*
 * Builds a target object tree from a source object by walking the template rows. convert creates
 * the head from row 0 and the bodies from the later rows, build recurses into each row's nested
 * rows, and fill evaluates each cell formula through FipFormulaParser and writes the value under
 * the cell's attribute code. Target classes come from a metadata lookup and are instantiated by
 * reflection. Bodies are attached through bean introspection to an array property of the parent
 * whose element type accepts them. The class has no fields, so calls share no state.
 */
package nc.vo.fip.transtemplate;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.itf.fip.pub.formula.FipFormulaParser;
import nc.md.MDBaseQueryFacade;
import nc.md.model.IBean;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * 缺省转换器：按转换模板把来源单据转换为目标单据。
 * 第一个模板行生成目标表头（行的目标实体），其后各行生成目标表体，各行下级行生成该表体的下级；
 * 单元格公式的值写入目标属性。公式取来源表体（#变量）的表体行，来源每行表体生成一行。
 */
public class DefaultTranslator {

	/**
	 * Fails before any work if the template is null or has no rows. Worked count: the source
	 * aggregate holds 3 child rows, and the template rows are [head, A, B], where only A's
	 * formulas use a # or dotted variable. That gives 3 A bodies at index 0 to 2 plus 1 B body at
	 * index 0, 4 bodies in all.
	 */
	public Object convert(FipBasicRelationVO relation, TransTemplateVO templatevo, Object datavo) throws BusinessException {
		if (templatevo == null || templatevo.getRowvalues() == null || templatevo.getRowvalues().length == 0) {
			throw new BusinessException("translation template has no rows: "
					+ (templatevo == null ? null : templatevo.getCode()));
		}
		TemplateRowVO[] rows = templatevo.getRowvalues();
		// -1 marks head evaluation, which happens outside any source body row.
		CircularlyAccessibleValueObject head = build(rows[0], relation, datavo, -1);
		List<CircularlyAccessibleValueObject> bodies = new ArrayList<CircularlyAccessibleValueObject>();
		for (int i = 1; i < rows.length; i++) {
			// A row that reads source body variables repeats once per source child. If the
			// aggregate has no children the count is 0 and that row adds no body. A non-aggregate
			// source counts as one row.
			int count = usesSrcBody(rows[i]) ? srcBodyCount(datavo) : 1;
			for (int j = 0; j < count; j++) {
				bodies.add(build(rows[i], relation, datavo, j));
			}
		}
		// Bodies of different classes go into different array properties of the head, as setBodies
		// groups them by class.
		setBodies(head, bodies);
		return head;
	}

	/**
	 * Recursive. Nested rows inherit the caller's bodyindex, so a child of the body built for
	 * source row 2 also reads source row 2. The row tree must be acyclic or the recursion never
	 * ends.
	 */
	private CircularlyAccessibleValueObject build(TemplateRowVO row, FipBasicRelationVO relation, Object datavo, int bodyindex)
			throws BusinessException {
		CircularlyAccessibleValueObject vo = newVO(row.getDesentity());
		fill(vo, row, relation, datavo, bodyindex);
		if (row.getBodies() != null) {
			List<CircularlyAccessibleValueObject> children = new ArrayList<CircularlyAccessibleValueObject>();
			for (TemplateRowVO child : row.getBodies()) {
				children.add(build(child, relation, datavo, bodyindex));
			}
			// Attaches the children to this object by class, the same way bodies are attached to
			// the head.
			setBodies(vo, children);
		}
		return vo;
	}

	private void fill(CircularlyAccessibleValueObject vo, TemplateRowVO row, FipBasicRelationVO relation, Object datavo,
			int bodyindex) throws BusinessException {
		if (row.getCellvalues() == null) {
			return;
		}
		// Group and org come from the source side of the relation. With no relation, or no source
		// relation, both are passed to the parser as null.
		FipRelationInfoVO src = relation == null ? null : relation.getSrcRelation();
		String pk_group = src == null ? null : src.getPk_group();
		String pk_org = src == null ? null : src.getPk_org();
		for (TemplateCellVO cell : row.getCellvalues()) {
			// Cells with no attribute code or a blank formula are skipped, which leaves that
			// target attribute unset.
			if (cell.getAttrcode() == null || cell.getCellvalue() == null || cell.getCellvalue().trim().length() == 0) {
				continue;
			}
			Object value;
			try {
				value = FipFormulaParser.getInstance().getParseValue(relation, datavo, cell.getCellvalue(), pk_group, pk_org,
						bodyindex);
			} catch (BusinessException e) {
				// Prefixes the attribute code so the failing cell can be found, and keeps the
				// parser's exception as the cause.
				throw new BusinessException(cell.getAttrcode() + ": " + e.getMessage(), e);
			}
			vo.setAttributeValue(cell.getAttrcode(), value);
		}
	}

	/**
	 * Returns true as soon as any variable name in any cell starts with '#' or holds a dot after
	 * its first character. For example, "a.b" counts, but ".b" does not, because indexOf must
	 * return more than 0.
	 */
	private boolean usesSrcBody(TemplateRowVO row) {
		if (row.getCellvalues() != null) {
			for (TemplateCellVO cell : row.getCellvalues()) {
				String[] names = FipFormulaParser.getInstance().getVarryNames(cell.getCellvalue());
				if (names != null) {
					for (String name : names) {
						if (name.startsWith("#") || name.indexOf('.') > 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only an aggregate reports a child count, and null children give 0. Any other object,
	 * including null, counts as one row.
	 */
	private int srcBodyCount(Object datavo) {
		if (datavo instanceof AggregatedValueObject) {
			CircularlyAccessibleValueObject[] children = ((AggregatedValueObject) datavo).getChildrenVO();
			return children == null ? 0 : children.length;
		}
		return 1;
	}

	/** 目标实体的VO类取自元数据 */
	private CircularlyAccessibleValueObject newVO(String desentity) throws BusinessException {
		// desentity is used as the metadata bean ID. An unknown ID gives a BusinessException
		// rather than a null object.
		IBean bean = MDBaseQueryFacade.getInstance().getBeanByID(desentity);
		if (bean == null) {
			throw new BusinessException("entity not found: " + desentity);
		}
		try {
			// Needs an accessible no-argument constructor. A missing class or any other reflective
			// failure is wrapped in BusinessException. A class that is not a
			// CircularlyAccessibleValueObject raises ClassCastException instead.
			return (CircularlyAccessibleValueObject) Class.forName(bean.getFullClassName()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e);
		}
	}

	/** 表体放进目标表头上类型为表体数组的属性 */
	private void setBodies(CircularlyAccessibleValueObject head, List<CircularlyAccessibleValueObject> bodies)
			throws BusinessException {
		// LinkedHashMap keeps the groups in order of first appearance, and each group keeps its
		// bodies in order, so the target arrays follow template and source order.
		Map<Class<?>, List<CircularlyAccessibleValueObject>> groups = new LinkedHashMap<Class<?>, List<CircularlyAccessibleValueObject>>();
		for (CircularlyAccessibleValueObject body : bodies) {
			// Grouping is by exact runtime class, so a subclass and its parent class land in
			// separate groups.
			groups.computeIfAbsent(body.getClass(), k -> new ArrayList<CircularlyAccessibleValueObject>()).add(body);
		}
		for (List<CircularlyAccessibleValueObject> group : groups.values()) {
			setBodyArray(head, group);
		}
	}

	/** 同一类型的表体放进目标表头上对应的表体数组属性 */
	private void setBodyArray(CircularlyAccessibleValueObject head, List<CircularlyAccessibleValueObject> bodies)
			throws BusinessException {
		// Not true when called from setBodies, because each group holds at least one body.
		if (bodies.isEmpty()) {
			return;
		}
		Class<?> bodyclass = bodies.get(0).getClass();
		try {
			// Uses the first writable array property whose element type accepts the body class, in
			// the order the introspector returns the properties. If two properties would fit, only
			// the first one is set.
			for (PropertyDescriptor p : Introspector.getBeanInfo(head.getClass()).getPropertyDescriptors()) {
				Class<?> type = p.getPropertyType();
				// isAssignableFrom lets a property typed with a parent class hold subclass bodies.
				if (p.getWriteMethod() != null && type != null && type.isArray() && type.getComponentType().isAssignableFrom(bodyclass)) {
					Object array = Array.newInstance(type.getComponentType(), bodies.size());
					for (int i = 0; i < bodies.size(); i++) {
						Array.set(array, i, bodies.get(i));
					}
					p.getWriteMethod().invoke(head, array);
					return;
				}
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new BusinessException(e);
		}
		// Reached only when no property fits, so a head with no matching array raises an exception
		// rather than silently dropping the bodies.
		throw new BusinessException("entity " + head.getClass().getName() + " holds no " + bodyclass.getName());
	}
}
