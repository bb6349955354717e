/*
 * Answers lookups over the links between source and target bills that this module keeps in two
 * stores: the operating log, read through FipOperatingLogBO, and the relation table, read through
 * FipRelationBO. Summary-group rows, read as SumRelationVO, are also consulted. Each list lookup
 * builds one SQL where clause on src_relationid or des_relationid, runs it against both stores and
 * merges the converted rows into one list, log rows first. Rows that sit in both stores are not
 * deduplicated. The two UFBoolean[][] methods instead fill a grid of flags from the relation table
 * alone, one row per target bill type and one column per source record. The class holds no fields,
 * so nothing is shared between calls.
 */
package nc.impl.fip.service.pub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.bs.dao.BaseDAO;
import nc.impl.fip.operatinglog.FipOperatingLogBO;
import nc.impl.fip.pub.tools.FipBSTemplateCleaner;
import nc.impl.fip.relation.FipRelationBO;
import nc.itf.fip.cache.memcache.TemplateCache;
import nc.itf.uap.busibean.SysinitAccessor;
import nc.vo.fip.operatinglogs.OperatingLogVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.fip.relation.FipRelationVO;
import nc.vo.fip.service.FipBasicRelationVO;
import nc.vo.fip.service.FipRelationInfoVO;
import nc.vo.fip.sumrelation.SumRelationVO;
import nc.vo.fip.transtemplate.TransTemplateVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FipRelationQueryBO {

    /**
     * 查询单据在对照表中的记录（目标对源）
     * 
     * @param vo
     * @throws BusinessException
     */
    public FipRelationInfoVO[] queryDesBill(FipRelationInfoVO vo)
            throws BusinessException {
        // Collects target-side records from both stores in the order they are read.
        ArrayList<FipRelationInfoVO> rslist = new ArrayList<FipRelationInfoVO>();
        // Matches one source id exactly; the id is quote-escaped before it is embedded, and a null
        // id becomes the literal text null inside the quotes.
        String wherepart = " src_relationid='" + escapeQuote(vo.getRelationID()) + "' ";
        OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
        if (oplogs != null && oplogs.length > 0) {
            // 转换
            for (OperatingLogVO operatingLogVO : oplogs) {
                // Converts each log row into a full pair and keeps only its target side, so the
                // result lists what this source produced.
                rslist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getDesRelation());
            }
        }

        // Runs the same clause against the relation table; its rows are appended after the log
        // rows.
        FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
        if (rela != null && rela.length > 0) {
            // 转换
            for (FipRelationVO fipRelationVO : rela) {
                rslist.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO).getDesRelation());
            }
        }
        // Nothing found yields null, never an empty array, so callers must null-check.
        FipRelationInfoVO[] rs = null;
        if (rslist.isEmpty() == false) {
            rs = new FipRelationInfoVO[rslist.size()];
            rslist.toArray(rs);
        }
        return rs;
    }

    /**
     * 查询生成某单据的所有单据（目标单据ID）
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO vo)
            throws BusinessException {
        ArrayList<FipBasicRelationVO> rslist = new ArrayList<FipBasicRelationVO>();
        // Same pattern as queryDesBill but filtered on the target id, and each result keeps the
        // whole source/target pair.
        String wherepart = " des_relationid='" + escapeQuote(vo.getRelationID()) + "' ";
        OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
        if (oplogs != null && oplogs.length > 0) {
            // 转换
            for (OperatingLogVO operatingLogVO : oplogs) {
                rslist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO));
            }
        }

        FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
        if (rela != null && rela.length > 0) {
            // 转换
            for (FipRelationVO fipRelationVO : rela) {
                rslist.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO));
            }
        }
        FipBasicRelationVO[] rs = null;
        if (rslist.isEmpty() == false) {
            rs = new FipBasicRelationVO[rslist.size()];
            rslist.toArray(rs);
        }
        return rs;
    }

    /**
     * 查询生成某单据的所有单据（目标单据ID）
     * 
     * @param vos
     * @return
     * @throws BusinessException
     */
    public FipBasicRelationVO[] queryRelationsByDes(FipRelationInfoVO[] vos)
            throws BusinessException {
        // Deduplicates the target ids and drops nulls before building the IN clause, so each id
        // appears once in the query.
        ArrayList<String> despk = new ArrayList<String>();
        for (FipRelationInfoVO vo : vos) {
            if (vo.getRelationID() != null && despk.contains(vo.getRelationID()) == false) {
                despk.add(vo.getRelationID());
            }
        }
        // The same IN clause is reused for both stores below.
        String wherepart = SqlTools.getInStr("des_relationid", despk, true);

        ArrayList<FipBasicRelationVO> rslist = new ArrayList<FipBasicRelationVO>();
        OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
        if (oplogs != null && oplogs.length > 0) {
            // 转换
            for (OperatingLogVO operatingLogVO : oplogs) {
                rslist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO));
            }
        }

        FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
        if (rela != null && rela.length > 0) {
            // 转换
            for (FipRelationVO fipRelationVO : rela) {
                rslist.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO));
            }
        }
        FipBasicRelationVO[] rs = null;
        if (rslist.isEmpty() == false) {
            rs = new FipBasicRelationVO[rslist.size()];
            rslist.toArray(rs);
        }
        return rs;
    }

    /**
     * 查询生成某单据的明细对应的所有单据（源单据ID）
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    public FipBasicRelationVO[] queryRelationsBySrc(FipRelationInfoVO[] vo)
            throws BusinessException {
        // Null or empty input returns null before any database access.
        if (vo == null || vo.length == 0) {
            return null;
        }

        ArrayList<FipBasicRelationVO> rslist = new ArrayList<FipBasicRelationVO>();
        // Duplicate and null source ids are filtered out here; this list is edited below as
        // summary rows are found.
        ArrayList<String> srcpk = new ArrayList<String>();
        for (FipRelationInfoVO tmpvo : vo) {
            if (tmpvo.getRelationID() != null
                    && srcpk.contains(tmpvo.getRelationID()) == false) {
                srcpk.add(tmpvo.getRelationID());
            }
        }
        String wherepart = SqlTools.getInStr("src_relationid", srcpk, true);
        // 处理汇总到汇总组了
        BaseDAO baseDAO = new BaseDAO();
        // Source records folded into a summary group are looked up first. Each summary row is
        // returned as a result, then its member id is swapped for its group id, so the later
        // queries find the group's relations. Example: ids A and B, with A summarized into group
        // G, leaves srcpk as B and G.
        Collection c = baseDAO.retrieveByClause(SumRelationVO.class, wherepart);
        // 找出真正的组ID
        if (c != null) {
            for (Object object : c) {
                SumRelationVO svo = (SumRelationVO) object;
                rslist.add(FipBasicRelationVO.convertFromSumRelationVO(svo));
                // 移除ID
                srcpk.remove(svo.getSrc_relationid());
                // 为空，添加真实ID
                if (svo.getGroupid() == null) {
                    // A summary row with no group only removes the member id, so that source gets
                    // no further lookup.
                    continue;
                } else {
                    srcpk.add(svo.getGroupid());
                }
            }
            // When every id was removed the old clause is left as it is, but the guard at the next
            // step then skips both queries.
            if (srcpk.isEmpty() == false) {
                // 重新生成whereque
                wherepart = SqlTools.getInStr("src_relationid", srcpk, true);
            }
        }
        if (srcpk.isEmpty() == false) {
            OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
            if (oplogs != null && oplogs.length > 0) {
                // 转换
                for (OperatingLogVO operatingLogVO : oplogs) {
                    rslist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO));
                }
            }

            FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
            if (rela != null && rela.length > 0) {
                // 转换
                for (FipRelationVO fipRelationVO : rela) {
                    rslist.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO));
                }
            }
        }
        FipBasicRelationVO[] rs = null;
        if (rslist.isEmpty() == false) {
            rs = new FipBasicRelationVO[rslist.size()];
            rslist.toArray(rs);
        }
        return rs;
    }

    /**
     * 查询生成某单据的源单据（源单据记录）
     * 
     * @param vo
     * @return
     * @throws BusinessException
     */
    public FipRelationInfoVO[] querySrcBill(FipRelationInfoVO vo)
            throws BusinessException {
        ArrayList<FipRelationInfoVO> rslist = new ArrayList<FipRelationInfoVO>();
        String wherepart = " des_relationid='" + escapeQuote(vo.getRelationID()) + "' ";
        OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
        if (oplogs != null && oplogs.length > 0) {
            // 转换
            for (OperatingLogVO operatingLogVO : oplogs) {
                rslist.add(FipBasicRelationVO.convertFromOperatingVO(operatingLogVO).getSrcRelation());
            }
        }

        FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
        if (rela != null && rela.length > 0) {
            // 转换
            for (FipRelationVO fipRelationVO : rela) {
                rslist.add(FipBasicRelationVO.convertFromRelationVO(fipRelationVO).getSrcRelation());
            }
        }
        FipRelationInfoVO[] rs = null;
        if (rslist.isEmpty() == false) {
            rs = new FipRelationInfoVO[rslist.size()];
            rslist.toArray(rs);
        }
        return rs;
    }

    /**
     * 判断VO的所生成的目的单据的状态 参数说明： 源单据VO[] 要生成的目的单据类型[行对应目的单据类型，列对应源单据VO]
     * 返回值：多组是否
     * 
     * @throws BusinessException
     */
    public UFBoolean[][] queryDesBillState(FipRelationInfoVO[] srcvos,
            String[] desBilltype) throws BusinessException {
        // Null or empty srcvos returns null with no query.
        UFBoolean[][] rs = null;
        if (srcvos != null && srcvos.length > 0) {
            if (desBilltype != null) {
                // One row per requested target bill type; without bill types there is a single row
                // meaning a target of any type.
                rs = new UFBoolean[desBilltype.length][];
            } else {
                rs = new UFBoolean[1][];
            }
            // Every cell starts FALSE and only turns TRUE when a matching relation row is found.
            for (int i = 0; i < rs.length; i++) {
                rs[i] = new UFBoolean[srcvos.length];
                for (int j = 0; j < rs[i].length; j++) {
                    rs[i][j] = UFBoolean.FALSE;
                }
            }
            // 查数据看看是否有单据
            Set<String> srcpk = new HashSet<String>();
            for (FipRelationInfoVO infovo : srcvos) {
                if (srcpk.contains(infovo.getRelationID()) == false) {
                    srcpk.add(infovo.getRelationID());
                }
            }

            String wherepart = SqlTools.getInStr("src_relationid", new ArrayList<String>(srcpk), true);
            // 处理汇总到汇总组了
            BaseDAO baseDAO = new BaseDAO();
            // Only the two columns needed for the remap are read.
            Collection c = baseDAO.retrieveByClause(SumRelationVO.class,
                    wherepart, new String[] { "src_relationid", "groupid" });
            // Remembers member id to group id, so grid columns for summarized sources can be
            // checked against their group later.
            HashMap<String, String> sum_group_map = new HashMap<String, String>();
            // 找出真正的组ID
            if (c != null && c.isEmpty() == false) {
                for (Object object : c) {
                    SumRelationVO vo = (SumRelationVO) object;
                    if (vo == null) {
                        continue;
                    }
                    String srcRelationid = vo.getSrc_relationid();
                    // The member id is taken out of the query set, and its group id (if any) is
                    // put in its place.
                    srcpk.remove(srcRelationid);
                    String groupid = vo.getGroupid();
                    if (groupid == null) {
                        continue;
                    } else {
                        sum_group_map.put(srcRelationid, groupid);
                        if (srcpk.contains(groupid) == false) {
                            srcpk.add(groupid);
                        }
                    }
                }
                if (srcpk.isEmpty() == false) {
                    // 重新生成whereque
                    wherepart = SqlTools.getInStr("src_relationid", new ArrayList<String>(srcpk), true);
                }
            }
            // 继续原先查询
            if (srcpk.isEmpty() == false) {
                // Only the relation table decides the flags; operating-log rows are not read in
                // this method.
                c = baseDAO.retrieveByClause(FipRelationVO.class, wherepart,
                        new String[] { "src_relationid", "des_billtype" });
                if (c != null && !c.isEmpty()) {
                    if (desBilltype != null) {
                        // Builds target bill type to the set of source ids that have a relation of
                        // that type; the inner HashMap is used as a set.
                        HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
                        for (Object o : c) {
                            FipRelationVO vo = (FipRelationVO) o;
                            HashMap<String, String> hashMap = map.get(vo.getDes_billtype());
                            if (hashMap == null) {
                                hashMap = new HashMap<String, String>();
                                map.put(vo.getDes_billtype(), hashMap);
                            }
                            hashMap.put(vo.getSrc_relationid(),
                                    vo.getSrc_relationid());
                        }
                        // Example: bill types T1 and T2, sources A and B, A summarized into G, and
                        // one relation row (G, T2). A maps to G and finds it under T2, so rs[1][0]
                        // is TRUE and the other three cells stay FALSE.
                        for (int i = 0; i < rs.length; i++) {
                            String billtype = desBilltype[i];
                            for (int j = 0; j < rs[i].length; j++) {
                                HashMap<String, String> hashMap = map.get(billtype);
                                String relationID = srcvos[j].getRelationID();
                                String realid = sum_group_map.get(relationID);
                                relationID = realid == null ? relationID : realid;
                                if (hashMap != null
                                        && hashMap.get(relationID) != null) {
                                    rs[i][j] = UFBoolean.TRUE;
                                }
                            }
                        }
                    } else {
                        // Without bill types any relation row for the source, of whatever type,
                        // marks its single cell TRUE.
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (Object o : c) {
                            FipRelationVO vo = (FipRelationVO) o;
                            map.put(vo.getSrc_relationid(), vo.getSrc_relationid());
                        }
                        for (int i = 0; i < rs.length; i++) {
                            for (int j = 0; j < rs[i].length; j++) {
                                String relationID = srcvos[j].getRelationID();
                                String realid = sum_group_map.get(relationID);
                                relationID = realid == null ? relationID : realid;
                                if (map.get(relationID) != null) {
                                    rs[i][j] = UFBoolean.TRUE;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 判断VO是否可以回滚 参数说明： 源单据VO[] 要生成的目的单据类型
     * [行对应目的单据类型，列对应源单据VO](指定目的单据也没有意义了，因为模板一样，回滚的目的单据只有一张)
     * 返回值：多组是否（只需要判断第一列就行）
     * 
     * @throws BusinessException
     */
    public UFBoolean[][] queryRollbackFlag(FipRelationInfoVO[] srcvos,
            String[] desBilltype) throws BusinessException {
        // Null or empty srcvos returns null.
        UFBoolean[][] rs = null;
        if (srcvos != null && srcvos.length > 0) {
            if (desBilltype != null) {
                rs = new UFBoolean[desBilltype.length][];
            } else {
                rs = new UFBoolean[1][];
            }
            // Every cell starts TRUE, so a source with no relation row stays eligible for
            // rollback.
            for (int i = 0; i < rs.length; i++) {
                rs[i] = new UFBoolean[srcvos.length];
                for (int j = 0; j < rs[i].length; j++) {
                    rs[i][j] = UFBoolean.TRUE;
                }
            }

            // 查数据看看是否有单据
            ArrayList<String> pklist = new ArrayList<String>();
            for (FipRelationInfoVO infovo : srcvos) {
                // Ids are passed as given, duplicates included, and there is no summary-group
                // remap as in queryDesBillState.
                pklist.add(infovo.getRelationID());
            }

            String wherepart = SqlTools.getInStr("src_relationid", pklist, true);
            // Reads only the columns needed to find the group, the target type and the template
            // key.
            Collection c = new BaseDAO().retrieveByClause(FipRelationVO.class,
                    wherepart, new String[] { "src_relationid", "des_billtype",
                            "des_group", "des_org", "src_billtype",
                            "src_defdoc1", "src_defdoc2", "src_defdoc3" });
            // No relation rows at all means every cell stays TRUE.
            if (c == null || c.isEmpty()) {
                return rs;
            }
            // 判断参数是否设置
            FipBSTemplateCleaner.clear();
            // The group comes from the first row with a non-null des_group and is then used for
            // the parameter and for every template lookup, whatever the group of later rows.
            String pk_group = null;
            for (Object object : c) {
                FipRelationVO tvo = (FipRelationVO) object;
                if (tvo == null) {
                    continue;
                }
                pk_group = tvo.getDes_group();
                if (pk_group != null) {
                    break;
                }
            }
            boolean isautodel = true;
            // Parameter FIP002 for that group; a null value counts as true, and any other value is
            // parsed with UFBoolean.valueOf.
            String paraString = SysinitAccessor.getInstance().getParaString(
                    pk_group, "FIP002");
            isautodel = paraString == null ? true : UFBoolean.valueOf(
                    paraString).booleanValue();
            // 检查参数，只有手工生成的凭证才能删除
            if (desBilltype != null) {
                HashMap<String, HashMap<String, FipRelationVO>> map = new HashMap<String, HashMap<String, FipRelationVO>>();
                for (Object o : c) {
                    FipRelationVO vo = (FipRelationVO) o;
                    HashMap<String, FipRelationVO> hashMap = map.get(vo.getDes_billtype());
                    if (hashMap == null) {
                        hashMap = new HashMap<String, FipRelationVO>();
                        map.put(vo.getDes_billtype(), hashMap);
                    }
                    // A later row with the same bill type and source id overwrites the earlier
                    // one, so only one row per pair is checked.
                    hashMap.put(vo.getSrc_relationid(), vo);
                }
                for (int i = 0; i < rs.length; i++) {
                    String billtype = desBilltype[i];
                    for (int j = 0; j < rs[i].length; j++) {
                        HashMap<String, FipRelationVO> hashMap = map.get(billtype);
                        if (hashMap != null) {
                            FipRelationVO fipRelationVO = hashMap.get(srcvos[j].getRelationID());
                            if (fipRelationVO != null) {
                                // 参数控制
                                if (!isautodel) {
                                    rs[i][j] = UFBoolean.FALSE;
                                } else {
                                    // 只有手工生成的才能回滚
                                    TransTemplateVO cacheData = TemplateCache.getCacheData(
                                            pk_group,
                                            fipRelationVO.getDes_org(),
                                            fipRelationVO.getSrc_billtype(),
                                            fipRelationVO.getDes_billtype(),
                                            fipRelationVO.getSrc_defdoc1(),
                                            fipRelationVO.getSrc_defdoc2(),
                                            fipRelationVO.getSrc_defdoc3());
                                    // A cell becomes FALSE only when a template is found, its
                                    // desbillmode is nonzero and the target bill type is not
                                    // CCA02; a missing template leaves the cell TRUE.
                                    if (cacheData != null
                                            && cacheData.getDesbillmode().intValue() != 0
                                            && !"CCA02".equals(fipRelationVO.getDes_billtype())) {
                                        rs[i][j] = UFBoolean.FALSE;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without bill types the map is keyed by source id alone, so the last row read for
                // a source decides its single cell.
                HashMap<String, FipRelationVO> map = new HashMap<String, FipRelationVO>();
                for (Object o : c) {
                    FipRelationVO vo = (FipRelationVO) o;
                    map.put(vo.getSrc_relationid(), vo);
                }
                for (int i = 0; i < rs.length; i++) {
                    for (int j = 0; j < rs[i].length; j++) {
                        FipRelationVO fipRelationVO = map.get(srcvos[j].getRelationID());
                        if (fipRelationVO != null) {
                            if (!isautodel) {
                                rs[i][j] = UFBoolean.FALSE;
                            } else {
                                // 只有手工生成的才能回滚
                                TransTemplateVO cacheData = TemplateCache.getCacheData(
                                        pk_group,
                                        fipRelationVO.getDes_org(),
                                        fipRelationVO.getSrc_billtype(),
                                        fipRelationVO.getDes_billtype(),
                                        fipRelationVO.getSrc_defdoc1(),
                                        fipRelationVO.getSrc_defdoc2(),
                                        fipRelationVO.getSrc_defdoc3());
                                if (cacheData != null
                                        && cacheData.getDesbillmode().intValue() != 0
                                        && !"CCA02".equals(fipRelationVO.getDes_billtype())) {
                                    rs[i][j] = UFBoolean.FALSE;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 根据目标单据在对照表中查找 源单据主号 <目标单据PK,源单据主号集合>
     * 
     * @throws BusinessException
     */
    public HashMap<String, Set<String>> querySrcBillCodeByDesPKs(String[] pks)
            throws BusinessException {
        // Only a null array returns null; otherwise a map is returned, empty when nothing matches.
        if (pks == null) {
            return null;
        }
        List<String> pklist = Arrays.asList(pks);
        // Maps each target id to the set of src_freedef1 values of its sources, merged from both
        // stores, so the same value from the log and from the relation table counts once.
        HashMap<String, Set<String>> resultMap = new HashMap<String, Set<String>>();
        String wherepart = SqlTools.getInStr("des_relationid", pklist, true);

        OperatingLogVO[] oplogs = new FipOperatingLogBO().queryByWhere(wherepart);
        Set<String> temp = null;
        if (oplogs != null && oplogs.length > 0) {
            for (OperatingLogVO operatingLogVO : oplogs) {
                // Fetches the target's set or starts a new one, and puts it back after adding the
                // value.
                temp = resultMap.get(operatingLogVO.getDes_relationid());
                if (temp == null) {
                    temp = new HashSet<String>();
                }
                temp.add(operatingLogVO.getSrc_freedef1());
                resultMap.put(operatingLogVO.getDes_relationid(), temp);
            }
        }

        // Relation-table rows add to the sets already built from the log rather than replacing
        // them.
        FipRelationVO[] rela = new FipRelationBO().queryByWhere(wherepart);
        if (rela != null && rela.length > 0) {
            // 转换
            for (FipRelationVO fipRelationVO : rela) {
                temp = resultMap.get(fipRelationVO.getDes_relationid());
                if (temp == null) {
                    temp = new HashSet<String>();
                }
                temp.add(fipRelationVO.getSrc_freedef1());
                resultMap.put(fipRelationVO.getDes_relationid(), temp);
            }
        }
        return resultMap;
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeQuote(String value) {
        // Doubles each single quote, so ab'c becomes ab''c and stays one SQL string literal; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
