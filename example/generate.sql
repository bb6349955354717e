-- Example input for generation: vouchers (C0) from receivable bills (F0) through a template.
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
-- accounts from a class definition (matchview) and voucher types (getBD, assignment): books 2 and 3 of set of books
-- SOBGEN..01; the set of books' template, class definition (customer and department) and its view of two rows
insert into org_setofbook (pk_setofbook, code, name, isaccountbook, dr) values ('SOBGEN00000000000001', 'S01', 'set of books', 'Y', 0);
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, code, name, dr) values
  ('BOOK0000000000000002', 'SOBGEN00000000000001', 'ORG00000000000000002', 1, 'B02', 'book two', 0),
  ('BOOK0000000000000003', 'SOBGEN00000000000001', 'ORG00000000000000003', 1, 'B03', 'book three', 0);
insert into bd_vouchertype (pk_vouchertype, code, name, dr) values ('VTGEN00000000000000R', 'R', 'Receipt', 0), ('VTGEN00000000000000T', 'T', 'Transfer', 0);
insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname) values
  ('FCTGEN0000000000CUST', 'G1', 'AR', 'E_CUST', 'customer'), ('FCTGEN0000000000DEPT', 'G1', 'AR', 'E_DEPT', 'department');
insert into fip_billfactor (pk_billfactor, pk_group, pk_billtype, pk_factor, pk_systypecode, entity_attr, dr) values
  ('BFGEN000000000000001', 'G1', 'F0', 'FCTGEN0000000000CUST', 'AR', 'customer', 0),
  ('BFGEN000000000000002', 'G1', 'F0', 'FCTGEN0000000000DEPT', 'AR', 'pk_deptid', 0);
insert into fip_classmainprop (pk_classmainprop, pk_group, pk_org, displaycode, displayname, dr) values ('MPGEN000000000000001', 'G1', 'SOBGEN00000000000001', '1122', 'Receivables', 0);
insert into fip_classfactor (pk_classfactor, pk_group, pk_factor1, pk_factor2, pk_factor3, pk_factor4, pk_factor5, pk_factor6, pk_factor7, pk_factor8, pk_factor9, dr)
  values ('CFGEN000000000000001', 'G1', 'FCTGEN0000000000CUST', 'FCTGEN0000000000DEPT', '~', '~', '~', '~', '~', '~', '~', 0);
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, desdoctype, displaycode, displayname, pk_classmainprop, pk_classfactor, pk_classview, defaultvalue, dr)
  values ('CDGEN000000000000001', 'G1', 'SOBGEN00000000000001', 'AR', 'C0', 'E_ACCASOA', '1122', 'Receivables', 'MPGEN000000000000001', 'CFGEN000000000000001', 'CVGEN000000000000001', 'ACCGEN0000000DEFAULT', 0);
insert into fip_docview (pk_classview, pk_group, pk_org, desdocid, viewcode, viewname, dr) values ('CVGEN000000000000001', 'G1', 'SOBGEN00000000000001', 'E_ACCASOA', 'AR_1122', 'Receivables', 0);
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, desdocvalue, factorvalue1, factorvalue2, dr) values
  ('CVBGEN00000000000001', 'CVGEN000000000000001', 1, 'ACCGEN00000000SALES1', 'CUST7', 'DEPT1', 0),
  ('CVBGEN00000000000002', 'CVGEN000000000000001', 2, 'ACCGEN00000000SALES2', 'CUST7', 'DEPT2', 0);
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, effectflag, generatemode, desbillmode, dr)
  values ('TPLGEN00000000000002', 'G1', 'SOBGEN00000000000001', 'F0', 'C0', 'T02', 'receivable by class', 'N', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values
  ('ROWGEN00000000000004', 'TPLGEN00000000000002', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0),
  ('ROWGEN00000000000005', 'TPLGEN00000000000002', 'e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 2, 0),
  ('ROWGEN00000000000006', 'TPLGEN00000000000002', 'e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 3, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('CELGEN00000000000013', 'ROWGEN00000000000004', 'pk_accountingbook', 'getMainAccountingBook(getCurrentOrg())', 1, 0),
  ('CELGEN00000000000014', 'ROWGEN00000000000004', 'explanation', '"Class " + @billno', 1, 0),
  ('CELGEN00000000000015', 'ROWGEN00000000000004', 'pk_vouchertype', 'getBD("4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7","Receipt","VTGEN00000000000000R")', 204, 0),
  ('CELGEN00000000000016', 'ROWGEN00000000000005', 'pk_accasoa', 'matchview("1122","Receivables","MPGEN000000000000001")', 1, 0),
  ('CELGEN00000000000017', 'ROWGEN00000000000005', 'explanation', '#scomment', 1, 0),
  ('CELGEN00000000000018', 'ROWGEN00000000000005', 'localdebitamount', '#money_de', 1, 0),
  ('CELGEN00000000000019', 'ROWGEN00000000000006', 'pk_accasoa', '"6001"', 1, 0),
  ('CELGEN00000000000020', 'ROWGEN00000000000006', 'localcreditamount', '@money', 1, 0);
-- R007 of customer CUST7: its lines hit view rows 1 and 2 and none; R008 (book three, through the assignment)
insert into ar_recbill (pk_recbill, pk_group, pk_org, pk_billtype, billno, billdate, customer, money, dr) values
  ('RECGEN00000000000007', 'G1', 'ORG00000000000000002', 'F0', 'R007', '2026-03-09', 'CUST7', 60, 0),
  ('RECGEN00000000000008', 'G1', 'ORG00000000000000003', 'F0', 'R008', '2026-03-09', 'CUST7', 5, 0);
insert into ar_recitem (pk_recitem, pk_recbill, rowno, subjcode, money_de, scomment, pk_deptid, dr) values
  ('RITGEN00000000000008', 'RECGEN00000000000007', 1, '6001', 10, 'dept one', 'DEPT1', 0),
  ('RITGEN00000000000009', 'RECGEN00000000000007', 2, '6001', 20, 'dept two', 'DEPT2', 0),
  ('RITGEN00000000000010', 'RECGEN00000000000007', 3, '6001', 30, 'dept three', 'DEPT3', 0),
  ('RITGEN00000000000011', 'RECGEN00000000000008', 1, '6001', 5, 'dept two', 'DEPT2', 0);
