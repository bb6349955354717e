/*
 * Replaces user-typed codes or names in import VOs with "pk:value" strings. Each column is handled
 * on its own: the distinct values are looked up by code through the general accessor, and any
 * values not found are looked up again by name. If nothing at all is found there, the same two
 * lookups are repeated through the FIP accessor. The found documents are merged in the order of
 * the requested values, and each VO field is matched against them by code or name.
 */
package fendetor.bs.fip.excel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.bd.accessor.account.AccountAccessorAdapter;
import nc.vo.bd.accessor.bankaccsub.BankaccsubBDDataVO;
import nc.vo.bd.accessor.factor.FactorAsoaAccessorAdapter;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pubapp.AppContext;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import fendetor.commons.lang.StringUtils;
import fendetor.pubimpl.fip.viewdoc.FIPAccessorFactory;

import uap.distribution.dao.DAORuntimeException;

public class FIPExcelImportTranslator<T extends SuperVO> {

	
	/**
	 * Writes into the given vos and returns the same array, or returns null when vos, beanIDs or
	 * fields is null or empty. For example, a typed "1001" that matches a document with pk "X"
	 * becomes "X:1001".
	 */
	public T[] translate(String pk_org, String[] beanIDs, String[] fields, T[] vos,String setOfBook,String orgType) throws BusinessException {
		if (vos == null || vos.length <= 0 || beanIDs == null || beanIDs.length <= 0 || fields == null
				|| fields.length <= 0) {
			return null;
		}
		if (beanIDs.length != fields.length) {
			ExceptionUtils.wrappBusinessException(" the length is not equal : beanIDs、fileds!");
		}
		String pk_group = AppContext.getInstance().getPkGroup();
		Map<String, Set<String>> codesMap = new HashMap<String, Set<String>>();
		// 1.收集code或name
		for (int i = 0; i < beanIDs.length; i++) {
			String id = beanIDs[i];
			// Columns that share a bean id share one set, so that set also holds values collected
			// for earlier columns.
			Set<String> codes = codesMap.get(id);
			if (codes == null) {
				codes = new HashSet<String>();
				codesMap.put(id, codes);
			}
			for (int j = 0; j < vos.length; j++) {
				String code = null;
				if (vos[j] != null) {
					code = vos[j].getAttributeValue(fields[i]) == null ? null
							: (String) vos[j].getAttributeValue(fields[i]);
				}
				if (code != null) {
					// 值中含有\时，只取\之前的部分
					if (id.equals("407748f1-1fe8-4f0d-880e-ae8b0960308f") && code.contains("\\")) {
						// Only for this one document id, the part before the first backslash is
						// kept, e.g. "A\B" becomes "A". The split is done again when the values
						// are written back.
						code = code.split("\\\\")[0];
					}
					codes.add(code);
				}
			}
			// 2.通过AccessorAdapter转换得到System的pk
			boolean isRequireTrans = false;
			IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor(id);
			// True for any real accessor; it decides later whether an unresolved value may be
			// rewritten as "code:code".
			isRequireTrans = this.isRequireTrans(accessor);
			// Only when importing at group level does the account accessor get the set of books
			// and the current business date before lookup.
			if(pk_group.equals(pk_org) && accessor instanceof AccountAccessorAdapter) {
				((AccountAccessorAdapter) accessor).setSetOfBook(setOfBook);
				((AccountAccessorAdapter) accessor).setDate(new UFDate(InvocationInfoProxy.getInstance().getBizDateTime()).toLocalString());
			}
			if(accessor instanceof FactorAsoaAccessorAdapter) {
				((FactorAsoaAccessorAdapter) accessor).setSetOfBook(setOfBook);
				((FactorAsoaAccessorAdapter) accessor).setOrgtype(orgType);
			}
			
			IBDData[] docDatas = null;
			boolean docHasNotNullFlag = true;
			boolean docHasNullFlag = false;
			String[] codesArr = codes.toArray(new String[codes.size()]);
			// 默认先查通过code的，没有的查通过Name的，都没有的返回空
			IBDData[] docDatasSystemFromCode = null;
			IBDData[] docDatasSystemFromName = null;
			try {
				docDatasSystemFromCode = accessor.getDocByCodes(pk_org, codesArr);
			} catch (BusinessRuntimeException ex) {
				// A failed org-level code lookup is retried at group level for the one account id
				// only; for other ids the code result stays null and the name lookup covers the
				// values.
				try {
					// 按组织查询失败时，按集团重新查询
					if(id.equals("407748f1-1fe8-4f0d-880e-ae8b0960308f")) {
						((AccountAccessorAdapter) accessor).setSetOfBook(setOfBook);
						docDatasSystemFromCode = accessor.getDocByCodes(pk_group, codesArr);
					}
				}catch (BusinessRuntimeException e) {
					ExceptionUtils.wrappException(e);
				}
			}
			// 如果查不到，再通过名称的来查
			docHasNullFlag = this.docDatasHasNull(docDatasSystemFromCode, codesArr);
			if (docHasNullFlag) {
				docDatasSystemFromName = accessor.getDocByNamesWithMainLang(pk_org, codesArr);
			}
			// 将通过code以及name方式得到的数据按照传的参数进行合并，保证卡片传入code或者name都能匹配到
			docDatas = this.mergeDocData(docDatasSystemFromCode, docDatasSystemFromName, codesArr);
			// Despite its name, this flag is true when no entry was resolved at all.
			docHasNotNullFlag = this.docDatasHasNotNull(docDatas);
			// 从System没有查到内容的时候，从fip中查
			IBDData[] docDatasFipFromCode = null;
			IBDData[] docDatasFipFromName = null;
			if (docHasNotNullFlag) {
				// The FIP fallback runs only when the general accessor resolved nothing, and its
				// merged result replaces the earlier one.
				accessor = FIPAccessorFactory.getAccessor(id);
				if (!isRequireTrans) {
					isRequireTrans = this.isRequireTrans(accessor);
				}
				try {
					docDatasFipFromCode = accessor.getDocByCodes(pk_org, codesArr);
				} catch (DAORuntimeException e) {
					docDatasFipFromCode = null;
				}
				docHasNullFlag = this.docDatasHasNull(docDatasFipFromCode, codesArr);
				if (docHasNullFlag) {
					docDatasFipFromName = accessor.getDocByNamesWithMainLang(pk_org, codesArr);
				}
				docDatas = this.mergeDocData(docDatasFipFromCode, docDatasFipFromName, codesArr);
			}
			docHasNotNullFlag = this.docDatasHasNotNull(docDatas);
			// 3.得到的比较结果放到vos中，按照pk:code的形式传参
			for (int k = 0; k < vos.length; k++) {
				String code = null;
				if (vos[k] != null) {
					code = vos[k].getAttributeValue(fields[i]) == null ? null
							: (String) vos[k].getAttributeValue(fields[i]);
				}
				if(code == null||"".equals(code.trim())){
					continue ;
				}
				// 值中含有\时，只取\之前的部分
				if (id.equals("407748f1-1fe8-4f0d-880e-ae8b0960308f") && code.contains("\\")) {
					code = code.split("\\\\")[0];
				}
				// When something resolved, every resolved document is checked against the value;
				// if several match by code or name, the last one wins, and a value with no match
				// stays as typed.
				if (!docHasNotNullFlag) {
					// 从docDatas中找出编码或名称与code一致的数据
					for (IBDData docData : docDatas) {
						if (docData != null) {
							String docCode = "";
							String docName = "";
							if (docData instanceof BankaccsubBDDataVO) {
								docCode = ((BankaccsubBDDataVO) docData).getSubcode();
								docName = ((BankaccsubBDDataVO) docData).getSubname().getText();
							} else {
								docCode = docData.getCode();
								docName = docData.getName().getText();
							}
							if (StringUtils.equals(docCode, code) || StringUtils.equals(docName, code)) {
								vos[k].setAttributeValue(fields[i], docData.getPk() + ":" + code);
							}
						}
					}
				} else {
					// When nothing resolved and neither accessor was real, the value becomes
					// "code:code", e.g. "ABC" becomes "ABC:ABC". Otherwise it stays untouched.
					if (!isRequireTrans) {
						vos[k].setAttributeValue(fields[i], code + ":" + code);
					}
				}
			}
		}
		return vos;
	}

	/**
	 * Returns an array aligned with codesArr in which a code match wins over a name match and null
	 * means neither matched. Bank sub-account data is keyed by subcode and subname, and for
	 * duplicate keys the last one wins.
	 */
	private IBDData[] mergeDocData(IBDData[] docDatasFromCode, IBDData[] docDatasFromName, String[] codesArr) {
		IBDData[] docDatas = new IBDData[codesArr.length];
		Map<String, IBDData> codesMap = new HashMap<>();
		Map<String, IBDData> namesMap = new HashMap<>();
		if (docDatasFromCode != null) {
			for (IBDData docData : docDatasFromCode) {
				if (docData != null) {
					String docCode = "";
					if (docData instanceof BankaccsubBDDataVO) {
						docCode = ((BankaccsubBDDataVO) docData).getSubcode();
					} else {
						docCode = docData.getCode();
					}
					codesMap.put(docCode, docData);
				}
			}
		}
		if (docDatasFromName != null) {
			for (IBDData docData : docDatasFromName) {
				if (docData != null) {
					String docName = "";
					if (docData instanceof BankaccsubBDDataVO) {
						docName = ((BankaccsubBDDataVO) docData).getSubname().getText();
					} else {
						docName = docData.getName().getText();
					}
					namesMap.put(docName, docData);
				}
			}
		}
		for (int i = 0; i < docDatas.length; i++) {
			String code = codesArr[i];
			IBDData docDataCode = codesMap.get(code);
			IBDData docDataName = namesMap.get(code);
			if (docDataCode != null) {
				docDatas[i] = docDataCode;
			} else {
				docDatas[i] = docDataName;
			}
		}
		return docDatas;
	}

	private boolean isRequireTrans(IGeneralAccessor accessor) {
		if (!(accessor instanceof NullGeneralAccessor) && accessor != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when the array is null or holds only null entries.
	 */
	private boolean docDatasHasNotNull(IBDData[] docDatas) {
		boolean docFlag = true;
		if (docDatas != null) {
			for (IBDData docData : docDatas) {
				if (docData != null) {
					docFlag = false;
					break;
				}
			}
		}
		return docFlag;
	}

	/**
	 * True when the array is null, its length differs from codesArr, or it has any null entry.
	 */
	private boolean docDatasHasNull(IBDData[] docDatas, String[] codesArr) {
		boolean docFlag = docDatas == null;
		if (docDatas != null) {
			if(codesArr != null && docDatas.length != codesArr.length) {
				return true;
			}
			for (IBDData docData : docDatas) {
				if (docData == null) {
					docFlag = true;
					break;
				}
			}
		}
		return docFlag;
	}
}
