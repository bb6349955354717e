-- Example input data for the setup-config jobs (generation config, doc maps, doc views, impact
-- factors, message logs, exchange-system config, voucher attributes), named by -Dhost.data.
-- generation config (J13): destination types registered, source D1 and D2 (no sum class), group G1
insert into bd_billtype (pk_billtypeid, pk_billtypecode, istransaction) values ('BTC0', 'C0', 'N');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, istransaction) values ('BTCCA02', 'CCA02', 'N');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, istransaction) values ('BTD1', 'D1', 'N');
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, org_ctrl_entity1) values ('BR0000000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook');
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass) values ('BR000000000000000CCA', 'CCA02', 'nc.itf.cca.ICostVoucher');
insert into fip_billregister (pk_billregister, pk_billtype) values ('BR0000000000000000D2', 'D2');
insert into org_group (pk_group, code, name, ts) values ('G1000000000000000000', 'G1', 'group 1', '2026-01-01 00:00:00');
-- impact factors (J18): system S1 with an accounting bill type
insert into dap_dapsystem (systypecode, systypename) values ('S1', 'system 1');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, systemcode, isaccount) values ('BTS1', 'S1B', 'S1', 'Y');
-- voucher attributes (J24): the group entity's table for names, a second group G2
insert into md_class (id, defaulttablename, keyattribute, bizcode, bizname) values ('3b6dd171-2900-47f3-bfbe-41e4483a2a65', 'org_group', 'pk_group', 'code', 'name');
insert into org_group (pk_group, code, name, ts) values ('G2', 'G2', 'group 2', '2026-01-01 00:00:00');
insert into fip_voucherattrcfg (pk_voucherattrcfg, pk_group, pk_billtype, entityid, attrname, propertyid, dr) values ('VA0000000000000000D2', 'G1', 'D2', 'E', 'a', 'Pa', 0);
-- doc views (J17): view VA of org O1 with one source document group and one row, to be copied
insert into fip_docview (pk_classview, pk_group, pk_org, pk_setorg1, desdocid, viewcode, viewname, dr) values ('DV0000000000000000VA', 'G1', 'O1', 'B1', 'D', 'VA', 'view A', 0);
insert into fip_srcdocgroup (pk_srcdocgroup, pk_classview, pk_srcdocid, docindex, dr) values ('SG0000000000000000VA', 'DV0000000000000000VA', 'E1', 1, 0);
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, factorvalue1, desdocvalue, dr) values ('DB0000000000000000VA', 'DV0000000000000000VA', 1, 'O1', 'x', 'y', 0);
-- exchange-system config (J21, J22): system X0
insert into fip_pfxxsysconf (pk_pfxxsysconf, pk_group, des_sysname, des_url, enablestate, dr) values ('PX00000000000000000X', 'G1', 'X0', 'http://localhost:18765/x0', 2, 0);
-- the control org of a book (J17 ref info): books B1, B2 of sets of books SOB1, SOB2
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, code, name, dr) values
  ('B1', 'SOB1', 'O1', 1, 'B1', 'book one', 0), ('B2', 'SOB2', 'O2', 1, 'B2', 'book two', 0);
-- business types (table bd_busitype, with pk_org) as source and destination documents of view VB of O1; O2 and O3
-- have documents of the same codes, O3 only BT1
insert into md_class (id, defaulttablename, keyattribute, bizcode, bizname) values ('EBT', 'bd_busitype', 'pk_busitype', 'busicode', 'businame');
insert into bd_busitype (pk_busitype, busicode, businame, pk_org, pk_group, dr) values
  ('BT0000000000000O1BT1', 'BT1', 'type 1', 'O1', 'G1', 0), ('BT0000000000000O1BT2', 'BT2', 'type 2', 'O1', 'G1', 0),
  ('BT0000000000000O2BT1', 'BT1', 'type 1', 'O2', 'G1', 0), ('BT0000000000000O2BT2', 'BT2', 'type 2', 'O2', 'G1', 0),
  ('BT0000000000000O3BT1', 'BT1', 'type 1', 'O3', 'G1', 0);
insert into fip_docview (pk_classview, pk_group, pk_org, pk_setorg1, desdocid, viewcode, viewname, dr) values ('DV0000000000000000VB', 'G1', 'O1', 'B1', 'EBT', 'VB', 'view B', 0);
insert into fip_srcdocgroup (pk_srcdocgroup, pk_classview, pk_srcdocid, docindex, dr) values ('SG0000000000000000VB', 'DV0000000000000000VB', 'EBT', 1, 0);
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, factorvalue1, desdocvalue, dr) values ('DB0000000000000000VB', 'DV0000000000000000VB', 1, 'O1', 'BT0000000000000O1BT1', 'BT0000000000000O1BT2', 0);
