package nc.impl.pub.ace;

import nc.bs.fip.txmessagedata.ace.bp.AceTxmessagedataDeleteBP;
import nc.bs.fip.txmessagedata.ace.bp.AceTxmessagedataInsertBP;
import nc.bs.fip.txmessagedata.ace.bp.AceTxmessagedataUpdateBP;
import nc.impl.pubapp.pattern.data.bill.BillLazyQuery;
import nc.impl.pubapp.pattern.data.bill.tool.BillTransferTool;
import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.fip.txbill.AggTXBillVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public abstract class AceTxmessagedataPubServiceImpl {

  /**
   * 삽입
   *
   * @param clientFullVOs 전달하는 객체 배열
   * @param originBills 원본 객체 배열
   *
   * @return 삽입 후의 객체 배열
   *
   * @throws BusinessException
   */
  public AggTXBillVO[] pubinsertBills(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills)
      throws BusinessException {
    try {
      // 1、기본 작업
      // 전달하는 객체 배열을 실제 사용하는 객체 배열로 전환
      BillTransferTool<AggTXBillVO> transferTool =
          new BillTransferTool<AggTXBillVO>((AggTXBillVO[]) clientFullVOs);
      // 후속 시스템과 결합
      AceTxmessagedataInsertBP action = new AceTxmessagedataInsertBP();
      // 2、비즈니스 로직 처리
      AggTXBillVO[] retvos = action.insert((AggTXBillVO[]) clientFullVOs);

      // 3、반환 객체 처리
      // 실제 사용하는 객체 배열을 전달하는 객체 배열로 전환
      return (AggTXBillVO[]) transferTool.getBillForToClient((AggTXBillVO[]) retvos);
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
      return null;
    }
  }

  /**
   * 삭제
   *
   * @param clientFullVOs 전달하는 객체 배열
   * @param originBills 원본 객체 배열
   *
   * @throws BusinessException
   */
  public void pubdeleteBills(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills)
      throws BusinessException {
    try {
      // 1、기본 작업
      // 후속 시스템과 결합
      AceTxmessagedataDeleteBP action = new AceTxmessagedataDeleteBP();

      // 2、비즈니스 로직 처리
      action.delete((AggTXBillVO[]) clientFullVOs);
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
  }

  /**
   * 업데이트
   *
   * @param clientFullVOs 전달하는 객체 배열
   * @param originBills 원본 객체 배열
   *
   * @return 업데이트 후의 객체 배열
   *
   * @throws BusinessException
   */
  public AggTXBillVO[] pubupdateBills(AggTXBillVO[] clientFullVOs, AggTXBillVO[] originBills)
      throws BusinessException {
    try {

      // 1、기본 작업
      // 전달하는 객체 배열을 실제 사용하는 객체 배열로 전환
      BillTransferTool<AggTXBillVO> transferTool =
          new BillTransferTool<AggTXBillVO>((AggTXBillVO[]) clientFullVOs);

      // 후속 시스템과 결합
      AceTxmessagedataUpdateBP bp = new AceTxmessagedataUpdateBP();
      // 2、비즈니스 로직 처리
      AggTXBillVO[] retvos = bp.update((AggTXBillVO[]) clientFullVOs, (AggTXBillVO[]) originBills);
      // 3、반환 객체 처리
      // 실제 사용하는 객체 배열을 전달하는 객체 배열로 전환
      return (AggTXBillVO[]) transferTool.getBillForToClient((AggTXBillVO[]) retvos);
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
      return null;
    }
  }


  /**
   * 조회
   *
   * @param queryScheme 조건 객체
   */
  public AggTXBillVO[] pubquerybills(IQueryScheme queryScheme) throws BusinessException {
    AggTXBillVO[] bills = null;
    try {

      // 1、기본 작업
      // 비즈니스 로직 처리 전 만관함수
      preQuery(queryScheme);

      // 데이터 유형별 조회 기능 구현
      BillLazyQuery<AggTXBillVO> query = new BillLazyQuery<AggTXBillVO>(AggTXBillVO.class);

      // 2、비즈니스 로직 처리
      bills = query.query(queryScheme, null);
    }
    catch (Exception e) {
      ExceptionUtils.marsh(e);
    }
    return bills;
  }

  /**
   * 조회 전 만관함수
   *
   * @param queryScheme
   *          queryScheme
   */
  protected void preQuery(IQueryScheme queryScheme) {
  }

}
