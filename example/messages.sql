-- Example input for accounting messages: receivable bills (F0) generate vouchers (C0) at once;
-- other receivables (F2) only get an operating log; set up as in example/generate.sql.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTGEN000000000000F0', 'F0', 'receivable', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTGEN000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, org_ctrl_entity1, dr)
  values ('BRGEN000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, dr)
  values ('BRGEN000000000000F0', 'F0', 'nc.bs.arap.reflector.ArapBillReflector', 0);
insert into md_class (id, name, fullclassname) values ('7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO');
insert into md_class (id, name, fullclassname) values ('e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 'detail', 'nc.vo.gl.pubvoucher.DetailVO');
insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code, name, dr)
  values ('BOOK0000000000000001', 'ORG00000000000000001', 1, 'B01', 'main book', 0);
-- the template: a voucher head, one debit line per bill line, one credit line
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, effectflag, generatemode, desbillmode, dr)
  values ('TPLGEN00000000000001', 'G1', 'BOOK0000000000000001', 'F0', 'C0', 'T01', 'receivable to voucher', 'N', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWGEN00000000000001', 'TPLGEN00000000000001', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWGEN00000000000002', 'TPLGEN00000000000001', 'e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 2, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWGEN00000000000003', 'TPLGEN00000000000001', 'e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 3, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('CELGEN00000000000001', 'ROWGEN00000000000001', 'pk_group', '@pk_group', 1, 0),
  ('CELGEN00000000000002', 'ROWGEN00000000000001', 'pk_org', 'getCurrentOrg()', 1, 0),
  ('CELGEN00000000000003', 'ROWGEN00000000000001', 'pk_accountingbook', 'getMainAccountingBook(getCurrentOrg())', 1, 0),
  ('CELGEN00000000000004', 'ROWGEN00000000000001', 'explanation', '"AR " + @billno', 1, 0),
  ('CELGEN00000000000005', 'ROWGEN00000000000001', 'prepareddate', '@billdate', 1, 0),
  ('CELGEN00000000000006', 'ROWGEN00000000000001', 'totaldebit', '@money', 1, 0),
  ('CELGEN00000000000007', 'ROWGEN00000000000002', 'pk_accasoa', '#subjcode', 1, 0),
  ('CELGEN00000000000008', 'ROWGEN00000000000002', 'explanation', '#scomment', 1, 0),
  ('CELGEN00000000000009', 'ROWGEN00000000000002', 'localdebitamount', '#money_de', 1, 0),
  ('CELGEN00000000000010', 'ROWGEN00000000000003', 'pk_accasoa', '"1122"', 1, 0),
  ('CELGEN00000000000011', 'ROWGEN00000000000003', 'explanation', '"receivable " + @customer', 1, 0),
  ('CELGEN00000000000012', 'ROWGEN00000000000003', 'localcreditamount', '@money', 1, 0);
-- receivable bills (the third is not balanced; it is not used here), and two more to sum
insert into ar_recbill (pk_recbill, pk_group, pk_org, billno, billdate, customer, money, dr) values
  ('RECGEN00000000000001', 'G1', 'ORG00000000000000001', 'R001', '2026-03-02', 'CUST1', 300, 0),
  ('RECGEN00000000000002', 'G1', 'ORG00000000000000001', 'R002', '2026-03-05', 'CUST2', 80, 0),
  ('RECGEN00000000000003', 'G1', 'ORG00000000000000001', 'R003', '2026-03-06', 'CUST3', 90, 0);
insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de, scomment, dr) values
  ('RITGEN00000000000001', 'RECGEN00000000000001', 1, '6001', 200, 'goods', 0),
  ('RITGEN00000000000002', 'RECGEN00000000000001', 2, '6051', 100, 'service', 0),
  ('RITGEN00000000000003', 'RECGEN00000000000002', 1, '6001', 80, 'goods', 0),
  ('RITGEN00000000000004', 'RECGEN00000000000003', 1, '6001', 50, 'goods', 0);
insert into ar_recbill (pk_recbill, pk_group, pk_org, billno, billdate, customer, money, dr) values
  ('RECMSG00000000000004', 'G1', 'ORG00000000000000001', 'R004', '2026-03-07', 'CUST1', 40, 0),
  ('RECMSG00000000000005', 'G1', 'ORG00000000000000001', 'R005', '2026-03-08', 'CUST1', 60, 0);
insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de, scomment, dr) values
  ('RITMSG00000000000004', 'RECMSG00000000000004', 1, '6001', 40, 'goods', 0),
  ('RITMSG00000000000005', 'RECMSG00000000000005', 1, '6001', 60, 'goods', 0);
-- F2: another source bill type, in supplement mode (its messages only get an operating log)
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTMSG000000000000F2', 'F2', 'other receivable', 'AR', 'N', 0);
-- generation configs: F0 -> C0 at once (generatemode 1), F2 -> C0 later (generatemode 0)
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, issum, generatemode, generateflag, dr) values
  ('CFGMSG00000000000001', 'G1', 'F0', 'C0', 'N', 1, 1, 0),
  ('CFGMSG00000000000002', 'G1', 'F2', 'C0', 'N', 0, 1, 0);
-- org rule of the group: the voucher goes to the main account book of the bill's org
insert into fip_orgrule (pk_orgrule, pk_group, pk_org, src_billtype, des_billtype, sortindex, orgformula, dr) values
  ('ORMSG000000000000001', 'G1', '~', 'F0', 'C0', 1, 'getMainAccountingBook(getCurrentOrg())', 0);
-- F0 bills are summed by the receivables' bill sum service
update fip_billregister set billsumclass = 'nc.bs.arap.sum.BillSum' where pk_billregister = 'BRGEN000000000000F0';
-- intermediate (TX) bills of bill type X1: its bill mapping puts the TX head's billno under "code" and the line's rowno under "line"
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTMSG000000000000X1', 'X1', 'exchange bill', 'FIP', 'N', 0);
insert into fip_billmapping (pk_billmapping, pk_group, pk_billtype, position, attrcode, entity_attr, dr) values
  ('BMMSG000000000000001', 'G1', 'X1', 1, 'code', '@billno', 0),
  ('BMMSG000000000000002', 'G1', 'X1', 2, 'line', '#rowno', 0);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, entity_attr, dr) values
  ('BIMSG000000000000001', 'X1', 1, 'code', 'code', '@billno', 0),
  ('BIMSG000000000000002', 'X1', 2, 'line', 'line', '#rowno', 0);
insert into fip_txbill_h (pk_txbill, relationid, pk_group, pk_org, billno, busidate, dr) values
  ('TXHMSG00000000000003', 'TXMSG0000000000000R3', 'G1', 'ORG00000000000000001', 'T003', '2026-03-04', 0);
-- a message log of receivable R002, to be sent again
insert into fip_messagelog (pk_messagelog, messagetype, pk_system, pk_group, pk_org, pk_billtype, relationid, busidate, freedef1, dr) values
  ('MLMSG000000000000001', 0, 'AR', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000002', '2026-03-05', 'R002', 0);
-- a bill F2 whose log is being processed (flag 3), for the delete check of a mixed call
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, des_group, des_billtype, operateflag, dr)
  values ('OPLMSG00000000000003', 'AR', 'G1', 'ORG00000000000000001', 'F2', 'OTHMSG00000000000008', 'G1', 'C0', 3, 0);
