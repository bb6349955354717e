/*
 * Stand-in for the base-data module's accessor factory. An entity whose metadata row
 * (md_class) names its table, key, code and name columns (defaulttablename, keyattribute,
 * bizcode, bizname) gets an accessor that reads that host table, a look-up for an org only
 * that org's rows where the table has a pk_org column besides its key; any other entity the
 * NullGeneralAccessor.
 */
package nc.pubitf.bd.accessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.bs.dao.DAOException;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.jdbc.framework.processor.MapProcessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.MultiLangText;
import standin.Sql;

@SuppressWarnings("unchecked")
public class GeneralAccessorFactory {

	public static IGeneralAccessor getAccessor(String entityId) {
		SQLParameter param = new SQLParameter();
		param.addParam(entityId);
		Map<String, Object> row = (Map<String, Object>) query("select defaulttablename, keyattribute, bizcode, bizname, "
				+ "(select count(*) from information_schema.columns c where lower(c.table_name)=lower(m.defaulttablename) "
				+ "and lower(c.column_name)='pk_org' and lower(m.keyattribute)<>'pk_org') orgcolumn from md_class m where id=?",
				param, new MapProcessor());
		if (row == null || row.get("defaulttablename") == null || row.get("keyattribute") == null
				|| row.get("bizcode") == null || row.get("bizname") == null)
			return NullGeneralAccessor.getInstance();
		return new TableAccessor((String) row.get("defaulttablename"), (String) row.get("keyattribute"),
				(String) row.get("bizcode"), (String) row.get("bizname"), ((Number) row.get("orgcolumn")).intValue() > 0);
	}

	private static Object query(String sql, SQLParameter param, nc.jdbc.framework.processor.ResultSetProcessor processor) {
		try {
			return new BaseDAO().executeQuery(sql, param, processor);
		} catch (DAOException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}

	private static class TableAccessor implements IGeneralAccessor {
		private final String table, pk, code, name;

		private final boolean orgColumn;

		TableAccessor(String table, String pk, String code, String name, boolean orgColumn) {
			this.table = table;
			this.pk = pk;
			this.code = code;
			this.name = name;
			this.orgColumn = orgColumn;
		}

		private IBDData[] find(String field, String[] values) {
			return find(field, values, null);
		}

		private IBDData[] find(String field, String[] values, String pk_org) {
			if (values == null || values.length == 0)
				return new IBDData[0];
			StringBuilder sql = new StringBuilder("select ").append(pk).append(" pk, ").append(code).append(" code, ")
					.append(name).append(" name from ").append(table).append(" where ");
			SQLParameter param = new SQLParameter();
			sql.append(Sql.in(field, values, param));
			if (pk_org != null && orgColumn) {
				sql.append(" and pk_org=?");
				param.addParam(pk_org);
			}
			List<IBDData> datas = new ArrayList<>();
			for (Map<String, Object> row : (List<Map<String, Object>>) query(sql.toString(), param,
					new MapListProcessor()))
				datas.add(new Data((String) row.get("pk"), (String) row.get("code"), (String) row.get("name")));
			return datas.toArray(new IBDData[0]);
		}

		private static IBDData first(IBDData[] datas) {
			return datas.length > 0 ? datas[0] : null;
		}

		@Override
		public IBDData[] getDocbyPks(String[] docPks) {
			return find(pk, docPks);
		}

		@Override
		public IBDData getDocByPk(String docPk) {
			return first(find(pk, new String[] { docPk }));
		}

		@Override
		public IBDData getDocByCode(String pk_org, String docCode) {
			return first(find(code, new String[] { docCode }, pk_org));
		}

		@Override
		public IBDData[] getDocByCodes(String pk_org, String[] docCodes) {
			return find(code, docCodes, pk_org);
		}

		@Override
		public IBDData[] getDocByNamesWithMainLang(String pk_org, String[] docNames) {
			return find(name, docNames, pk_org);
		}
	}

	private static class Data implements IBDData {
		private final String pk, code;

		private final MultiLangText name = new MultiLangText();

		Data(String pk, String code, String name) {
			this.pk = pk;
			this.code = code;
			this.name.setText(name);
		}

		@Override
		public String getPk() {
			return pk;
		}

		@Override
		public String getCode() {
			return code;
		}

		@Override
		public MultiLangText getName() {
			return name;
		}
	}
}
