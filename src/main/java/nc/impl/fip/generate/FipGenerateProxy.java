/*
 * Implements the generate service as a stateless pass-through, with each method building a new
 * business object and forwarding its arguments unchanged. Drawing of source bills goes to
 * FipOperatingLogBO, and generation, summing and self-defined queries go to FipGenerateBO. Nothing
 * is shared between calls, so no call order is required; results and BusinessExceptions come
 * straight back from the delegate.
 */
package nc.impl.fip.generate;

import java.util.Collection;
import java.util.List;

import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.itf.fip.generate.IGenerateService;
import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

public class FipGenerateProxy implements IGenerateService {

	
	
	/**
	 * Draws source bills chosen by a relation and a free-form condition object, returning the
	 * Integer array produced by the operating-log business object.
	 */
	public Integer[] drawSrcBill(FipBasicRelationVO basicRvo,Object condition) throws BusinessException {
		return new FipOperatingLogBO().drawSrcBill(basicRvo,condition);
	}
	
	public void generate(OperatingLogVO[] operatingLogVOs, String sumruleid)
			throws BusinessException {
		new FipGenerateBO().generate(operatingLogVOs, sumruleid);
	}


	@Override
	public List<FipBillSumRSVO> generateDes(OperatingLogVO[] operatingLogVOs,
			String sumruleid) throws BusinessException {
		return new FipGenerateBO().generateDes(operatingLogVOs, sumruleid);
	}


	@Override
	public void sumSrcBill(OperatingLogVO[] relation)
			throws BusinessException {
		new FipGenerateBO().sumSrcBill(relation);
	}


	public List<FipBillSumRSVO> generateBySrcInfo(List<List<FipRelationInfoVO>> param) throws BusinessException {

		
		return new FipGenerateBO().generateBySrcInfo(param);
	}


	public List<List<Object>> getSelfDefQueryResult(String sql) throws BusinessException {
		return new FipGenerateBO().getSelfDefQueryResult(sql);
	}


	/**
	 * Same input shape as generateBySrcInfo but returns nothing, so callers get no FipBillSumRSVO
	 * list back.
	 */
	public void generateBySrcInfoOnserver(List<List<FipRelationInfoVO>> param)
			throws BusinessException {
		new FipGenerateBO().generateBySrcInfoOnserver(param);
		
	}


	/**
	 * Unlike drawSrcBill, this draws from an explicit collection of source bill messages rather
	 * than a condition, via the per-bill variant of the operating-log business object.
	 */
	public void draw_RequiresNew(FipBasicRelationVO relation,Collection<FipBaseMessageVO> srcbill) throws BusinessException {
		new FipOperatingLogBO().drawSrcBillByBill(relation,srcbill);
		
	}

	
	
}
