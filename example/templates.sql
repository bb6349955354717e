-- Example input for translation templates: bill types, the voucher's register, books, a global default template.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTTPL000000000000F0', 'F0', 'receivable', 'AR', 'N', 0);
update bd_billtype set component='arbill', isaccount='Y' where pk_billtypeid='BTTPL000000000000F0';
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTTPL000000000000F1', 'F1', 'payable', 'AP', 'N', 0);
update bd_billtype set isaccount='Y' where pk_billtypeid='BTTPL000000000000F1';
insert into dap_dapsystem (systypecode, systypename) values ('AR', 'receivables');
insert into dap_dapsystem (systypecode, systypename) values ('AP', 'payables');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTTPL000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, parentbilltype, istransaction, dr) values ('BTTPL00000000000F0A', 'F0-01', 'receivable A', 'AR', 'F0', 'Y', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, org_ctrl_entity1, dr)
  values ('BRTPL000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
insert into org_group (pk_group, code, name, dr) values ('G1', 'G01', 'group one', 0);
insert into org_orgs (pk_org, pk_group, code, name, dr) values ('O1', 'G1', 'O01', 'org one', 0);
insert into org_orgs (pk_org, pk_group, code, name, dr) values ('O2', 'G1', 'O02', 'org two', 0);
insert into org_setofbook (pk_setofbook, code, name, isaccountbook, dr) values ('SOB00000000000000001', 'S01', 'main set of books', 'Y', 0);
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, code, name, dr) values ('BOOK0000000000000001', 'SOB00000000000000001', 'O1', 1, 'B01', 'book one', 0);
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, code, name, dr) values ('BOOK0000000000000002', 'SOB00000000000000001', 'O2', 1, 'B02', 'book two', 0);
insert into md_class (id, name, displayname, fullclassname) values ('7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 'voucher', 'voucher', 'nc.vo.gl.pubvoucher.VoucherVO');
insert into md_class (id, name, displayname, fullclassname) values ('e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 'detail', 'detail', 'nc.vo.gl.pubvoucher.DetailVO');
-- the global default template F0 -> C0 (found for a book with no template of its own)
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, effectflag, generatemode, desbillmode, dr)
  values ('TPLGLB00000000000001', 'GLOBLE00000000000000', '~', 'F0', 'C0', 'G01', 'global receivable', 'Y', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWGLB00000000000001', 'TPLGLB00000000000001', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values ('CELGLB00000000000001', 'ROWGLB00000000000001', 'explanation', '"global"', 1, 0);
-- a set-of-books level template F0 -> C0 of group G1 (for assignment, copy, export)
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, isleachbody, effectflag, generatemode, desbillmode, dr)
  values ('TPLSOB00000000000001', 'G1', 'SOB00000000000000001', 'F0', 'C0', 'S01', 'set of books receivable', 'N', 'N', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWSOB00000000000001', 'TPLSOB00000000000001', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, fk_templaterow, desentity, rowindex, dr) values ('ROWSOB00000000000002', 'TPLSOB00000000000001', 'ROWSOB00000000000001', 'e0d73d2d-63fa-4162-a417-adf7d2fe9fb9', 2, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('CELSOB00000000000001', 'ROWSOB00000000000001', 'explanation', '"AR " + @billno', 1, 0),
  ('CELSOB00000000000002', 'ROWSOB00000000000002', 'localdebitamount', '@money', 1, 0),
  ('CELSOB00000000000004', 'ROWSOB00000000000002', 'pk_accasoa', 'matchview("1001","Cash(RMB)","MP000000000000000001")', 1, 0);
-- a class definition (account 1001 for main property MP1) and bill items of F0, for the readable formulas
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, displayname, pk_classmainprop, dr)
  values ('CDTPL000000000000001', 'G1', 'SOB00000000000000001', 'AR', 'C0', '1001', 'Cash(RMB)', 'MP000000000000000001', 0);
update fip_classdefine set defaultvalue='ACC00000000000000001' where pk_classdef='CDTPL000000000000001';
-- account 1001 is kept by customer
insert into bd_accassitem (pk_accassitem, code, name, dr) values ('AI000000000000000001', 'cust', 'customer', 0);
insert into bd_accass (pk_accass, pk_accasoa, pk_entity, dr) values ('AA000000000000000001', 'ACC00000000000000001', 'AI000000000000000001', 0);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, dr) values ('BITPL000000000000001', 'F0', 1, 'billno', 'bill number', 0);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, dr) values ('BITPL000000000000002', 'F0', 1, 'money', 'amount', 0);
-- metadata of the receivable bill (head with one body), its attributes shown in the template editor by the attribute configs
insert into md_component (id, name) values ('CMPAR', 'arbill');
insert into md_class (id, componentid, classtype, isprimary, name, displayname, defaulttablename) values ('ENTARH', 'CMPAR', 201, 'Y', 'arhead', 'receivable head', 'ar_head');
insert into md_class (id, componentid, classtype, isprimary, name, displayname, defaulttablename) values ('ENTARB', 'CMPAR', 201, 'N', 'aritem', 'receivable line', 'ar_item');
insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('PRARH1', 'ENTARH', 'billno', 'bill number', 'String', 1);
insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('PRARH2', 'ENTARH', 'memo', 'memo', 'String', 2);
insert into md_property (id, classid, name, displayname, datatype, assockind, assocmulti, attrsequence) values ('PRARH3', 'ENTARH', 'items', 'lines', 'ENTARB', 'Composite', 2, 3);
insert into md_property (id, classid, name, displayname, datatype, attrsequence) values ('PRARB1', 'ENTARB', 'money', 'amount', 'Decimal', 1);
insert into fip_entityattcfg (pk_entityattcfg, entityid, attrname, configtype, dr) values ('EATPL000000000000001', 'ENTARH', 'billno', 1, 0);
insert into fip_entityattcfg (pk_entityattcfg, entityid, attrname, configtype, dr) values ('EATPL000000000000002', 'ENTARB', 'money', 2, 0);
-- a second set-of-books template (F1 -> C0) whose voucher head names its voucher type, exported by code
insert into bd_vouchertype (pk_vouchertype, code, name, dr) values ('VT000000000000000001', 'REC', 'receipt voucher', 0);
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, isleachbody, effectflag, generatemode, desbillmode, dr)
  values ('TPLSOB00000000000002', 'G1', 'SOB00000000000000001', 'F1', 'C0', 'S02', 'set of books payable', 'N', 'N', 'N', 'Y', 0, 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWSOB00000000000003', 'TPLSOB00000000000002', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('CELSOB00000000000003', 'ROWSOB00000000000003', 'pk_vouchertype', 'getBD("4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7","receipt","VT000000000000000001")', 204, 0);
-- a template of another set of books whose voucher type formula is longer than an export allows
insert into org_setofbook (pk_setofbook, code, name, isaccountbook, dr) values ('SOB00000000000000009', 'S09', 'long formulas', 'Y', 0);
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isdefault, isinit, isleachbody, effectflag, generatemode, desbillmode, dr)
  values ('TPLSOB00000000000009', 'G1', 'SOB00000000000000009', 'F0', 'C0', 'S09', 'too long', 'N', 'N', 'N', 'Y', 0, 0, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex, dr) values ('ROWSOB00000000000009', 'TPLSOB00000000000009', '7208fc33-cd8e-4b2b-bfe3-cb58f153f351', 1, 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, datatype, dr) values
  ('CELSOB00000000000009', 'ROWSOB00000000000009', 'pk_vouchertype', 'getBD("4fbff043-eca7-4d9a-b7b3-82c9b32ea9c7","x","VT000000000000000001") + "' || repeat('x', 2000) || '"', 204, 0);
-- the receivable's first template factor is an org (entity of org_orgs)
insert into fip_billregister (pk_billregister, pk_billtype, defdoc1, dr) values ('BRTPL000000000000F0', 'F0', 'ENTORG', 0);
insert into md_class (id, classtype, name, displayname, defaulttablename, keyattribute, refmodelname, bizcode, bizname) values ('ENTORG', 201, 'org', 'business unit', 'org_orgs', 'pk_org', 'orgref', 'code', 'name');
