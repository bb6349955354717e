/*
 * Implements IFipDocMap by handing each call to a new FipDocMapBO. update first checks the
 * caller's timestamp against the stored header.
 */
package nc.impl.fip.docmap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import nc.bs.dao.BaseDAO;
import nc.itf.fip.docmap.IFipDocMap;
import nc.vo.fip.docmap.DocMapVO;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class FipDocMapImpl implements IFipDocMap {

	public DocMapVO insert(DocMapVO vo) throws BusinessException {
		return new FipDocMapBO().insert(vo);
	}

	@Override
	public DocMapVO[] queryByVO(DocMapVO qvo) throws BusinessException {
		return new FipDocMapBO().queryByVO(qvo);
	}

	public void delete(String[] pkDocmaps) throws BusinessException {
		new FipDocMapBO().deleteByPKs(pkDocmaps);
	}

	public DocMapVO update(DocMapVO vo)throws BusinessException {
		BaseDAO dao = new BaseDAO();
        // The stored header is read before the timestamp check, and a missing row counts as
        // changed data.
        DocMapVO newvo = (DocMapVO) dao.retrieveByPK(DocMapVO.class, vo.getPk_docmap());
        
        // 乐观锁更新,判断时间戳
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            //数据库中已无该记录时直接抛出异常
            if (newvo == null && vo != null) {
                throw new BusinessException("数据已经改变，请刷新数据！");
            }
            // 判断时间戳
            if (vo.getTs() != null) {
                // Both timestamps are turned to text and parsed with second precision. Two values
                // that differ only below one second compare as equal.
                c1.setTime(df.parse(vo.getTs().toString()));
                c2.setTime(df.parse(newvo.getTs().toString()));
                if (c1.compareTo(c2) != 0) {
                    throw new BusinessException("数据已经改变，请刷新数据！");
                }
            }
        } catch (Exception e) {
            // The refresh-needed exceptions and any parse failure from this block all end up here.
            // A VO with a null ts skips the comparison and goes straight to the update.
            ExceptionUtils.wrappException(e);
        }
		return new FipDocMapBO().update(vo);
	}

	public DocMapVO queryByPK( String pk) throws BusinessException {
		return new FipDocMapBO().queryByPK(pk);
	}

}
