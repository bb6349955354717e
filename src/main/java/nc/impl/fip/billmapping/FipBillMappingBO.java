/*
 * Manages bill mapping records: querying them ordered by position and attrcode, saving batches
 * through the inherited BaseService batch save, copying selected records into other groups, and
 * building mappings from bill items. Query and import both pair each bill item with an existing
 * mapping by the key attrcode plus position, creating a new mapping from the item when none
 * matches. Copying first saves one copy per target group, then fills a temporary table with the
 * source keys and joins it to the mapping table to find target-group rows sharing attrcode,
 * position and bill type, raising a BusinessException that names those groups.
 */
package nc.impl.fip.billmapping;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.bd.baseservice.BaseService;
import nc.bs.dao.BaseDAO;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.pub.tools.SameValidator;
import nc.impl.fip.pub.tools.TempTableTool;
import nc.itf.fip.billitem.IFipBillItemService;
import nc.pubitf.bd.accessor.GeneralAccessorFactory;
import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.IBDData;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.fip.billitem.BillItemVO;
import nc.vo.fip.billmapping.BillMappingVO;
import nc.vo.fip.pub.SqlTools;
import nc.vo.ml.MultiLangContext;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;

import fendetor.commons.lang.StringUtils;

public class FipBillMappingBO extends BaseService<BillMappingVO> {

    /**
     * Identifier passed to the BaseService super constructor; the inherited
     * batchSave(batchOperateVO, BillMappingVO.class) used below works with it.
     */
    private static final String MDID = "93e8e040-3759-4103-a7a8-15b46644fa9a";

    public FipBillMappingBO() {
        super(MDID);
    }

    /**
     * 单据映射查询
     *
     * @param qvo
     * @return
     * @throws BusinessException
     */
    public BillMappingVO[] queryByVO(BillMappingVO qvo) throws BusinessException {
        Collection<BillMappingVO> collection = null;
        BillMappingVO[] vos = null;
        // Results come back sorted by position, then attrcode.
        collection = new BaseDAO().retrieveOrderBy(qvo, true, new String[]{"position", "attrcode"});
        if (null != collection && !collection.isEmpty()) {
            vos = new BillMappingVO[collection.size()];
            collection.toArray(vos);
        }
        // Returns null, not an empty array, when nothing matches; queryBillMappingByVO tests for
        // both null and length zero.
        return vos;
    }

    /**
     * 单据映射保存
     *
     * @param batchOperateVO
     * @return
     * @throws BusinessException
     */
    public BatchOperateVO batchSave(BatchOperateVO batchOperateVO) throws BusinessException {
        // A null batch returns null without touching the database.
        if (null == batchOperateVO) {
            return null;
        }
        return batchSave(batchOperateVO, BillMappingVO.class);
    }

    /**
     * 复制到其他集团
     *
     * @param pk_group
     * @param pkList
     * @param groupList
     * @throws BusinessException
     */
    public void copyToGroup(String pk_group, List<String> pkList, List<String> groupList) throws BusinessException {
        BaseDAO baseDAO = new BaseDAO();
        // This IN clause over pk_billmapping, built from pkList, selects both the records to copy
        // and the rows later fed into the temporary table.
        String condition = SqlTools.getInStr("pk_billmapping", pkList, true);
        BillMappingVO[] attrVOs = null;
        Collection c = baseDAO.retrieveByClause(BillMappingVO.class, condition);
        if (c != null && !c.isEmpty()) {
            attrVOs = new BillMappingVO[c.size()];
            c.toArray(attrVOs);
        }
        // Each target group other than pk_group gets a copy; attrVOs stays null when no record
        // matched, and replaceGroupAndSave then does nothing.
        if (groupList != null && groupList.size() > 0) {
            for (String group : groupList) {
                if (!pk_group.equals(group)) {
                    replaceGroupAndSave(group, attrVOs);
                }
            }
        }
        String temptablename = null;
        try {
            // The temporary table holds the four key columns of the source records; an
            // SQLException from creating it is wrapped as a BusinessException.
            temptablename = TempTableTool.createTempTable("tmp_fip_voucherattrcfg",
                    new String[] {"attrcode", "position", "pk_group", "pk_billtype"},
                    new String[] {"varchar(60)", "varchar(60)", "varchar(60)", "varchar(60)"});
        } catch (SQLException e) {
            throw new BusinessException(e);
        }
        String tableName = BillMappingVO.getDefaultTableName();
        String tableNameAndSuffix = tableName + ".";
        String temptablenameAndSuffix = temptablename + ".";
        Object[][] validata = null;

        // Copies the distinct key tuples of the selected source records into the temporary table,
        // so the join below tests each key once.
        String insql = "insert into " + temptablename
                + " (" + "attrcode"//属性编码
                + "," + "position"//位置
                + "," + "pk_group"//集团
                + "," + "pk_billtype"//单据类型
                + ") select distinct " + "attrcode"
                + "," + "position"
                + "," + "pk_group"
                + "," + "pk_billtype"
                + " from " + BillMappingVO.getDefaultTableName()
                + " where " + condition;
        baseDAO.executeUpdate(insql);
        // Text appended after the mapping table name to form a join with the temporary table on
        // attrcode, position and pk_billtype, with pk_group limited to groupList.
        String validateSql = ", "
                + temptablename
                + " where " + tableNameAndSuffix + "attrcode"//属性编码
                + " = " + temptablenameAndSuffix + "attrcode"
                + " and " + tableNameAndSuffix + "position"//位置
                + " = " + temptablenameAndSuffix + "position"
                + " and " + SqlTools.getInStr(tableNameAndSuffix + "pk_group", groupList, true)//集团
                + " and " + tableNameAndSuffix + "pk_billtype"//单据类型
                + " = " + temptablenameAndSuffix + "pk_billtype"
        ;
        validata = SameValidator.validata(new String[] {tableNameAndSuffix + "attrcode",
                        tableNameAndSuffix + "position",
                        tableNameAndSuffix + "pk_group",
                        tableNameAndSuffix + "pk_billtype"
                },
                BillMappingVO.getDefaultTableName(), validateSql, false);
        // A non-null result from SameValidator is treated as a set of duplicate rows, each laid
        // out in the column order given above.
        if (validata != null) {
            String resultText = "";
            Set<String> groupSet = new HashSet<String>();
            for (int i = 0; i < validata.length; i++) {
                Object[] objects = validata[i];
                // Index 2 is the pk_group column in the array passed to SameValidator; the set
                // keeps each group once however many rows it has.
                groupSet.add((String) objects[2]);
            }
            IGeneralAccessor accessor = GeneralAccessorFactory.getAccessor("3b6dd171-2900-47f3-bfbe-41e4483a2a65");
            IBDData[] datas = accessor.getDocbyPks(groupSet.toArray(new String[0]));
            if (datas != null) {
                // Language sequence 1 is read as index 0 when fetching the multilingual names.
                int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
                if (currLangIndex == 1) {
                    currLangIndex = 0;
                }
                for (IBDData data : datas) {
                    resultText = resultText + data.getName().getText(currLangIndex) + ",";
                }
                // Drops the trailing comma, so names A and B give "A,B"; this runs only when datas
                // is non-null.
                resultText = resultText.substring(0, resultText.length() - 1);
            }
            // The joined names are substituted into a localized message, which is thrown when it
            // is not empty.
            resultText = NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0",
                    "01017prv-0812", null, new String[] {resultText});
            if (!StringUtils.isEmpty(resultText)) {
                throw new BusinessException(resultText);
            }
        }
    }

    /**
     * Turns every given record into an unsaved record of pk_group by clearing both key fields,
     * then adds them all in one batch. The VO objects are changed in place, so copyToGroup reuses
     * the same array for each group and overwrites pk_group each time.
     */
    public void replaceGroupAndSave(String pk_group, BillMappingVO[] vos) throws BusinessException {
        if (vos != null && vos.length > 0) {
            BatchOperateVO batchVO = new BatchOperateVO();
            List<BillMappingVO> addVOList = new ArrayList<BillMappingVO>();
            for (BillMappingVO vo : vos) {
                vo.setPk_billmapping(null);
                vo.setPrimaryKey(null);
                vo.setPk_group(pk_group);
                addVOList.add(vo);
            }
            if (addVOList.size() > 0) {
                batchVO.setAddObjs(addVOList.toArray(new Object[addVOList.size()]));
            }
            this.batchSave(batchVO);
        }
    }

    public void importBillItem(BillItemVO[] itemVOs, BillMappingVO[] mappingVOs) throws BusinessException {
        // With no existing mappings, builds fresh ones from the items. Otherwise it deletes the
        // given mappings and re-adds the synced set; matched mappings are refreshed from their
        // items with their keys cleared, so they insert as new rows. Mappings whose key matches no
        // item are deleted and not re-added.
        if (mappingVOs == null || mappingVOs.length == 0) {
            mappingVOs = this.getBillMappingFromBillItem(itemVOs);
        } else {
            this.deleteBillMappings(mappingVOs);
            mappingVOs = syncBillItem(itemVOs, mappingVOs, true);
        }
        BatchOperateVO batchVO = new BatchOperateVO();
        batchVO.setAddObjs(mappingVOs);
        batchSave(batchVO);
    }

    public BillMappingVO[] queryBillMappingByVO(BillMappingVO vo) throws BusinessException {
        // Existing mappings are found by the fields of vo, but the bill items merged in are looked
        // up by vo's bill type alone.
        BillMappingVO[] mappingVOs = this.queryByVO(vo);
        BillItemVO qvo = new BillItemVO();
        qvo.setPk_billtype(vo.getPk_billtype());
        IFipBillItemService billItemService = NCLocator.getInstance().lookup(IFipBillItemService.class);
        BillItemVO[] items = billItemService.queryByVO(qvo);
        if (mappingVOs == null || mappingVOs.length == 0) {
            mappingVOs = this.getBillMappingFromBillItem(items);
        } else {
            // Passing false keeps stored mappings unchanged; items with no stored mapping appear
            // as new, unsaved mappings with null keys.
            mappingVOs = syncBillItem(items, mappingVOs, false);
        }
        return mappingVOs;
    }

    public void deleteBillMappings(BillMappingVO[] vos) throws BusinessException {
        if (vos != null && vos.length > 0) {
            BatchOperateVO batchVO = new BatchOperateVO();
            batchVO.setDelObjs(vos);
            batchSave(batchVO);
        }
    }

    /**
     * Pairs items with mappings by attrcode concatenated with position, so attrcode "amt" and
     * position "1" give the key "amt1". The result follows item order with one entry per item, and
     * mappings that match no item are dropped. Only when delBillMapping is true are matched
     * mappings overwritten from their item. Returns null when there are no items.
     */
    private BillMappingVO[] syncBillItem(BillItemVO[] itemVOs, BillMappingVO[] mappingVOs, boolean delBillMapping) {
        List<BillMappingVO> mappingList = new ArrayList<BillMappingVO>();
        if (itemVOs == null || itemVOs.length == 0) {
            return null;
        }
        Map<String, BillMappingVO> billMappingMap = new HashMap<String, BillMappingVO>();
        for (BillMappingVO mappingVO : mappingVOs) {
            billMappingMap.put(mappingVO.getAttrcode() + mappingVO.getPosition(), mappingVO);
        }

        for (BillItemVO item : itemVOs) {
            BillMappingVO vo = null;
            if (billMappingMap.get(item.getAttrcode() + item.getPosition()) != null) {
                vo = billMappingMap.get(item.getAttrcode() + item.getPosition());
                if (delBillMapping) {
                    //如果是导入，才需要根据映射数据的最新状态更新历史单据映射数据
                    convertToBillMapping(item, vo);
                }
            } else {
                vo = new BillMappingVO();
                convertToBillMapping(item, vo);
            }
            mappingList.add(vo);
        }
        return mappingList.toArray(new BillMappingVO[0]);
    }

    private BillMappingVO[] getBillMappingFromBillItem(BillItemVO[] itemVOs) {
        // A null or empty item array yields null, which importBillItem then passes on as the
        // batch's add list.
        if (itemVOs == null || itemVOs.length == 0) {
            return null;
        }
        List<BillMappingVO> mappingList = new ArrayList<BillMappingVO>();
        for (BillItemVO billItem : itemVOs) {
            BillMappingVO mappingVO = new BillMappingVO();
            convertToBillMapping(billItem, mappingVO);
            mappingList.add(mappingVO);
        }
        return mappingList.toArray(new BillMappingVO[0]);
    }

    /***
     * 单据项转化成 单据映射
     * @param billItem
     * @param mappingVO
     */
    private void convertToBillMapping(BillItemVO billItem, BillMappingVO mappingVO) {
        mappingVO.setEntity_attr(billItem.getEntity_attr());
        // Both key fields are cleared so the filled mapping saves as a new record rather than
        // updating an existing one.
        mappingVO.setPk_billmapping(null);
        mappingVO.setPrimaryKey(null);
        mappingVO.setPk_org(billItem.getPk_org());
        mappingVO.setPk_billtype(billItem.getPk_billtype());
        mappingVO.setPosition(billItem.getPosition());
        mappingVO.setAttrcode(billItem.getAttrcode());
        mappingVO.setAttrname(billItem.getAttrname());
        mappingVO.setAttrname2(billItem.getAttrname2());

        mappingVO.setAttrname3(billItem.getAttrname3());
        mappingVO.setAttrname4(billItem.getAttrname4());
        mappingVO.setAttrname5(billItem.getAttrname5());
        mappingVO.setAttrname6(billItem.getAttrname6());
        mappingVO.setDoctype(billItem.getDoctype());
        mappingVO.setExplanation(billItem.getExplanation());
        mappingVO.setExplanation2(billItem.getExplanation2());
        mappingVO.setExplanation3(billItem.getExplanation3());
        mappingVO.setExplanation4(billItem.getExplanation4());
        mappingVO.setExplanation5(billItem.getExplanation5());
        mappingVO.setExplanation6(billItem.getExplanation6());
    }

}
