-- Test data of the message tests: receivable bills of bill type MS0 make vouchers (MSC, the voucher stand-in) at once,
-- those of MS2 only get an operating log; keys start with MS.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('MSBT00000000000000M0', 'MS0', 'receivable', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('MSBT00000000000000M2', 'MS2', 'other receivable', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('MSBT00000000000000X1', 'MSX', 'exchange bill', 'FIP', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('MSBT00000000000000MC', 'MSC', 'voucher', 'GL', 'N', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, org_ctrl_entity1, dr)
  values ('MSBR00000000000000MC', 'MSC', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
insert into fip_billregister (pk_billregister, pk_billtype, billreflectclass, billsumclass, dr)
  values ('MSBR00000000000000M0', 'MS0', 'nc.bs.arap.reflector.ArapBillReflector', 'nc.bs.arap.sum.BillSum', 0);
insert into md_class (id, name, fullclassname) values ('MSVHEAD', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO');
insert into md_class (id, name, fullclassname) values ('MSVDETAIL', 'detail', 'nc.vo.gl.pubvoucher.DetailVO');
insert into org_accountingbook (pk_accountingbook, pk_relorg, accounttype, code, name, dr)
  values ('MSBOOK00000000000001', 'MSORG000000000000001', 1, 'MSB1', 'main book', 0);
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, effectflag, generatemode, desbillmode, dr)
  values ('MSTPL000000000000001', 'G1', 'MSBOOK00000000000001', 'MS0', 'MSC', 'MST1', 'receivable to voucher', 'N', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('MSROW000000000000001', 'MSTPL000000000000001', 'MSVHEAD', 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('MSROW000000000000002', 'MSTPL000000000000001', 'MSVDETAIL', 2, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('MSCEL000000000000001', 'MSROW000000000000001', 'pk_group', '@pk_group', 1, 0),
  ('MSCEL000000000000002', 'MSROW000000000000001', 'pk_accountingbook', 'getMainAccountingBook(getCurrentOrg())', 1, 0),
  ('MSCEL000000000000003', 'MSROW000000000000001', 'explanation', '"MS " + @billno', 1, 0),
  ('MSCEL000000000000004', 'MSROW000000000000001', 'totaldebit', '@money', 1, 0),
  ('MSCEL000000000000005', 'MSROW000000000000002', 'localdebitamount', '#money_de', 1, 0);
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, issum, generatemode, generateflag, dr) values
  ('MSCFG000000000000001', 'G1', 'MS0', 'MSC', 'N', 1, 1, 0),
  ('MSCFG000000000000002', 'G1', 'MS2', 'MSC', 'N', 0, 1, 0),
  ('MSCFG000000000000003', 'G1', 'MS3', 'MSC', 'N', 0, 2, 0);
insert into fip_orgrule (pk_orgrule, pk_group, pk_org, src_billtype, des_billtype, sortindex, orgformula, dr) values
  ('MSOR0000000000000001', 'G1', '~', 'MS0', 'MSC', 1, 'getMainAccountingBook(getCurrentOrg())', 0);
insert into ar_recbill (pk_recbill, pk_group, pk_org, billno, billdate, customer, money, dr) values
  ('MSREC000000000000001', 'G1', 'MSORG000000000000001', 'M001', '2026-03-02', 'CUST1', 30, 0),
  ('MSREC000000000000002', 'G1', 'MSORG000000000000001', 'M002', '2026-03-03', 'CUST1', 40, 0),
  ('MSREC000000000000003', 'G1', 'MSORG000000000000001', 'M003', '2026-03-04', 'CUST1', 60, 0),
  ('MSREC000000000000004', 'G1', 'MSORG000000000000001', 'M004', '2026-03-05', 'CUST1', 70, 0),
  ('MSREC000000000000005', 'G1', 'MSORG000000000000001', 'M005', '2026-03-06', 'CUST1', 80, 0);
insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de, scomment, dr) values
  ('MSRIT000000000000001', 'MSREC000000000000001', 1, '6001', 30, 'goods', 0),
  ('MSRIT000000000000002', 'MSREC000000000000002', 1, '6001', 40, 'goods', 0),
  ('MSRIT000000000000003', 'MSREC000000000000003', 1, '6001', 60, 'goods', 0),
  ('MSRIT000000000000004', 'MSREC000000000000004', 1, '6001', 70, 'goods', 0),
  ('MSRIT000000000000005', 'MSREC000000000000005', 1, '6001', 80, 'goods', 0);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, entity_attr, dr) values
  ('MSBI0000000000000001', 'MSX', 1, 'code', 'code', '@billno', 0);
