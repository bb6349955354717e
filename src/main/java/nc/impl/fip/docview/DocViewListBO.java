/*
 * Saves, loads and copies doc view lists. Each list is a header row (DocViewListVO) with two child
 * sets, source doc groups (SrcDocGroupVO) and view rows (DocViewVO), linked by pk_classview.
 * batchSave writes headers through the inherited BaseService batchSave. It then replaces the
 * children of updated and deleted headers by deleting them all and reinserting the ones carried on
 * the submitted VOs, numbered in array order. The queries load headers and attach their children
 * sorted by docindex and indexnumber. copyDocViews clones a stored list for each target org,
 * remaps document pks by code in that org, and sends the clones through batchSave as additions.
 */
package nc.impl.fip.docview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.uif2.validation.ValidationException;
import nc.impl.fip.pub.tools.SameValidator;
import nc.jdbc.framework.generator.SequenceGenerator;
import nc.jdbc.framework.util.SQLHelper;
import nc.pub.fip.cache.OrgRelationCache;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.bd.accessor.factor.FactorAsoaAccessorAdapter;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.docview.DocViewListVO;
import nc.vo.fip.docview.DocViewVO;
import nc.vo.fip.docview.SrcDocGroupVO;
import nc.vo.fip.orgtool.OrgConvertor;
import nc.vo.fip.pub.FipBaseDataProxy;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.org.LiabilityBookVO;
import nc.vo.pub.BusinessException;

public class DocViewListBO extends BaseService<DocViewListVO> {
	public DocViewListBO() {
		super("0111108c-1865-4946-823d-655b254e7d2c");
	}

	/**
	 * The order of steps matters. checkUpdate runs before anything is written, so it can still
	 * compare against the stored source doc groups. Placeholder codes are replaced before the
	 * header save, so the generated code is what gets stored. Children are written after the
	 * header save because new headers only get a pk_classview on the saved copies. The duplicate
	 * check runs last, after all writes.
	 */
	public BatchOperateVO batchSave(BatchOperateVO vo)
			throws BusinessException {
		checkUpdate(vo.getUpdObjs());
		String corpPk = SQLHelper.getCorpPk();
		// a view code of "view" is a placeholder and gets a generated sequence value
		Object[] objs = vo.getAddObjs();
		if (objs != null) {
			Object object = null;
			for (int i = 0; i < objs.length; i++) {
				object = objs[i];
				if ((object == null) || !(object instanceof DocViewListVO)) {
					continue;
				}
				if ("view".equals(((DocViewListVO) object).getViewcode())) {
					String[] pks = new SequenceGenerator(InvocationInfoProxy
							.getInstance().getUserDataSource()).generate(
							corpPk, 1);
					((DocViewListVO) object).setViewcode(pks[0]);
				}
			}
		}
		// The same placeholder replacement applies to updated rows, so setting the code of an
		// edited row to "view" also gives it a freshly generated code.
		objs = vo.getUpdObjs();
		if (objs != null) {
			Object object = null;
			for (int i = 0; i < objs.length; i++) {
				object = objs[i];
				if ((object == null) || !(object instanceof DocViewListVO)) {
					continue;
				}
				if ("view".equals(((DocViewListVO) object).getViewcode())) {
					String[] pks = new SequenceGenerator(InvocationInfoProxy
							.getInstance().getUserDataSource()).generate(
							corpPk, 1);
					((DocViewListVO) object).setViewcode(pks[0]);
				}
			}
		}

		// saveDocGroup and saveView pair the submitted object at index i with the saved object at
		// index i. The arrays returned here must therefore keep the submitted order and be at
		// least as long.
		BatchOperateVO batchSave = batchSave(vo, DocViewListVO.class);
		ArrayList objlist = new ArrayList();
		objs = vo.getAddObjs();
		Object[] objs1 = batchSave.getAddObjs();
		if (objs1 != null) {
			for (Object object : objs1) {
				objlist.add(object);
			}
		}
		saveDocGroup(objs, objs1);
		saveView(objs, objs1);
		// For deleted headers, all their source doc groups and view rows are deleted and nothing
		// is reinserted.
		objs = vo.getDelObjs();
		delDocGroup(objs);
		delView(objs);
		objs = vo.getUpdObjs();
		objs1 = batchSave.getUpdObjs();
		if (objs1 != null) {
			for (Object object : objs1) {
				objlist.add(object);
			}
		}
		// For updated headers, the child sets are replaced wholesale: old rows are deleted first,
		// then the submitted arrays are inserted. An update whose srcdocgroup is null therefore
		// ends with no source groups.
		delDocGroup(objs);
		delView(objs);
		saveDocGroup(objs, objs1);
		saveView(objs, objs1);
		// reject duplicate views; the message lists the duplicated view codes
		Object[][] validata = (Object[][]) null;
		// The "1=1" condition makes the check cover the whole table, not just this batch. Each
		// returned row holds the listed columns in order, so objects[4] is the viewcode. Two
		// duplicate rows with codes A and B append "[A][B]" to the message.
		validata = SameValidator.validata(new String[] { "pk_group", "pk_org",
				"pk_setorg1", "desdocid", "viewcode", "orgtype" },
				DocViewListVO.getDefaultTableName(), "1=1");
		if (validata != null) {
			String samedata = "";
			for (int i = 0; i < validata.length; i++) {
				samedata = samedata + "[";
				Object[] objects = validata[i];
				samedata = samedata + objects[4];
				samedata = samedata + "]";
			}
			throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
					.getStrByID("1017prv_0", "01017prv-2-0000")
					+ samedata);
		}
		return batchSave;
	}

	/**
	 * Each updated VO is compared with its stored version, loaded with its children via queryByPK.
	 * A VO whose source doc ids differ in count or order is passed to the inherited delete
	 * validation. A change of source documents is therefore refused under the same checks as a
	 * deletion, and a ValidationException becomes a BusinessException with a fixed message. Every
	 * element is cast to DocViewListVO, unlike the loops in batchSave, which skip other types.
	 */
	private void checkUpdate(Object[] updObjs) throws BusinessException {
		if (updObjs == null) {
			return;
		}
		List<DocViewListVO> volist = new ArrayList();
		for (int i = 0; i < updObjs.length; i++) {
			DocViewListVO vo = (DocViewListVO) updObjs[i];
			DocViewListVO oldvo = queryByPK(vo.getPk_classview());
			if ((oldvo != null)
					&& (compareSrcDocs(oldvo.getSrcdocgroup(), vo.getSrcdocgroup()) != 0)) {
				volist.add(vo);
			}
		}
		if (!volist.isEmpty()) {
			try {
				deleteValidateVOs((DocViewListVO[]) volist
						.toArray(new DocViewListVO[0]));
			} catch (ValidationException e) {
				throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("1017prv_0", "01017prv-2-0001"));
			}
		}
	}

	/**
	 * Returns 0 only when both arrays are null, or when they have equal length and equal
	 * pk_srcdocid at every position. Order counts, so [A,B] against [B,A] is nonzero. Null against
	 * non-null gives 1 or -1; null against an empty array also gives 1. Unequal lengths give the
	 * difference, so 3 groups against 2 gives 1.
	 */
	private int compareSrcDocs(SrcDocGroupVO[] srcDocGroupVOs,
			SrcDocGroupVO[] srcDocGroupVOs2) {
		int rs = 0;
		if (srcDocGroupVOs == null) {
			if (srcDocGroupVOs2 != null) {
				rs = 1;
			}
		} else if (srcDocGroupVOs2 == null) {
			rs = -1;
		} else {
			rs = srcDocGroupVOs.length - srcDocGroupVOs2.length;
			if (rs == 0) {
				for (int i = 0; i < srcDocGroupVOs2.length; i++) {
					// Each pk_srcdocid in the first array must be non-null here, because compareTo
					// is called on it.
					rs = srcDocGroupVOs[i].getPk_srcdocid().compareTo(
							srcDocGroupVOs2[i].getPk_srcdocid());
					if (rs != 0) {
						return rs;
					}
				}
				return rs;
			}
		}
		return rs;
	}

	/**
	 * Deletes every SrcDocGroupVO whose pk_classview belongs to the given headers. It is also
	 * called with null or empty objs, in which case SqlTools.getInStr receives an empty list.
	 */
	private void delDocGroup(Object[] objs) throws BusinessException {
		List<String> pklist = new ArrayList();
		if ((objs != null) && (objs.length > 0)) {
			for (int i = 0; i < objs.length; i++) {
				DocViewListVO tvo = (DocViewListVO) objs[i];
				pklist.add(tvo.getPk_classview());
			}
		}
		BaseDAO baseDAO = new BaseDAO();
		baseDAO.deleteByClause(SrcDocGroupVO.class, SqlTools.getInStr(
				"pk_classview", pklist, true));
	}

	/**
	 * Deletes view rows by the same pk_classview clause as delDocGroup.
	 */
	private void delView(Object[] objs) throws BusinessException {
		List<String> pklist = new ArrayList();
		if ((objs != null) && (objs.length > 0)) {
			for (int i = 0; i < objs.length; i++) {
				DocViewListVO tvo = (DocViewListVO) objs[i];
				pklist.add(tvo.getPk_classview());
			}
		}
		BaseDAO baseDAO = new BaseDAO();
		baseDAO.deleteByClause(DocViewVO.class, SqlTools.getInStr(
				"pk_classview", pklist, true));
	}

	/**
	 * objs are the submitted VOs carrying the children; objs1 are the saved copies carrying
	 * pk_classview. Each group gets the saved header's pk and a docindex counted from 1 per
	 * header. For example, a header with three groups gets 1, 2, 3, and the next header restarts
	 * at 1. All groups of the batch are inserted in one insertVOList call, which is made even when
	 * the list is empty.
	 */
	private void saveDocGroup(Object[] objs, Object[] objs1)
			throws BusinessException {
		List<SrcDocGroupVO> newsrcdoclist = new ArrayList();
		if ((objs != null) && (objs.length > 0)) {
			for (int i = 0; i < objs.length; i++) {
				int index = 1;
				DocViewListVO tvo = (DocViewListVO) objs[i];
				DocViewListVO tvo1 = (DocViewListVO) objs1[i];
				SrcDocGroupVO[] srcdocgroup = tvo.getSrcdocgroup();
				// The returned VO gets the same group objects, so the pk_classview and docindex
				// set below also show up in the result of batchSave.
				tvo1.setSrcdocgroup(tvo.getSrcdocgroup());
				tvo1.setSrcdocobj(tvo1.getSrcdocgroup());
				if (srcdocgroup != null) {
					for (SrcDocGroupVO srcDocGroupVO : srcdocgroup) {
						srcDocGroupVO.setPk_classview(tvo1.getPk_classview());
						srcDocGroupVO.setDocindex(Integer
								.valueOf(index++));
						newsrcdoclist.add(srcDocGroupVO);
					}
				}
			}
		}
		BaseDAO baseDAO = new BaseDAO();
		baseDAO.insertVOList(newsrcdoclist);
	}

	/**
	 * Same scheme as saveDocGroup, applied to view rows, with indexnumber counted from 1 per
	 * header.
	 */
	private void saveView(Object[] objs, Object[] objs1)
			throws BusinessException {
		List<DocViewVO> newsrcdoclist = new ArrayList();
		if ((objs != null) && (objs.length > 0)) {
			for (int i = 0; i < objs.length; i++) {
				int index = 1;
				DocViewListVO tvo = (DocViewListVO) objs[i];
				DocViewListVO tvo1 = (DocViewListVO) objs1[i];
				DocViewVO[] srcdocgroup = tvo.getClassviews();
				tvo1.setClassviews(tvo.getClassviews());
				tvo1.setViewobj(tvo1.getClassviews());
				if (srcdocgroup != null) {
					for (DocViewVO srcDocGroupVO : srcdocgroup) {
						srcDocGroupVO.setPk_classview(tvo1.getPk_classview());
						srcDocGroupVO.setIndexnumber(Integer
								.valueOf(index++));
						newsrcdoclist.add(srcDocGroupVO);
					}
				}
			}
		}
		BaseDAO baseDAO = new BaseDAO();
		baseDAO.insertVOList(newsrcdoclist);
	}

	/**
	 * A null condition returns null rather than an empty collection. Headers come back ordered by
	 * viewcode. Each child type is loaded in one query over all header pks and grouped by
	 * pk_classview. Because the query sorts by pk_classview and then by docindex or indexnumber,
	 * each grouped list keeps that order. Headers without child rows are left unchanged.
	 */
	public Collection<DocViewListVO> queryByWhere(String condition)
			throws BusinessException {
		if (condition == null) {
			return null;
		}
		BaseDAO baseDAO = new BaseDAO();
		Collection<DocViewListVO> volist = baseDAO.retrieveByClause(DocViewListVO.class, condition, "viewcode");
		if ((volist != null) && (!volist.isEmpty())) {
			ArrayList<String> pklist = new ArrayList();
			for (DocViewListVO vo : volist) {
				pklist.add(vo.getPk_classview());
			}
			String inStr = SqlTools.getInStr("pk_classview", pklist, true);
			Collection<SrcDocGroupVO> docgrouplist = baseDAO.retrieveByClause(
					SrcDocGroupVO.class, inStr, "pk_classview,docindex");

			HashMap<String, List<SrcDocGroupVO>> srcdocmap = new HashMap();
			if (docgrouplist != null) {
				for (SrcDocGroupVO vo : docgrouplist) {
					List<SrcDocGroupVO> list = srcdocmap.get(vo.getPk_classview());
					if (list == null) {
						list = new ArrayList();
						srcdocmap.put(vo.getPk_classview(), list);
					}
					list.add(vo);
				}
			}

			for (DocViewListVO vo : volist) {
				List<SrcDocGroupVO> list = (List) srcdocmap.get(vo.getPk_classview());
				if ((list == null) || (list.isEmpty())) {
					continue;
				}
				vo.setSrcdocgroup((SrcDocGroupVO[]) list.toArray(new SrcDocGroupVO[0]));
				vo.setSrcdocobj(vo.getSrcdocgroup());
				vo.setSrcdocname(vo.getSrcdocobj() + "");
			}
			Collection<DocViewVO> viewlist = null;
			try {
				viewlist = baseDAO.retrieveByClause(DocViewVO.class, inStr, "pk_classview,indexnumber");
			} catch (BusinessException e) {
				throw e;
			}
			if (viewlist != null) {
				HashMap<String, List<DocViewVO>> viewmap = new HashMap();
				for (DocViewVO vo : viewlist) {
					List<DocViewVO> list = (List) viewmap.get(vo.getPk_classview());
					if (list == null) {
						list = new ArrayList();
						viewmap.put(vo.getPk_classview(), list);
					}
					list.add(vo);
				}
				for (DocViewListVO vo : volist) {
					List<DocViewVO> list = (List) viewmap.get(vo.getPk_classview());
					if ((list == null) || (list.isEmpty())) {
						continue;
					}
					vo.setClassviews((DocViewVO[]) list.toArray(new DocViewVO[0]));
					vo.setViewobj(vo.getClassviews());
				}
			}
		}
		return volist;
	}

	/**
	 * Returns null when no header has this pk. Children are loaded by equality on the stored
	 * header's pk_classview, and a child array is set only when rows exist. checkUpdate and
	 * copyDocViews both rely on this method to see the stored child sets.
	 */
	public DocViewListVO queryByPK(String pk) throws BusinessException {
		BaseDAO baseDAO = new BaseDAO();
		DocViewListVO vo = (DocViewListVO) baseDAO.retrieveByPK(
				DocViewListVO.class, pk);
		if (vo != null) {
			String inStr = "pk_classview='" + vo.getPk_classview() + "' ";

			Collection<SrcDocGroupVO> docgrouplist = baseDAO.retrieveByClause(
					SrcDocGroupVO.class, inStr, "docindex");
			if ((docgrouplist != null) && (docgrouplist.size() > 0)) {
				vo.setSrcdocgroup((SrcDocGroupVO[]) docgrouplist
						.toArray(new SrcDocGroupVO[0]));
				vo.setSrcdocobj(vo.getSrcdocgroup());
			}

			Collection<DocViewVO> bodyvolist = baseDAO.retrieveByClause(
					DocViewVO.class, inStr, "indexnumber");
			if ((bodyvolist != null) && (bodyvolist.size() > 0)) {
				vo.setClassviews((DocViewVO[]) bodyvolist
						.toArray(new DocViewVO[0]));
				vo.setViewobj(vo.getClassviews());
			}
		}

		return vo;
	}

	/**
	 * Null or empty pks give null. The result follows the viewcode order from queryByWhere, not
	 * the order of pks, and pks with no stored header are simply absent.
	 */
	public DocViewListVO[] queryByPKs(String[] pks) throws BusinessException {
		if ((pks == null) || (pks.length == 0)) {
			return null;
		}
		String inStr = SqlTools.getInStr("pk_classview", pks, true);

		Collection<DocViewListVO> result = queryByWhere(inStr);
		return (DocViewListVO[]) result.toArray(new DocViewListVO[result.size()]);
	}

	/**
	 * Does nothing when pk_docview is not found. All copies go to batchSave in one call as
	 * additions, so the duplicate check covers them together, and an exception there aborts the
	 * whole copy.
	 */
	public void copyDocViews(String pk_docview, String[] orgpks)
			throws BusinessException {
		DocViewListVO listvo = queryByPK(pk_docview);
		if (listvo != null) {
			ArrayList<DocViewListVO> volist = new ArrayList();
			for (String pk_org : orgpks) {
				DocViewListVO clone = (DocViewListVO) listvo.clone();
				clone.setPk_org(pk_org);
				// Clearing the pk makes the copy a new header. saveDocGroup and saveView then
				// overwrite the old pk_classview still held by the copied children.
				clone.setPk_classview(null);
				DocViewVO[] classviews = clone.getClassviews();
				if ((classviews != null) && (classviews.length > 0)) {
					DocViewVO[] viewclone = new DocViewVO[classviews.length];
					for (int i = 0; i < viewclone.length; i++) {
						viewclone[i] = ((DocViewVO) classviews[i].clone());
						viewclone[i].setPk_org(pk_org);
					}
					clone.setClassviews(viewclone);
					// This reads clone.getSrcdocgroup() before the groups are cloned below, so a
					// list with view rows is expected to also have source groups.
					convertClassView(viewclone, clone.getSrcdocgroup(),pk_org, clone);
				}
				// Each copy gets its own SrcDocGroupVO objects because saveDocGroup writes
				// pk_classview and docindex into them.
				SrcDocGroupVO[] docgroup = clone.getSrcdocgroup();
				if ((docgroup != null) && (docgroup.length > 0)) {
					SrcDocGroupVO[] docgroupclone = new SrcDocGroupVO[docgroup.length];
					for (int i = 0; i < docgroupclone.length; i++) {
						docgroupclone[i] = ((SrcDocGroupVO) docgroup[i].clone());
					}
					clone.setSrcdocgroup(docgroupclone);
				}
				volist.add(clone);
			}
			BatchOperateVO batchVO = new BatchOperateVO();
			batchVO.setAddObjs(volist.toArray());

			batchSave(batchVO);
		}
	}

	// maps the copied view values to the documents with the same code in the target org
	private void convertClassView(DocViewVO[] viewclone,
			SrcDocGroupVO[] srcdocgroup, String pk_org, DocViewListVO listvo) {
		String desdocid = listvo.getDesdocid();
		// The i-th source group owns the attribute "factorvalue" + (i+1) of every view row; for
		// example, the second group's values sit in factorvalue2. Each value is looked up by pk,
		// then by the same code in realorg. If either lookup fails, the value becomes null.
		for (int i = 0; i < srcdocgroup.length; i++) {
			String realorg = pk_org;
			SrcDocGroupVO docgvo = srcdocgroup[i];
			String pk_srcdocid = docgvo.getPk_srcdocid();
			IGeneralAccessor accessor = GeneralAccessorFactory
					.getAccessor(pk_srcdocid);
			// For this one source doc id, realorg is switched from the target org to a book. When
			// the id equals desdocid, the book is found from the org and pk_setorg1, falling back
			// to a liability book. Otherwise pk_setorg1 is first converted between the org entity
			// ids of desdocid and this source id. realorg may end up null.
			if ("407748f1-1fe8-4f0d-880e-ae8b0960308f"
					.equals(pk_srcdocid)) {
				if (desdocid.equals(pk_srcdocid)) {
					realorg = FipBaseDataProxy.getAccountingBookIDByFiOrgAndSetOfBook(pk_org, listvo.getPk_setorg1());
					if (realorg == null) {
						LiabilityBookVO liaOrgAndSetOfBook = FipBaseDataProxy.getLiabilityBookIdByLiaOrgAndSetOfBook(pk_org, listvo.getPk_setorg1());
						if (liaOrgAndSetOfBook != null) {
							realorg = liaOrgAndSetOfBook.getPk_liabilitybook();
						}
					}
				} else {
					String pk_setorg1 = OrgConvertor.convertOrgPK(OrgRelationCache.getInstance().getOrgEntityID(desdocid), OrgRelationCache.getInstance().getOrgEntityID(pk_srcdocid),
							listvo.getPk_setorg1());
					realorg = FipBaseDataProxy.getAccountingBookIDByFiOrgAndSetOfBook(pk_org, pk_setorg1);
				}
			}

			// Without a usable accessor, the copied values of this group are kept unmapped.
			if ((accessor != null)
					&& (!(accessor instanceof NullGeneralAccessor))) {
				for (DocViewVO vo : viewclone) {
					if (vo != null) {
						String docpk = (String) vo
								.getAttributeValue("factorvalue" + (i + 1));
						if (docpk == null) {
							continue;
						}
						IBDData docByPk = accessor.getDocByPk(docpk);
						if (docByPk != null) {
							IBDData docByCode = accessor.getDocByCode(realorg,
									docByPk.getCode());
							if (docByCode != null) {
								vo.setAttributeValue("factorvalue" + (i + 1),
										docByCode.getPk());
							} else {
								vo.setAttributeValue("factorvalue" + (i + 1),
										null);
							}
						} else {
							vo.setAttributeValue("factorvalue" + (i + 1),
									null);
						}
					}

				}

			}

		}

		// The second phase maps desdocvalue with the accessor for desdocid. For the same id as
		// above, pk_org is replaced by the accounting book or liability book, and org keeps the
		// original org for the fallback lookup.
		IGeneralAccessor accessor = GeneralAccessorFactory
				.getAccessor(desdocid);
		if ("407748f1-1fe8-4f0d-880e-ae8b0960308f".equals(desdocid)) {
			String org = pk_org;
			pk_org = FipBaseDataProxy.getAccountingBookIDByFiOrgAndSetOfBook(pk_org, listvo.getPk_setorg1());
			if (pk_org == null) {
				LiabilityBookVO liaOrgAndSetOfBook = FipBaseDataProxy.getLiabilityBookIdByLiaOrgAndSetOfBook(org, listvo.getPk_setorg1());
				if (liaOrgAndSetOfBook != null) {
					pk_org = liaOrgAndSetOfBook.getPk_liabilitybook();
				}
			}
		}
		// The set of books and orgtype must be set on the adapter before the getDocByPk and
		// getDocByCode calls below.
		if ((accessor instanceof FactorAsoaAccessorAdapter)) {
			((FactorAsoaAccessorAdapter) accessor).setSetOfBook(listvo
					.getPk_setorg1());
			((FactorAsoaAccessorAdapter) accessor).setOrgtype(listvo
					.getOrgtype());
		}
		if ((accessor != null)
				&& (!(accessor instanceof NullGeneralAccessor))) {
			for (DocViewVO vo : viewclone) {
				if (vo != null) {
					String docpk = vo.getDesdocvalue();
					if (docpk == null) {
						continue;
					}
					IBDData docByPk = accessor.getDocByPk(docpk);
					if (docByPk != null) {
						IBDData docByCode = accessor.getDocByCode(pk_org,
								docByPk.getCode());
						if (docByCode != null) {
							vo.setDesdocvalue(docByCode.getPk());
						} else {
							vo.setDesdocvalue(null);
						}
					} else {
						vo.setDesdocvalue(null);
					}
				}

			}

		}
	}
}
