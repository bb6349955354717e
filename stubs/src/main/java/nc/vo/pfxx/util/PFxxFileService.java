/*
 * Stand-in for the exchange platform's (PFXX) scheme-file service. The schemes are kept in
 * pfxx_schemefield (one row a field: bill type, module, record type, order, tag, description,
 * base-document entity) and the plug-ins in pfxx_plugin.
 */
package nc.vo.pfxx.util;

import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.MapListProcessor;
import nc.vo.pfxx.scheme.BillDefination;
import nc.vo.pfxx.scheme.Field;
import nc.vo.pfxx.scheme.Record;
import nc.vo.pfxx.xxconfig.BusinessProcessorDefination;
import nc.vo.pub.BusinessException;

import standin.Host;
import standin.Values;

public class PFxxFileService {

	/** The scheme of the bill type for the module; null when there is none. */
	@SuppressWarnings("unchecked")
	public BillDefination getSchemeDefination(String billtype, String module) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(billtype);
		param.addParam(module);
		List<Map<String, Object>> rows = (List<Map<String, Object>>) new BaseDAO().executeQuery(
				"select recordtype, matchtag, fielddesc, basedocid from pfxx_schemefield where billtype=? and modulename=?"
						+ " order by seq",
				param, new MapListProcessor());
		if (rows.isEmpty())
			return null;
		BillDefination bd = new BillDefination();
		Record record = null;
		for (Map<String, Object> row : rows) {
			String type = (String) row.get("recordtype");
			if (record == null || !record.getType().equals(type)) {
				record = new Record(type);
				bd.getRecords().add(record);
			}
			record.getFields().add(new Field((String) row.get("matchtag"), (String) row.get("fielddesc"),
					(String) row.get("basedocid")));
		}
		return bd;
	}

	public void addNewPlugin(BusinessProcessorDefination def) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(Host.newKey());
		param.addParam(def.getBillType());
		param.addParam(def.getBillName());
		param.addParam(def.getBaseClassName());
		param.addParam(def.getModuleName());
		param.addParam(def.getPartialModuleName());
		param.addParam(def.getPluginClassName());
		new BaseDAO().executeUpdate("insert into pfxx_plugin (pk_plugin, billtype, billname, baseclass, modulename,"
				+ " partialmodule, pluginclass) values (?,?,?,?,?,?,?)", param);
	}

	/** A scheme of one head record holding the attributes of the VO class. */
	public BillDefination createBillDefinationByVO(String className) throws BusinessException {
		BillDefination bd = new BillDefination();
		Record head = new Record("head");
		try {
			for (String name : Values.attributeNames(Class.forName(className)))
				head.getFields().add(new Field(name, name, null));
		} catch (ClassNotFoundException e) {
			throw new BusinessException(e.getMessage(), e);
		}
		bd.getRecords().add(head);
		return bd;
	}

	/** Saves the scheme as the bill type's scheme for the module of its plug-in. */
	public void saveSchemeFile(BillDefination bd, String billtype, Object extend, int version) throws BusinessException {
		SQLParameter module = new SQLParameter();
		module.addParam(billtype);
		Object modulename = new BaseDAO().executeQuery("select modulename from pfxx_plugin where billtype=?", module,
				new nc.jdbc.framework.processor.ColumnProcessor());
		int seq = 0;
		for (Record record : bd.getRecords()) {
			for (Field field : record.getFields()) {
				SQLParameter param = new SQLParameter();
				param.addParam(Host.newKey());
				param.addParam(billtype);
				param.addParam(modulename);
				param.addParam(record.getType());
				param.addParam(++seq);
				param.addParam(field.getMatchTag());
				param.addParam(field.getDesc());
				param.addParam(field.getBaseDocMetaDataID());
				new BaseDAO().executeUpdate("insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype,"
						+ " seq, matchtag, fielddesc, basedocid) values (?,?,?,?,?,?,?,?)", param);
			}
		}
	}
}
