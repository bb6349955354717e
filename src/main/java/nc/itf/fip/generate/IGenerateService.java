/*
 * Contract for generating target bills from source bills. It covers drawing source bills for a
 * relation, generating from operating logs under a summary rule with or without returned summary
 * results, and summing source bills. It also generates from grouped source relation info, either
 * returning results or on the server. Other calls run free SQL returning rows of values and draw a
 * collection of source messages for a relation.
 */
package nc.itf.fip.generate;

import java.util.Collection;
import java.util.List;

import nc.vo.fip.external.FipBillSumRSVO;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.service.FipBaseMessageVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.pub.BusinessException;

/**
 * 目标单据生成服务。
 */
public interface IGenerateService {

	Integer[] drawSrcBill(FipBasicRelationVO basicRvo, Object condition) throws BusinessException;

	void generate(OperatingLogVO[] operatingLogVOs, String sumruleid) throws BusinessException;

	List<FipBillSumRSVO> generateDes(OperatingLogVO[] operatingLogVOs, String sumruleid) throws BusinessException;

	void sumSrcBill(OperatingLogVO[] relation) throws BusinessException;

	List<FipBillSumRSVO> generateBySrcInfo(List<List<FipRelationInfoVO>> param) throws BusinessException;

	List<List<Object>> getSelfDefQueryResult(String sql) throws BusinessException;

	void generateBySrcInfoOnserver(List<List<FipRelationInfoVO>> param) throws BusinessException;

	void draw_RequiresNew(FipBasicRelationVO relation, Collection<FipBaseMessageVO> srcbill) throws BusinessException;

}
