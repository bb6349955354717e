/*
 * Evaluates template formulas against a source bill. tokenize splits the text into variable,
 * string, word or number, whitespace and operator tokens. An Evaluator then parses them by
 * recursive descent from lowest to highest precedence (or, and, compare, sum, product, unary,
 * primary), and function calls dispatch by lower-cased name. Arithmetic runs through BigDecimal
 * and yields UFDouble. Variables read header or body attributes through vo(), and matchview joins
 * class definitions, bill factors and doc-view rows.
 */
package nc.itf.fip.pub.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.bs.pf.pub.BillTypeCacheKey;
import nc.bs.pf.pub.PfDataCache;
import nc.itf.fip.classdef.IClassDefService;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.vo.fip.classdef.ClassDefineVO;
import nc.vo.fip.classdef.ClassFactorVO;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.fip.pub.formula.ConvertDocFormula;
import nc.vo.fip.pub.formula.GetAccountingBookFormula;
import nc.vo.fip.pub.formula.GetCurrentBusiUnitFormula;
import nc.vo.fip.pub.formula.GetCurrentOrgFormula;
import nc.vo.fip.pub.formula.GetDefaultAccountingBookFormula;
import nc.vo.fip.pub.formula.GetExchangeRateFormula;
import nc.vo.fip.pub.formula.GetLiabilityBookFormula;
import nc.vo.fip.pub.formula.GetMainAccountingBookFormula;
import nc.vo.fip.pub.formula.GetMainLiabilityBookFormula;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFDouble;

/**
 * 模板公式解析：取值变量 $元数据路径、@表头单据项、#表体单据项（可带后缀@），
 * 字符串"..."、数字、四则运算、比较、iif、getcolvalue、matchview（分类定义的目标档案）、getBD（按主键选的档案）
 * 及平台公式（账簿、组织、汇率、档案转换）；整个公式是20位档案主键时即取该主键。
 */
public class FipFormulaParser {

	/**
	 * All parse state lives in a per-call Evaluator, so sharing this instance carries nothing
	 * between calls.
	 */
	private static final FipFormulaParser INSTANCE = new FipFormulaParser();

	public static FipFormulaParser getInstance() {
		return INSTANCE;
	}

	public FipFormulaParser getFormulaParse() {
		return this;
	}

	/** 公式用到的变量（去重，按出现顺序） */
	public String[] getVarryNames(String formula) {
		// Null in gives null out; a formula with no variables gives an empty array.
		if (formula == null) {
			return null;
		}
		Set<String> names = new LinkedHashSet<String>();
		// Example: "@a+#b@+@a" yields tokens @a, +, #b@, +, @a and so the result ["@a", "#b@"];
		// the trailing @ stays part of the name.
		for (String token : tokenize(formula)) {
			if (isVariable(token)) {
				names.add(token);
			}
		}
		return names.toArray(new String[0]);
	}

	/** 把公式中的变量换成映射给出的文本，字符串常量内不换 */
	public String replaceVariableInExpression(String formula, Map<String, String> map) {
		// A null formula or a null map returns the formula unchanged.
		if (formula == null || map == null) {
			return formula;
		}
		StringBuilder rs = new StringBuilder();
		int i = 0;
		// Walks the same tokens as tokenize but keeps whitespace, so spacing is preserved. A
		// string literal is one token starting with a quote, so "\"@x\"+@x" with @x mapped to 1
		// becomes "\"@x\"+1".
		while (i < formula.length()) {
			int end = tokenEnd(formula, i);
			String token = formula.substring(i, end);
			// Variables missing from the map stay as written.
			rs.append(isVariable(token) && map.containsKey(token) ? map.get(token) : token);
			i = end;
		}
		return rs.toString();
	}

	/**
	 * 计算公式的值。
	 * @param relation 来源与目标的关联信息（平台公式取组织、业务单元）
	 * @param billvo 来源单据：聚合VO或单个VO
	 * @param formula 公式
	 * @param pk_group 集团（档案转换）
	 * @param pk_org 组织
	 * @param bodyindex #变量取第几行表体，小于0取第一行
	 */
	public Object getParseValue(FipBasicRelationVO relation, Object billvo, String formula, String pk_group, String pk_org,
			int bodyindex) throws BusinessException {
		// A blank formula evaluates to null rather than an error.
		if (formula == null || formula.trim().length() == 0) {
			return null;
		}
		// Matches exactly 20 letters or digits with at least one letter, e.g.
		// "ABCDEFGHIJ0123456789"; twenty digits alone fall through and parse as a number.
		if (formula.trim().matches("(?=.*[A-Za-z])[0-9A-Za-z]{20}")) {
			// 档案主键（如模板分配写入的凭证类别）即其值
			return formula.trim();
		}
		Evaluator ev = new Evaluator(relation, billvo, pk_group, pk_org, bodyindex, tokenize(formula), formula);
		Object value = ev.or();
		// Leftover tokens are rejected. Example: "1 2" parses 1, leaves 2 unconsumed, and raises a
		// formula error.
		if (ev.pos < ev.tokens.size()) {
			throw ev.error();
		}
		return value;
	}

	/**
	 * Needs at least one character after the prefix, so a lone "@" or "#" is not a variable and
	 * fails in primary.
	 */
	private static boolean isVariable(String token) {
		return token.length() > 1 && (token.charAt(0) == '$' || token.charAt(0) == '@' || token.charAt(0) == '#');
	}

	/**
	 * Drops whitespace-only tokens and keeps every other token, including single punctuation.
	 */
	private static List<String> tokenize(String formula) {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < formula.length()) {
			int end = tokenEnd(formula, i);
			String token = formula.substring(i, end);
			if (token.trim().length() > 0) {
				tokens.add(token);
			}
			i = end;
		}
		return tokens;
	}

	/**
	 * Returns the exclusive end of the token that starts at i; the token always has at least one
	 * character, so the callers' loops terminate.
	 */
	private static int tokenEnd(String s, int i) {
		char c = s.charAt(i);
		int j = i + 1;
		// A string runs to the next quote, with no escape. An unterminated one runs to the end of
		// the input and is rejected in primary for lacking a closing quote.
		if (c == '"') {
			while (j < s.length() && s.charAt(j) != '"') {
				j++;
			}
			return Math.min(j + 1, s.length());
		}
		// Words, numbers and variables share one rule: letters, digits, '_' and '.' continue the
		// token, so "1.5" and "$head.amount" are each a single token.
		if (c == '$' || c == '@' || c == '#' || Character.isLetterOrDigit(c) || c == '_' || c == '.') {
			while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '.')) {
				j++;
			}
			// One trailing '@' is absorbed only after a variable prefix. "#amt@" stays whole,
			// while "x@" splits into "x" and "@".
			if (j < s.length() && s.charAt(j) == '@' && (c == '$' || c == '#' || c == '@')) {
				j++;
			}
			return j;
		}
		if (Character.isWhitespace(c)) {
			while (j < s.length() && Character.isWhitespace(s.charAt(j))) {
				j++;
			}
			return j;
		}
		// Joins a first character from =!<>&| with a second from =&| into ==, !=, <=, >=, && or
		// ||. Any other such pair, e.g. "<&", becomes one token that no parse rule accepts, so it
		// raises a formula error.
		if (j < s.length() && "=!<>&|".indexOf(c) >= 0 && "=&|".indexOf(s.charAt(j)) >= 0) {
			return j + 1;
		}
		// Everything else, such as "+", "(", "," or "!", is a one-character token.
		return j;
	}

	/**
	 * Parse state for one evaluation: the token list, a cursor, and the source bill context read
	 * by variables and platform functions.
	 */
	private static class Evaluator {
		private final FipBasicRelationVO relation;
		private final Object billvo;
		private final String pk_group;
		private final String pk_org;
		private final int bodyindex;
		private final List<String> tokens;
		private final String formula;
		/**
		 * Index of the next unconsumed token; getParseValue checks that it reached the end.
		 */
		private int pos;

		Evaluator(FipBasicRelationVO relation, Object billvo, String pk_group, String pk_org, int bodyindex,
				List<String> tokens, String formula) {
			this.relation = relation;
			this.billvo = billvo;
			this.pk_group = pk_group;
			this.pk_org = pk_org;
			this.bodyindex = bodyindex;
			this.tokens = tokens;
			this.formula = formula;
		}

		/**
		 * Every syntax error reports the whole formula text.
		 */
		BusinessException error() {
			return new BusinessException("formula error: " + formula);
		}

		private String peek() {
			// Null once tokens run out, which no accept or operator check matches.
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		private boolean accept(String token) {
			if (token.equals(peek())) {
				pos++;
				return true;
			}
			return false;
		}

		private void expect(String token) throws BusinessException {
			if (!accept(token)) {
				throw error();
			}
		}

		/**
		 * Lowest precedence. Both operands are always evaluated, so a failing right side throws
		 * even when the left is true. The result is a Boolean only when an operator was present;
		 * otherwise the operand's own value passes through, e.g. "\"N\"||\"Y\"" gives true.
		 */
		Object or() throws BusinessException {
			Object left = and();
			while (accept("||")) {
				boolean right = truth(and());
				left = truth(left) || right;
			}
			return left;
		}

		/**
		 * Same pattern for &&, binding tighter than ||, so "a&&b||c" groups as (a&&b)||c.
		 */
		private Object and() throws BusinessException {
			Object left = compare();
			while (accept("&&")) {
				boolean right = truth(compare());
				left = truth(left) && right;
			}
			return left;
		}

		/**
		 * Allows at most one comparison per level. "1<2<3" evaluates 1<2 and leaves "<3"
		 * unconsumed, which fails the end check.
		 */
		private Object compare() throws BusinessException {
			Object left = sum();
			String op = peek();
			if ("==".equals(op) || "!=".equals(op) || "<".equals(op) || ">".equals(op) || "<=".equals(op) || ">=".equals(op)) {
				pos++;
				Object right = sum();
				int c;
				// Numeric order applies only when both sides are Number. Otherwise String.valueOf
				// texts are compared, so null becomes "null" and the strings "10" and "9" order as
				// "10" < "9".
				if (isNumber(left) && isNumber(right)) {
					c = number(left).compareTo(number(right));
				} else {
					c = String.valueOf(left).compareTo(String.valueOf(right));
				}
				switch (op) {
				case "==":
					return c == 0;
				case "!=":
					return c != 0;
				case "<":
					return c < 0;
				case ">":
					return c > 0;
				case "<=":
					return c <= 0;
				// Covers ">=", the only operator left after the check above.
				default:
					return c >= 0;
				}
			}
			return left;
		}

		/**
		 * '+' concatenates unless both sides are Numbers, with null read as empty text:
		 * "\"A\"+null" gives "A". '-' always converts both sides to numbers, so "\"A\"-1" raises a
		 * not-a-number error.
		 */
		private Object sum() throws BusinessException {
			Object left = product();
			while ("+".equals(peek()) || "-".equals(peek())) {
				String op = tokens.get(pos++);
				Object right = product();
				if (op.equals("+") && !(isNumber(left) && isNumber(right))) {
					left = (left == null ? "" : left.toString()) + (right == null ? "" : right.toString());
				} else {
					BigDecimal l = number(left), r = number(right);
					// The result is wrapped back in UFDouble from the plain BigDecimal text, so
					// chained arithmetic keeps Number operands.
					left = new UFDouble((op.equals("+") ? l.add(r) : l.subtract(r)).toPlainString());
				}
			}
			return left;
		}

		/**
		 * '*' and '/' bind tighter than '+' and '-'; both operands must convert to numbers, and
		 * null counts as zero.
		 */
		private Object product() throws BusinessException {
			Object left = unary();
			while ("*".equals(peek()) || "/".equals(peek())) {
				String op = tokens.get(pos++);
				BigDecimal l = number(left), r = number(unary());
				// The zero divisor is caught first, because BigDecimal.divide would otherwise
				// throw ArithmeticException.
				if (op.equals("/") && r.signum() == 0) {
					throw new BusinessException("formula division by zero: " + formula);
				}
				// Division keeps 8 decimal places rounding half-up: 1/3 gives 0.33333333 and 2/3
				// gives 0.66666667.
				left = new UFDouble((op.equals("*") ? l.multiply(r) : l.divide(r, 8, RoundingMode.HALF_UP)).toPlainString());
			}
			return left;
		}

		/**
		 * Prefix '-' and '!' nest right to left: "--1" gives 1, "!!\"Y\"" gives true, and "-null"
		 * gives 0 because number(null) is zero.
		 */
		private Object unary() throws BusinessException {
			if (accept("-")) {
				return new UFDouble(number(unary()).negate().toPlainString());
			}
			if (accept("!")) {
				return !truth(unary());
			}
			return primary();
		}

		/**
		 * Branches on the first token: parenthesis, string literal, variable, number,
		 * null/true/false keyword, or function call. Anything else, including a bare word with no
		 * '(', is an error.
		 */
		private Object primary() throws BusinessException {
			String token = peek();
			if (token == null) {
				throw error();
			}
			pos++;
			if (token.equals("(")) {
				Object value = or();
				expect(")");
				return value;
			}
			if (token.startsWith("\"")) {
				// A lone quote or an unterminated literal from tokenEnd lands here.
				if (token.length() < 2 || !token.endsWith("\"")) {
					throw error();
				}
				// Returns the text between the quotes, with no escape handling: "\"a b\"" gives a
				// b.
				return token.substring(1, token.length() - 1);
			}
			if (isVariable(token)) {
				return variable(token);
			}
			// Tokens such as "12abc" also start with a digit; a NumberFormatException while
			// parsing becomes a formula error.
			if (Character.isDigit(token.charAt(0))) {
				try {
					return new UFDouble(token);
				} catch (NumberFormatException e) {
					throw error();
				}
			}
			// The keywords are case-insensitive, and Boolean.valueOf also ignores case, so "TRUE"
			// gives true.
			if (token.equalsIgnoreCase("null")) {
				return null;
			}
			if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
				return Boolean.valueOf(token);
			}
			// A name followed by '(' is a call whose arguments are full expressions separated by
			// commas; "f()" gives an empty list.
			if (Character.isLetter(token.charAt(0)) && accept("(")) {
				List<Object> args = new ArrayList<Object>();
				if (!accept(")")) {
					do {
						args.add(or());
					} while (accept(","));
					expect(")");
				}
				return function(token, args);
			}
			throw error();
		}

		/**
		 * All arguments are evaluated before dispatch, so iif computes both branches. Names match
		 * case-insensitively, each case checks its exact argument count first, and an unknown name
		 * raises "formula function not found".
		 */
		private Object function(String name, List<Object> args) throws BusinessException {
			switch (name.toLowerCase()) {
			case "iif":
				checkArgs(name, args, 3);
				// Example: iif(1>0,"a","b") gives "a".
				return truth(args.get(0)) ? args.get(1) : args.get(2);
			case "getcolvalue":
				checkArgs(name, args, 4);
				SQLParameter param = new SQLParameter();
				param.addParam(text(args.get(3)));
				// For getcolvalue(table, column, keycolumn, value), builds "select column from
				// table where keycolumn=?" with the value bound and returns what ColumnProcessor
				// reads.
				return new BaseDAO().executeQuery("select " + text(args.get(1)) + " from " + text(args.get(0)) + " where "
						+ text(args.get(2)) + "=?", param, new ColumnProcessor());
			case "getaccountingbook":
				checkArgs(name, args, 2);
				return GetAccountingBookFormula.getValue(text(args.get(0)), text(args.get(1)));
			case "getmainaccountingbook":
				checkArgs(name, args, 1);
				return GetMainAccountingBookFormula.getValue(text(args.get(0)));
			case "getdefaultaccountingbook":
				checkArgs(name, args, 1);
				return GetDefaultAccountingBookFormula.getValue(text(args.get(0)));
			case "getliabilitybook":
				checkArgs(name, args, 2);
				return GetLiabilityBookFormula.getValue(text(args.get(0)), text(args.get(1)));
			case "getmainliabilitybook":
				checkArgs(name, args, 1);
				return GetMainLiabilityBookFormula.getValue(text(args.get(0)));
			case "getcurrentorg":
				checkArgs(name, args, 0);
				// An explicit pk_org passed to getParseValue wins; the relation decides only when
				// it is null.
				return pk_org != null ? pk_org : GetCurrentOrgFormula.getValue(relation);
			case "getcurrentbusiunit":
				checkArgs(name, args, 0);
				return GetCurrentBusiUnitFormula.getValue(relation);
			case "getexchangerate":
				checkArgs(name, args, 3);
				return GetExchangeRateFormula.getValue(text(args.get(0)), text(args.get(1)), text(args.get(2)));
			case "convertdoc":
				checkArgs(name, args, 2);
				return ConvertDocFormula.getValue(pk_group, text(args.get(0)), text(args.get(1)));
			case "matchview":
				checkArgs(name, args, 3);
				// The third argument supplies the classification main property for the lookup.
				return matchview(text(args.get(2)));
			case "getbd":
				checkArgs(name, args, 3);
				// Returns the third argument as text.
				return text(args.get(2));
			default:
				throw new BusinessException("formula function not found: " + name);
			}
		}

		/**
		 * Example: iif with two arguments throws "formula function iif takes 3 arguments: "
		 * followed by the formula.
		 */
		private void checkArgs(String name, List<Object> args, int count) throws BusinessException {
			if (args.size() != count) {
				throw new BusinessException("formula function " + name + " takes " + count + " arguments: " + formula);
			}
		}

		/** $x、@x 取表头属性，$a.x 与 #x 取表体属性 */
		private Object variable(String token) throws BusinessException {
			// Strips one trailing '@', so "#amt@" and "#amt" read the same attribute.
			String name = token.endsWith("@") ? token.substring(0, token.length() - 1) : token;
			boolean body = name.charAt(0) == '#' || name.indexOf('.') > 0;
			// Keeps only the segment after the last dot and removes prefix characters.
			// "$bill.item.price" reads "price" from the body, "#amt@" reads "amt" from the body,
			// and "$x" reads x from the header.
			name = name.substring(name.lastIndexOf('.') + 1).replace("$", "").replace("#", "").replace("@", "");
			CircularlyAccessibleValueObject vo = vo(body);
			// A missing VO, such as an absent body row or a null bill, gives null rather than an
			// error.
			return vo == null ? null : vo.getAttributeValue(name);
		}

		/**
		 * matchview(编码,名称,分类主属性)：关联目标组织适用的分类定义（组织、账簿、全局），按其影响因素从来源单据
		 * （正在转换的表体行，否则表头）取值，取档案视图中各因素值都相同的行的目标档案，无此行时取缺省值。
		 */
		private Object matchview(String pk_classmainprop) throws BusinessException {
			FipRelationInfoVO src = relation == null ? null : relation.getSrcRelation();
			FipRelationInfoVO des = relation == null ? null : relation.getDesRelation();
			// Both sides of the relation are required, otherwise a formula error is raised.
			if (src == null || des == null) {
				throw error();
			}
			ClassDefineVO qvo = new ClassDefineVO();
			qvo.setPk_group(des.getPk_group());
			qvo.setPk_org(des.getPk_org());
			qvo.setDes_billtype(des.getPk_billtype());
			qvo.setPk_classmainprop(pk_classmainprop);
			qvo.setSrc_system(src.getPk_system());
			// When the source relation has no system, the system code comes from the bill-type
			// cache for the source bill type and group.
			if (src.getPk_system() == null) {
				BilltypeVO billtype = PfDataCache.getBillType(new BillTypeCacheKey().buildBilltype(src.getPk_billtype())
						.buildPkGroup(src.getPk_group()));
				qvo.setSrc_system(billtype == null ? null : billtype.getSystemcode());
			}
			ClassDefineVO[] defs = NCLocator.getInstance().lookup(IClassDefService.class).queryByVO(qvo);
			// With no matching definition the result is null, and no default value is consulted.
			if (defs == null || defs.length == 0) {
				return null;
			}
			ClassDefineVO def = defs[0];
			// Takes the first definition whose group differs from the constant compared below; if
			// every definition has that group, the first one returned is used.
			for (ClassDefineVO d : defs) {
				if (!"GLOBLE00000000000000".equals(d.getPk_group())) {
					def = d;
					break;
				}
			}
			BaseDAO dao = new BaseDAO();
			Map<String, String> values = new HashMap<String, String>();
			// Only the first classification factor is used. With no factor, values stays empty and
			// the first view row matches.
			ClassFactorVO factor = def.getClassfactor() == null ? null : def.getClassfactor()[0];
			// Checks slots pk_factor1 to pk_factor9, treating null and "~" as empty. Example: a
			// factor with pk_factor1 and pk_factor3 set yields the keys factorvalue1 and
			// factorvalue3.
			for (int i = 1; factor != null && i < 10; i++) {
				String pk_factor = (String) factor.getAttributeValue("pk_factor" + i);
				if (pk_factor != null && !"~".equals(pk_factor)) {
					SQLParameter param = new SQLParameter();
					param.addParam(src.getPk_billtype());
					param.addParam(pk_factor);
					// Maps the factor to an entity attribute of the source bill type. A missing
					// mapping stores null, which then matches only view rows whose column is also
					// null.
					Object attr = dao.executeQuery("select entity_attr from fip_billfactor where pk_billtype=? and pk_factor=? and isnull(dr,0)=0",
							param, new ColumnProcessor());
					// The value is read through billValue and stored as text, so view rows are
					// compared by text.
					values.put("factorvalue" + i, attr == null ? null : text(billValue(attr.toString())));
				}
			}
			SQLParameter param = new SQLParameter();
			param.addParam(def.getPk_classview());
			// Rows are scanned in indexnumber order and the first full match wins, so row order
			// decides between overlapping rows.
			for (Object o : dao.retrieveByClause(DocViewVO.class, "pk_classview=? and isnull(dr,0)=0 order by indexnumber", param)) {
				DocViewVO row = (DocViewVO) o;
				boolean match = true;
				// Every collected factor value must equal the row's column of the same
				// factorvalueN name.
				for (Map.Entry<String, String> e : values.entrySet()) {
					match = match && Objects.equals(e.getValue(), row.getAttributeValue(e.getKey()));
				}
				if (match) {
					return row.getDesdocvalue();
				}
			}
			// When no row matches, the definition's default value is returned, which may be null.
			return def.getDefaultvalue();
		}

		/** 正在转换的表体行上的属性值，没有时取表头的 */
		private Object billValue(String attr) throws BusinessException {
			// The body is read only when a body index was given (0 or more). A negative index
			// reads the header only.
			CircularlyAccessibleValueObject line = bodyindex < 0 ? null : vo(true);
			Object value = line == null ? null : line.getAttributeValue(attr);
			CircularlyAccessibleValueObject head = vo(false);
			// Falls back to the header only when the body value is null. Example: with bodyindex 2
			// and row 2 lacking the attribute, the header value is used.
			return value != null || head == null ? value : head.getAttributeValue(attr);
		}

		/** 来源单据的表头或（第bodyindex行，小于0取第一行）表体 */
		private CircularlyAccessibleValueObject vo(boolean body) throws BusinessException {
			CircularlyAccessibleValueObject vo = null;
			if (billvo instanceof AggregatedValueObject) {
				AggregatedValueObject agg = (AggregatedValueObject) billvo;
				if (body) {
					CircularlyAccessibleValueObject[] children = agg.getChildrenVO();
					// A negative index means row 0, and an index past the end gives null rather
					// than an exception.
					int index = bodyindex < 0 ? 0 : bodyindex;
					vo = children == null || children.length <= index ? null : children[index];
				} else {
					vo = agg.getParentVO();
				}
			} else if (billvo instanceof CircularlyAccessibleValueObject) {
				// A plain VO serves both header and body requests.
				vo = (CircularlyAccessibleValueObject) billvo;
			} else if (billvo != null) {
				throw new BusinessException("formula source bill is not a value object: " + billvo.getClass().getName());
			}
			return vo;
		}

		/**
		 * Boolean is taken as is and a Number is true when nonzero. Text is true only for "Y" or
		 * "true" in any case, so "N", "1" as text and null are all false.
		 */
		private static boolean truth(Object value) {
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			if (value instanceof Number) {
				return ((Number) value).doubleValue() != 0;
			}
			return value != null && (value.toString().equalsIgnoreCase("Y") || value.toString().equalsIgnoreCase("true"));
		}

		/**
		 * Only Number instances count, so a numeric String read from a VO compares and adds as
		 * text.
		 */
		private static boolean isNumber(Object value) {
			return value instanceof Number;
		}

		/**
		 * Null counts as zero and UFDouble converts directly. Any other value parses its trimmed
		 * text, e.g. " 12.5 " gives 12.5, while "abc" raises an error naming the value.
		 */
		private BigDecimal number(Object value) throws BusinessException {
			if (value == null) {
				return BigDecimal.ZERO;
			}
			if (value instanceof UFDouble) {
				return ((UFDouble) value).toBigDecimal();
			}
			try {
				return new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new BusinessException("formula value is not a number: " + value + " in " + formula);
			}
		}

		/**
		 * Null stays null rather than becoming "null".
		 */
		private static String text(Object value) {
			return value == null ? null : value.toString();
		}
	}
}
