/*
 * Contract for previewing target bills of one type from a two-dimensional array of messages; the
 * microservice variant takes a single parameter map.
 */
package nc.itf.fip.opreatinglog;

import java.util.Map;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.pub.BusinessException;

/**
 * 目标单据预览.
 */
public interface IPreviewDesBillService {

	Object[] previewDesBill(FipMessageVO[][] vos, String desbilltype) throws BusinessException;

	Object[] previewDesBill_microService(Map<String, Object> map) throws BusinessException;
}
