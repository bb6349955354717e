-- Example input for importing templates into another installation: its group with the same code G01 (other key), the same set of books code, the bill types.
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTIMP000000000000F0', 'F0', 'receivable', 'AR', 'N', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTIMP000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
insert into org_group (pk_group, code, name, dr) values ('GROUP000000000000002', 'G01', 'group of the other installation', 0);
insert into org_setofbook (pk_setofbook, code, name, isaccountbook, dr) values ('SOB00000000000000002', 'S01', 'main set of books', 'Y', 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTIMP000000000000F1', 'F1', 'payable', 'AP', 'N', 0);
insert into bd_vouchertype (pk_vouchertype, code, name, dr) values ('VT000000000000000077', 'REC', 'receipt voucher', 0);
insert into org_orgs (pk_org, pk_group, code, name, dr) values ('ORG00000000000000071', 'GROUP000000000000002', 'O01', 'org one', 0);
insert into org_orgs (pk_org, pk_group, code, name, dr) values ('ORG00000000000000072', 'GROUP000000000000002', 'O02', 'org two', 0);
insert into md_class (id, classtype, name, displayname, defaulttablename, keyattribute, refmodelname, bizcode, bizname) values ('ENTORG', 201, 'org', 'business unit', 'org_orgs', 'pk_org', 'orgref', 'code', 'name');
insert into fip_billregister (pk_billregister, pk_billtype, defdoc1, dr) values ('BRIMP000000000000F0', 'F0', 'ENTORG', 0);
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, displayname, pk_classmainprop, dr)
  values ('CDIMP000000000000001', 'GROUP000000000000002', 'SOB00000000000000002', 'AR', 'C0', '1001', 'Cash(RMB)', 'MP000000000000000077', 0);
