-- Input data for the page-services example (tree menus, copies, doc views and their Excel import/export, exchange config, TX-bill links).
insert into org_orgs (pk_org, pk_group, code, name, name2) values ('G1', 'G1', 'G1', 'Group one', 'Group one (2)');
insert into org_setofbook (pk_setofbook, code, name, isaccountbook) values ('SOB1', 'SOB1', 'Book set 1', 'Y');
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, code, name) values ('ACCBOOK0000000000AB1', 'SOB1', 'ORG1', 1, 'ACCBOOK0000000000AB1', 'Book 1');
insert into pub_sysinit (pk_sysinit, pk_org, initcode, initvalue) values ('SI1', 'ACCBOOK0000000000AB1', 'GL120', 'Y');
insert into dap_dapsystem (systypecode, systypename) values ('AR', 'Receivables');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, istransaction, isaccount)
  values ('BILLTYPE00000000BTF0', 'F0', 'GLOBLE00000000000000', 'Receivable bill', 'AR', 'N', 'Y');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, parentbilltype, istransaction, isaccount)
  values ('BILLTYPE0000000BTF01', 'F0-01', 'G1', 'Receivable trade type', 'AR', 'F0', 'Y', 'Y');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, istransaction, isaccount)
  values ('BILLTYPE00000000BTC3', 'C3', 'GLOBLE00000000000000', 'Three-column ledger', 'GL', 'N', 'N');
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billsumclass, defdoc1)
  values ('BRF0', 'F0', 'nc.itf.gl.voucher.IVoucher', 'nc.bs.arap.sum.BillSum', 'TYPEID');
insert into md_module (id, name, displayname) values ('uapbd', 'uapbd', 'Base data');
insert into md_component (id, name, displayname, ownmodule, resmodule, industry, versiontype) values ('CBD', 'bd', 'Base data', 'uapbd', 'uapbd', '0', 0);
insert into md_class (id, componentid, classtype, name, displayname, help) values ('TYPEID', 'CBD', 201, 'customer', 'Customer', 'DOC');
insert into md_class (id, componentid, classtype, name, displayname, refmodelname) values ('7717f1a3-b777-454e-abb5-ef8705a0f0c2', 'CBD', 201, 'busitype', 'Business type', 'BusiTypeRef;BusiTypeGridRef');
insert into bd_refinfo (pk_refinfo, name, refpath, residpath, resid, layer) values ('RI1', 'BusiTypeRef', 'uapbd/refer/pub/BusiTypeRef/index', 'refres', 'refres-0001', 1);
insert into bd_refinfo (pk_refinfo, name, refpath, layer) values ('RI2', 'BusiTypeGridRef', 'uapbd/refer/pub/BusiTypeGridRef/index', 2);
insert into bd_busitype (pk_busitype, busicode, businame, businame2, pk_org, pk_group) values ('BUSITYPE000000000BT1', '01', 'Normal', 'Normal (2)', 'ORG1', 'G1');
insert into bd_busitype (pk_busitype, busicode, businame, pk_org, pk_group) values ('BUSITYPE000000000BT2', '02', 'Special', 'ORG1', 'G1');
-- org rules to copy
insert into fip_orgrule (pk_orgrule, pk_group, pk_org, src_billtype, des_billtype, sortindex, orgformula)
  values ('ORGRULE0000000000OR1', 'G1', 'ORG1', 'F2', 'C0', 1, 'own()');
-- doc view DV1: business type to business type, one source group, two rows of ORG1 and one of ORG2
insert into fip_docview (pk_classview, pk_group, pk_org, desdocid, viewcode, viewname)
  values ('DOCVIEW0000000000DV1', 'G1', 'G1', '7717f1a3-b777-454e-abb5-ef8705a0f0c2', 'V1', 'Busitype view');
insert into fip_srcdocgroup (pk_srcdocgroup, pk_classview, pk_srcdocid, docindex) values ('SG1', 'DOCVIEW0000000000DV1', '7717f1a3-b777-454e-abb5-ef8705a0f0c2', 1);
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, desdocvalue, factorvalue1) values ('DVB1', 'DOCVIEW0000000000DV1', 1, 'ORG1', 'BUSITYPE000000000BT2', 'BUSITYPE000000000BT1');
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, desdocvalue, factorvalue1) values ('DVB2', 'DOCVIEW0000000000DV1', 2, 'ORG1', 'BUSITYPE000000000BT1', 'BUSITYPE000000000BT2');
insert into fip_docview_b (pk_classview_b, pk_classview, indexnumber, pk_org, desdocvalue, factorvalue1) values ('DVB3', 'DOCVIEW0000000000DV1', 3, 'ORG2', 'BUSITYPE000000000BT1', 'BUSITYPE000000000BT1');
-- factors of system AR for the class-definition helper
insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname) values ('FACTOR00000000000FA1', 'G1', 'AR', 'TYPEID', 'Customer');
insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname) values ('FACTOR00000000000FA2', 'G1', 'AR', '7717f1a3-b777-454e-abb5-ef8705a0f0c2', 'Business type');
-- exchange scheme of F0 for the bill-item import, and one item of F0 already mapped
insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype, seq, matchtag, fielddesc, basedocid) values ('SF1', 'F0', 'fip', 'head', 1, 'code', 'Code', null);
insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype, seq, matchtag, fielddesc, basedocid) values ('SF2', 'F0', 'fip', 'head', 2, 'name', 'Name', null);
insert into pfxx_schemefield (pk_schemefield, billtype, modulename, recordtype, seq, matchtag, fielddesc, basedocid) values ('SF3', 'F0', 'fip', 'item', 3, 'money', 'Amount', null);
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname, entity_attr) values ('BI1', 'F0', 1, 'code', 'Old code', 'E1');
-- exchange-system configs: PX1 enabled (2), PX2 disabled (3)
insert into fip_pfxxsysconf (pk_pfxxsysconf, pk_group, pk_org, des_sysname, enablestate) values ('PFXXSYSCONF000000PX1', 'G1', 'G1', 'Sys one', 2);
insert into fip_pfxxsysconforg (pk_pfxxsysconforg, pfxxsysconforg, pk_group, pk_org, pk_financeorg) values ('PFXXSYSCONFORG00PXO1', 'PFXXSYSCONF000000PX1', 'G1', 'ORG1', 'ORG1');
insert into fip_pfxxsysconf (pk_pfxxsysconf, pk_group, pk_org, des_sysname, enablestate) values ('PFXXSYSCONF000000PX2', 'G1', 'G1', 'Sys two', 3);
-- doc maps for the paging query
insert into fip_docmap (pk_docmap, pk_group, pk_org, docmapcode, docmapname) values ('DOCMAP00000000000DM1', 'G1', 'G1', 'M1', 'Map one');
insert into fip_docmap (pk_docmap, pk_group, pk_org, docmapcode, docmapname) values ('DOCMAP00000000000DM2', 'G1', 'G1', 'M2', 'Map two');
-- a template of G1 using class definition 1001 (by matchview) and bill item billno, for the paging reports
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, pk_classmainprop)
  values ('CLASSDEF00000000CD01', 'G1', 'ORG1', 'AR', 'C0', '1001', 'CLASSMAINPROP000MP01');
insert into fip_billitem (pk_billitem, pk_billtype, position, attrcode, attrname) values ('BI2', 'F0', 1, 'billno', 'Bill number');
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, code, name, isinit)
  values ('TRANSTEMPLATE0000T01', 'G1', 'ORG1', 'F0', 'C0', 'T1', 'Template one', 'N');
insert into fip_templaterow (pk_templaterow, pk_transtemplate, desentity, rowindex) values ('TEMPLATEROW000000R01', 'TRANSTEMPLATE0000T01', 'detail', 1);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('TEMPLATECELL00000C01', 'TEMPLATEROW000000R01', 'pk_accasoa', 'matchview("1001","Cash","CLASSMAINPROP000MP01")');
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('TEMPLATECELL00000C02', 'TEMPLATEROW000000R01', 'localcreditamount', '@billno');
