-- Example input for operating logs, relations, sum relations and detail ledgers.
-- Source bills OPS1..OPS7 of bill type D7 (group G1, org O1) to vouchers C0 of book OPB1.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTOPL000000000000D7', 'D7', 'bill D7', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTOPL000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, org_ctrl_entity1, dr)
  values ('BROPL000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
-- D7 bills are receivables (read by the receivables stand-in); they carry a factory in defdoc1 (doc class OPCLS1 reads org_factory)
insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, defdoc1, dr) values ('BROPL000000000000D7', 'D7', 'nc.bs.arap.reflector.ArapBillReflector', 'OPCLS1', 0);
insert into ar_recbill (pk_recbill, pk_group, pk_org, pk_billtype, billno, billdate, money, dr) values
  ('OPS1', 'G1', 'O1', 'D7', 'AR-1', '2024-01-05', 100, 0), ('OPS2', 'G1', 'O1', 'D7', 'AR-2', '2024-01-06', 50, 0);
insert into md_class (id, name, defaulttablename, keyattribute, bizcode, bizname) values ('OPCLS1', 'factory', 'org_factory', 'pk_factory', 'code', 'name');
insert into org_factory (pk_factory, pk_group, code, name, dr) values ('OPF00000000000000001', 'G1', 'F1', 'factory 1', 0),
  ('OPF00000000000000002', 'G1', 'F2', 'factory 2', 0);
insert into gl_voucher (pk_voucher, pk_group, pk_org, pk_accountingbook, explanation, tempsaveflag, dr) values
  ('OPV00000000000000001', 'G1', 'O1', 'OPB1', 'from OPS1', 'Y', 0), ('OPV00000000000000002', 'G1', 'O1', 'OPB1', 'from OPS2', 'Y', 0);
-- logs: OPS1 and OPS2 made vouchers (flag 4), OPS3 failed (flag 0), OPS4 is an init row (flag 12), OPS14/OPS15 wait for
-- acknowledgement (11/16), the sum group OPG1 (OPS6+OPS7, below) made voucher OPV6
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, des_relationid, des_busidate, operateflag, sumflag, dr) values
  ('OPL00000000000000001', 'AR', 'G1', 'O1', 'D7', 'OPS1', '2024-01-05 00:00:00', 'G1', 'OPB1', 'C0', 'OPV00000000000000001', '2024-01-05 00:00:00', 4, 'N', 0),
  ('OPL00000000000000002', 'AR', 'G1', 'O1', 'D7', 'OPS2', '2024-01-06 00:00:00', 'G1', 'OPB1', 'C0', 'OPV00000000000000002', '2024-01-06 00:00:00', 4, 'N', 0),
  ('OPL00000000000000003', 'AR', 'G1', 'O1', 'D7', 'OPS3', '2024-01-07 00:00:00', 'G1', 'OPB1', 'C0', null, null, 0, 'N', 0),
  ('OPL00000000000000004', 'AR', 'G1', 'O1', 'D7', 'OPS4', '2024-01-08 00:00:00', 'G1', 'OPB1', 'C0', null, null, 12, 'N', 0),
  ('OPL00000000000000014', 'AR', 'G1', 'O1', 'D7', 'OPS14', '2024-01-08 00:00:00', 'G1', 'OPB1', 'C0', null, null, 11, 'N', 0),
  ('OPL00000000000000015', 'AR', 'G1', 'O1', 'D7', 'OPS15', '2024-01-08 00:00:00', 'G1', 'OPB1', 'C0', null, null, 16, 'N', 0),
  ('OPL00000000000000016', 'AR', 'G1', 'O1', 'D7', 'OPG1', '2024-01-10 00:00:00', 'G1', 'OPB1', 'C0', 'OPV00000000000000006', '2024-01-10 00:00:00', 4, 'Y', 0);
-- acknowledgement errors the destination side sent back for OPS14 and OPS15
insert into pub_ackerrorlog (pk_ackerrorlog, src_relationid, opmessage, dr) values
  ('OPACK000000000000001', 'OPS14', 'period closed', 0), ('OPACK000000000000002', 'OPS15', 'no account', 0);
-- formal relations OPS5 -> voucher OPV5 and OPS16 -> OPV16
insert into fip_relation (pk_relation, src_group, src_org, src_billtype, src_relationid, src_busidate, des_group, des_org, des_billtype, des_relationid, sumflag, dr) values
  ('OPR00000000000000001', 'G1', 'O1', 'D7', 'OPS5', '2024-01-09 00:00:00', 'G1', 'OPB1', 'C0', 'OPV00000000000000005', 'N', 0),
  ('OPR00000000000000016', 'G1', 'O1', 'D7', 'OPS16', '2024-01-09 00:00:00', 'G1', 'OPB1', 'C0', 'OPV00000000000000016', 'N', 0);
-- OPS6 and OPS7 summed into group OPG1
insert into fip_sumrelation (pk_sumrelation, src_group, src_org, src_billtype, src_relationid, src_busidate, des_org, des_billtype, groupid, dr) values
  ('OPM00000000000000001', 'G1', 'O1', 'D7', 'OPS6', '2024-01-10 00:00:00', 'OPB1', 'C0', 'OPG1', 0),
  ('OPM00000000000000002', 'G1', 'O1', 'D7', 'OPS7', '2024-01-10 00:00:00', 'OPB1', 'C0', 'OPG1', 0);
-- detail ledgers: the detail-ledger parameter on; OPS1 has one (template OPT1) for C0 and one for X9 on book OPB1
insert into pub_sysinit (pk_sysinit, pk_org, initcode, initvalue, dr) values ('OPSYS000000000000001', 'GLOBLE00000000000000', 'FIP006', 'Y', 0),
  ('OPSYS000000000000002', 'G1', 'FIP002', 'N', 0);
insert into fip_detailbook_h (pk_detailbook, relationid, des_billtype, pk_accountingbook, pk_templateid, pk_group, dr) values
  ('OPD00000000000000001', 'OPS1', 'C0', 'OPB1', 'OPT1', 'G1', 0),
  ('OPD00000000000000002', 'OPS1', 'X9', 'OPB1', 'OPT1', 'G1', 0),
  ('OPD00000000000000003', 'OPS2', 'C0', 'OPB1', 'OPT2', 'G1', 1);
insert into fip_detailbook_b (pk_dbitem, pk_detailbook, rowno, amount, dr) values
  ('OPI00000000000000001', 'OPD00000000000000001', 1, 100, 0), ('OPI00000000000000003', 'OPD00000000000000003', 1, 50, 1);
insert into pub_billrelatedapp (pk_billrelatedapp, pk_billtype, apptype, islist, pageurl, appcode, pagecode, dr) values
  ('OPAPP000000000000001', 'C0', 6, 'N', '/voucher/card', 'C0APP', 'C0CARD', 0),
  ('OPAPP000000000000002', 'C0', 6, 'Y', '/voucher/list', 'C0APP', 'C0LIST', 0);
