/*
 * Stand-in for the general ledger as a destination module: the voucher service the bill register
 * names (nc.itf.gl.voucher.IVoucher). Vouchers it is handed are saved in gl_voucher/gl_detail,
 * first as temporary ones (tempsaveflag Y) and made formal on confirm; it answers with the
 * voucher key as the destination relation, finds vouchers by it and deletes them again.
 * The control scheme saved for the voucher's org (fip_ctrlscheme, des_billtype C0) stands for the
 * ledger's save checks: while any of its rules is on ('Y'), an unbalanced voucher is refused.
 * The control org of an accounting book is its set of books (org_accountingbook).
 */
package nc.gl.voucher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nc.bs.dao.BaseDAO;
import nc.itf.gl.voucher.IVoucher;
import nc.jdbc.framework.SQLParameter;
import nc.jdbc.framework.processor.ColumnProcessor;
import nc.pubitf.fip.external.IBillReflectorExService;
import nc.pubitf.fip.external.IControlOrgFinder;
import nc.pubitf.fip.external.IDesBillService;
import nc.vo.fip.external.FipExtendAggVO;
import nc.vo.fip.external.FipSaveResultVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.transtemplate.TeplateIsleachFlags;
import nc.vo.gl.pubvoucher.DetailVO;
import nc.vo.gl.pubvoucher.VoucherVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

public class VoucherStandin implements IVoucher, IDesBillService, IBillReflectorExService, IControlOrgFinder {

	@Override
	public UFBoolean needConfirm() {
		return UFBoolean.TRUE;
	}

	@Override
	public Collection<FipSaveResultVO> saveBill(List<FipSaveResultVO> savelist) throws BusinessException {
		return save(savelist, UFBoolean.TRUE);
	}

	@Override
	public Collection<FipSaveResultVO> confirmBill(List<FipSaveResultVO> confirmlist) throws BusinessException {
		return save(confirmlist, UFBoolean.FALSE);
	}

	private List<FipSaveResultVO> save(List<FipSaveResultVO> list, UFBoolean temp) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		List<FipSaveResultVO> rs = new ArrayList<FipSaveResultVO>();
		for (FipSaveResultVO vo : list) {
			VoucherVO voucher = (VoucherVO) vo.getBillVO();
			checkScheme(voucher, vo.getMessageinfo() != null && vo.getMessageinfo().getPk_org() != null
					? vo.getMessageinfo().getPk_org() : voucher.getPk_accountingbook());
			voucher.setTempsaveflag(temp);
			if (voucher.getPk_voucher() != null && dao.retrieveByPK(VoucherVO.class, voucher.getPk_voucher()) != null) {
				dao.updateVO(voucher, new String[] { "tempsaveflag" });
			} else {
				SQLParameter param = new SQLParameter();
				param.addParam(voucher.getPk_accountingbook());
				Object max = dao.executeQuery("select max(no) from gl_voucher where pk_accountingbook=?", param, new ColumnProcessor());
				voucher.setNo(max == null ? 1 : ((Number) max).intValue() + 1);
				voucher.setPk_voucher(null);
				String pk = dao.insertVO(voucher);
				voucher.setPk_voucher(pk);
				if (voucher.getDetails() != null) {
					for (int i = 0; i < voucher.getDetails().length; i++) {
						voucher.getDetails()[i].setPk_voucher(pk);
						voucher.getDetails()[i].setDetailindex(i + 1);
					}
					dao.insertVOArray(voucher.getDetails());
				}
			}
			FipRelationInfoVO info = vo.getMessageinfo() == null ? new FipRelationInfoVO() : (FipRelationInfoVO) vo.getMessageinfo().clone();
			info.setRelationID(voucher.getPk_voucher());
			FipSaveResultVO result = new FipSaveResultVO();
			result.setBillVO(voucher);
			result.setMessageinfo(info);
			rs.add(result);
		}
		return rs;
	}

	private void checkScheme(VoucherVO voucher, String pk_org) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		Object schemeid = new BaseDAO().executeQuery("select schemeid from fip_ctrlscheme where pk_org=? and des_billtype='C0' and isnull(dr,0)=0 "
				+ "and schemeid like '%Y%'", param, new ColumnProcessor());
		if (schemeid == null) {
			return;
		}
		UFDouble debit = UFDouble.ZERO_DBL, credit = UFDouble.ZERO_DBL;
		if (voucher.getDetails() != null) {
			for (DetailVO detail : voucher.getDetails()) {
				debit = debit.add(detail.getLocaldebitamount() == null ? UFDouble.ZERO_DBL : detail.getLocaldebitamount());
				credit = credit.add(detail.getLocalcreditamount() == null ? UFDouble.ZERO_DBL : detail.getLocalcreditamount());
			}
		}
		if (debit.compareTo(credit) != 0) {
			throw new BusinessException("voucher " + voucher.getExplanation() + " is not balanced (debit " + debit + ", credit "
					+ credit + "), refused by control scheme " + schemeid);
		}
	}

	@Override
	public void deleteBill(List<FipRelationInfoVO> relations) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (FipRelationInfoVO relation : relations) {
			SQLParameter param = new SQLParameter();
			param.addParam(relation.getRelationID());
			dao.executeUpdate("delete from gl_detail where pk_voucher=?", param);
			dao.executeUpdate("delete from gl_voucher where pk_voucher=?", param);
		}
	}

	@Override
	public Collection<FipExtendAggVO> queryBillByRelations(Collection<FipRelationInfoVO> relations) throws BusinessException {
		return query(relations, UFBoolean.FALSE);
	}

	@Override
	public Collection<FipExtendAggVO> queryTempBillByRelations(Collection<FipRelationInfoVO> relations) throws BusinessException {
		return query(relations, UFBoolean.TRUE);
	}

	private Collection<FipExtendAggVO> query(Collection<FipRelationInfoVO> relations, UFBoolean temp) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		List<FipExtendAggVO> rs = new ArrayList<FipExtendAggVO>();
		for (FipRelationInfoVO relation : relations) {
			VoucherVO voucher = (VoucherVO) dao.retrieveByPK(VoucherVO.class, relation.getRelationID());
			if (voucher == null || !temp.equals(voucher.getTempsaveflag())) {
				continue;
			}
			SQLParameter param = new SQLParameter();
			param.addParam(voucher.getPk_voucher());
			voucher.setDetails((DetailVO[]) dao.retrieveByClause(DetailVO.class, "pk_voucher=? order by detailindex", param)
					.toArray(new DetailVO[0]));
			FipExtendAggVO agg = new FipExtendAggVO();
			agg.setRelationID(relation.getRelationID());
			agg.setBillVO(voucher);
			agg.setMessageinfo(relation);
			rs.add(agg);
		}
		return rs;
	}

	@Override
	public TeplateIsleachFlags getTeplateIsleach() {
		return new TeplateIsleachFlags();
	}

	@Override
	public void checkDeleteVouchersSagasCheck(String[] pk_vouchers) throws BusinessException {
		BaseDAO dao = new BaseDAO();
		for (String pk : pk_vouchers) {
			if (dao.retrieveByPK(VoucherVO.class, pk) == null) {
				throw new BusinessException("voucher not found: " + pk);
			}
		}
	}

	@Override
	public String getControlOrgPKByOrg(String pk_org) throws BusinessException {
		SQLParameter param = new SQLParameter();
		param.addParam(pk_org);
		return (String) new BaseDAO().executeQuery("select pk_setofbook from org_accountingbook where pk_accountingbook=?", param,
				new ColumnProcessor());
	}
}
