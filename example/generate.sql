-- Example input for generation (h8): vouchers (C0) from receivable bills (F0) through a template.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTGEN000000000000F0', 'F0', 'receivable', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTGEN000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, org_ctrl_entity1, dr)
  values ('BRGEN000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, billsumclass, dr)
  values ('BRGEN000000000000F0', 'F0', 'nc.bs.arap.reflector.ArapBillReflector', 'nc.bs.arap.reflector.ArapBillReflector', 0);
insert into md_class (id, name, fullclassname) values ('7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO');
insert into md_class (id, name, fullclassname) values ('e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 'detail', 'nc.vo.gl.pubvoucher.DetailVO');
insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code, name, dr)
  values ('BOOK0000000000000001', 'ORG00000000000000001', 1, 'B01', 'main book', 0);
-- org rule: the destination org of a receivable is its org's main accounting book
insert into fip_orgrule (pk_orgrule, pk_group, pk_org, src_billtype, des_billtype, sortindex, orgformula, dr)
  values ('ORUGEN00000000000001', 'G1', 'ORG00000000000000001', 'F0', 'C0', 1, 'getMainAccountingBook(getCurrentOrg())', 0);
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
-- receivable bills; the third one's lines do not add up to its amount; R004 has no log yet
-- (drawn); R005 and R006 are to be summed into one voucher
insert into ar_recbill (pk_recbill, pk_group, pk_org, pk_billtype, billno, billdate, customer, money, dr) values
  ('RECGEN00000000000001', 'G1', 'ORG00000000000000001', 'F0', 'R001', '2026-03-02', 'CUST1', 300, 0),
  ('RECGEN00000000000002', 'G1', 'ORG00000000000000001', 'F0', 'R002', '2026-03-05', 'CUST2', 80, 0),
  ('RECGEN00000000000003', 'G1', 'ORG00000000000000001', 'F0', 'R003', '2026-03-06', 'CUST3', 90, 0),
  ('RECGEN00000000000004', 'G1', 'ORG00000000000000001', 'F0', 'R004', '2026-03-07', 'CUST4', 40, 0),
  ('RECGEN00000000000005', 'G1', 'ORG00000000000000001', 'F0', 'R005', '2026-03-08', 'CUST5', 10, 0),
  ('RECGEN00000000000006', 'G1', 'ORG00000000000000001', 'F0', 'R006', '2026-03-08', 'CUST5', 15, 0);
insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de, scomment, dr) values
  ('RITGEN00000000000001', 'RECGEN00000000000001', 1, '6001', 200, 'goods', 0),
  ('RITGEN00000000000002', 'RECGEN00000000000001', 2, '6051', 100, 'service', 0),
  ('RITGEN00000000000003', 'RECGEN00000000000002', 1, '6001', 80, 'goods', 0),
  ('RITGEN00000000000004', 'RECGEN00000000000003', 1, '6001', 50, 'goods', 0),
  ('RITGEN00000000000005', 'RECGEN00000000000004', 1, '6051', 40, 'service', 0),
  ('RITGEN00000000000006', 'RECGEN00000000000005', 1, '6001', 10, 'goods', 0),
  ('RITGEN00000000000007', 'RECGEN00000000000006', 1, '6001', 15, 'goods', 0);
-- R005 and R006 are waiting to be summed
insert into fip_sumrelation (pk_sumrelation, src_group, src_org, src_billtype, src_relationid, des_group, des_org, des_billtype, dr) values
  ('SUMGEN00000000000005', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000005', 'G1', 'BOOK0000000000000001', 'C0', 0),
  ('SUMGEN00000000000006', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000006', 'G1', 'BOOK0000000000000001', 'C0', 0);
-- operating logs of the three bills, not generated yet (operateflag 0)
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, operateflag, dr) values
  ('LOGGEN00000000000001', 'AR', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000001', '2026-03-02', 'G1', 'BOOK0000000000000001', 'C0', 0, 0),
  ('LOGGEN00000000000002', 'AR', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000002', '2026-03-05', 'G1', 'BOOK0000000000000001', 'C0', 0, 0),
  ('LOGGEN00000000000003', 'AR', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000003', '2026-03-06', 'G1', 'BOOK0000000000000001', 'C0', 0, 0);
