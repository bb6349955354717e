-- Example input for the query services: op logs, relations and sum relations of org O1,
-- its two account books, the source system, bill types, a template with its formulas, a platform setting.
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, accountenablestate, dr)
  values ('BOOK0000000000000001', 'SOB1', 'O1', 1, 2, 0), ('BOOK0000000000000002', 'SOB1', 'O1', 2, 2, 0);
insert into dap_dapsystem (systypecode, systypename, dr) values ('SYS1', 'Receivables', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, systemcode, istransaction, dr)
  values ('BT0000000000000000D1', 'D1', 'G1', 'SYS1', 'N', 0), ('BT0000000000000000C0', 'C0', 'G1', 'GL', 'N', 0);
-- op logs: R1 not generated yet, R2 generated into temp voucher V9
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, des_relationid, operateflag, dr)
  values ('OPL00000000000000001', 'SYS1', 'G1', 'O1', 'D1', 'R1', '2026-12-01', 'G1', 'BOOK0000000000000001', 'C0', null, 0, 0),
         ('OPL00000000000000002', 'SYS1', 'G1', 'O1', 'D1', 'R2', '2026-12-02', 'G1', 'BOOK0000000000000001', 'C0', 'VOU00000000000000009', 4, 0);
-- relations: R3 in both books, R4 only in the main book, R7 only in the report book
insert into fip_relation (pk_relation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  src_freedef1, src_freedef3, des_system, des_group, des_org, des_billtype, des_relationid, des_busidate, dr)
  values ('REL00000000000000001', 'SYS1', 'G1', 'O1', 'D1', 'R3', '2026-12-03', 'B003', '100', 'GL', 'G1', 'BOOK0000000000000001', 'C0', 'VOU00000000000000001', '2026-12-03', 0),
         ('REL00000000000000002', 'SYS1', 'G1', 'O1', 'D1', 'R3', '2026-12-03', 'B003', '100', 'GL', 'G1', 'BOOK0000000000000002', 'C0', 'VOU00000000000000002', '2026-12-03', 0),
         ('REL00000000000000003', 'SYS1', 'G1', 'O1', 'D1', 'R4', '2026-12-04', 'B004', '50', 'GL', 'G1', 'BOOK0000000000000001', 'C0', 'VOU00000000000000003', '2026-12-04', 0),
         ('REL00000000000000004', 'SYS1', 'G1', 'O1', 'D1', 'R7', '2026-12-07', 'B007', '30', 'GL', 'G1', 'BOOK0000000000000002', 'C0', 'VOU00000000000000004', '2026-12-07', 0);
-- sum relations: R5 waits for its group, R6 is already summed into group GRP1
insert into fip_sumrelation (pk_sumrelation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, groupid, dr)
  values ('SUM00000000000000001', 'SYS1', 'G1', 'O1', 'D1', 'R5', '2026-12-05', 'G1', 'BOOK0000000000000001', 'C0', null, 0),
         ('SUM00000000000000002', 'SYS1', 'G1', 'O1', 'D1', 'R6', '2026-12-06', 'G1', 'BOOK0000000000000001', 'C0', 'GRP1', 0);
-- the template of D1 -> C0 for book BOOK1 and its formulas
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, desbillmode, dr)
  values ('TT000000000000000001', 'G1', 'BOOK0000000000000001', 'D1', 'C0', 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, dr) values ('TR000000000000000001', 'TT000000000000000001', 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, dr)
  values ('TC000000000000000001', 'TR000000000000000001', 'explanation', '@billno', 0), ('TC000000000000000002', 'TR000000000000000001', 'amount', '#money*@rate', 0);
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, generateflag, dr)
  values ('CFG00000000000000001', 'G1', 'D1', 'C0', 1, 0);
-- detail books (FIP006) and TX-bill summing (FIP007) on; the bill mapping of D1
insert into pub_sysinit (pk_sysinit, pk_org, initcode, initvalue, dr)
  values ('SI000000000000000001', 'GLOBLE00000000000000', 'FIP006', 'Y', 0), ('SI000000000000000002', 'GLOBLE00000000000000', 'FIP007', 'Y', 0);
insert into fip_billmapping (pk_billmapping, pk_group, pk_billtype, position, attrcode, entity_attr, dr)
  values ('BM000000000000000001', 'G1', 'D1', 1, 'billno', '@billno', 0), ('BM000000000000000002', 'G1', 'D1', 2, 'money', '#money', 0),
         ('BM000000000000000003', 'G1', 'D1', 2, 'memo', '~', 0);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, entity_attr, dr)
  values ('BI000000000000000001', 'D1', 1, 'billno', '@billno', 0), ('BI000000000000000002', 'D1', 2, 'money', '#money', 0),
         ('BI000000000000000003', 'D1', 2, 'memo', '~', 0);
-- the general ledger as destination (bill register of C0) and its vouchers: V1, V3 in BOOK1, V2, V4 in BOOK2, V5 of group GRP1, V9 temporary
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, dr)
  values ('BR0000000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 0);
insert into gl_voucher (pk_voucher, pk_group, pk_accountingbook, pk_vouchertype, no, prepareddate, tempsaveflag, dr)
  values ('VOU00000000000000001', 'G1', 'BOOK0000000000000001', 'VT01', 1, '2026-12-03', 'N', 0), ('VOU00000000000000002', 'G1', 'BOOK0000000000000002', 'VT01', 1, '2026-12-03', 'N', 0),
         ('VOU00000000000000003', 'G1', 'BOOK0000000000000001', 'VT01', 2, '2026-12-04', 'N', 0), ('VOU00000000000000004', 'G1', 'BOOK0000000000000002', 'VT01', 2, '2026-12-07', 'N', 0),
         ('VOU00000000000000005', 'G1', 'BOOK0000000000000001', 'VT01', 3, '2026-12-06', 'N', 0), ('VOU00000000000000009', 'G1', 'BOOK0000000000000001', 'VT01', 0, '2026-12-02', 'Y', 0);
-- the relation of sum group GRP1 (R6 summed into it)
insert into fip_relation (pk_relation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  src_freedef1, src_freedef3, des_system, des_group, des_org, des_billtype, des_relationid, des_busidate, sumflag, dr)
  values ('REL00000000000000005', 'SYS1', 'G1', 'O1', 'D1', 'GRP1', '2026-12-06', 'B006', '70', 'GL', 'G1', 'BOOK0000000000000001', 'C0', 'VOU00000000000000005', '2026-12-06', 'Y', 0);
-- apps that open vouchers: the preview (list) and the multi-org list of C0; no single-org app
insert into pub_billrelatedapp (pk_billrelatedapp, pk_billtype, apptype, islist, pageurl, appcode, pagecode, dr)
  values ('BRA00000000000000001', 'C0', 4, 'Y', '/gl/voucher/list', '20020PREPA', '20020PREPA_LIST', 0);
-- op logs of R8, R9 (system SYS2) in temporary vouchers VOU…8, VOU…10 of book 2: confirmed by add4FormalBill
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, des_relationid, operateflag, dr)
  values ('OPL00000000000000008', 'SYS2', 'G1', 'O1', 'D2', 'R8', '2026-12-10', 'G1', 'BOOK0000000000000002', 'C0', 'VOU00000000000000008', 4, 0),
         ('OPL00000000000000009', 'SYS2', 'G1', 'O1', 'D2', 'R9', '2026-12-10', 'G1', 'BOOK0000000000000002', 'C0', 'VOU00000000000000010', 4, 0);
insert into gl_voucher (pk_voucher, pk_group, pk_accountingbook, pk_vouchertype, no, prepareddate, tempsaveflag, dr)
  values ('VOU00000000000000008', 'G1', 'BOOK0000000000000002', 'VT01', 0, '2026-12-10', 'Y', 0),
         ('VOU00000000000000010', 'G1', 'BOOK0000000000000002', 'VT01', 0, '2026-12-10', 'Y', 0);
