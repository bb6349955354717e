-- Input data for the setup-items example (bill factors, bill items, bill mapping, class definitions).
insert into org_group (pk_group, code, name) values ('G1', 'G1', 'Group one');
insert into org_group (pk_group, code, name) values ('G2', 'G2', 'Group two');
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, code, name) values ('AB1', 'SOB1', 'O1', 'AB1', 'Book 1');
insert into dap_dapsystem (systypecode, systypename) values ('S1', 'Receivables');
insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname) values ('F1', 'G1', 'S1', 'E_DEPT', 'Dept');
insert into fip_factor (pk_factor, pk_group, pk_systypecode, entityid, displayname) values ('F2', 'G1', 'S1', 'E_CUST', 'Cust');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, component, istransaction, isaccount)
  values ('BTD1', 'D1', 'GLOBLE00000000000000', 'Receivable bill', 'S1', 'arap.recbill', 'N', 'Y');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, billtypename, systemcode, component, istransaction, isaccount)
  values ('BTDX', 'DX', 'GLOBLE00000000000000', 'Bill without metadata', 'S1', 'no.such.component', 'N', 'Y');
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, org_ctrl_entity1)
  values ('BR0000000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook');
-- metadata of bill type D1: head entity with a reference and a plain attribute, one body entity
insert into md_component (id, name) values ('C_REC', 'arap.recbill');
insert into md_class (id, componentid, classtype, isprimary, name, displayname) values ('E_RECH', 'C_REC', 201, 'Y', 'recbill', 'Receivable');
insert into md_class (id, componentid, classtype, isprimary, name, displayname) values ('E_RECB', 'C_REC', 201, 'N', 'recitem', 'Receivable item');
insert into md_class (id, classtype, name, displayname, defaulttablename, keyattribute, bizcode, bizname)
  values ('3b6dd171-2900-47f3-bfbe-41e4483a2a65', 201, 'group', 'Group', 'org_group', 'pk_group', 'code', 'name');
insert into md_property (id, classid, name, displayname, datatype, datatypestyle, attrsequence) values ('P1', 'E_RECH', 'billno', 'Bill no', 'BS_STRING', 300, 1);
insert into md_property (id, classid, name, displayname, datatype, datatypestyle, attrsequence) values ('P2', 'E_RECH', 'pk_group', 'Group', '3b6dd171-2900-47f3-bfbe-41e4483a2a65', 305, 2);
insert into md_property (id, classid, name, displayname, datatype, datatypestyle, assockind, assocmulti, attrsequence) values ('P3', 'E_RECH', 'items', 'Items', 'E_RECB', 0, 'Composite', 2, 3);
insert into md_property (id, classid, name, displayname, datatype, datatypestyle, attrsequence) values ('P4', 'E_RECB', 'money', 'Amount', 'BS_DECIMAL', 300, 1);
-- two mappings of D3 in group G1 (copied to G2 by the example)
insert into fip_billmapping (pk_billmapping, pk_group, pk_billtype, position, attrcode, attrname) values ('BM000000000000000001', 'G1', 'D3', 1, 'billno', 'Number');
insert into fip_billmapping (pk_billmapping, pk_group, pk_billtype, position, attrcode, attrname) values ('BM000000000000000002', 'G1', 'D3', 2, 'money', 'Sum');
-- a class definition Z whose main property is used by a template cell, and a class factor row
insert into fip_classfactor (pk_classfactor, pk_group, pk_factor1, pk_factor2) values ('CF000000000000000001', 'G1', 'F1', 'F2');
insert into fip_classmainprop (pk_classmainprop, pk_group, pk_org, displaycode, displayname) values ('MP000000000000000001', 'G1', 'SOB9', 'Z', 'Class Z');
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, displayname, pk_classmainprop, pk_classfactor)
  values ('CD000000000000000001', 'G1', 'SOB9', 'S1', 'C0', 'Z', 'Class Z', 'MP000000000000000001', 'CF000000000000000001');
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue) values ('TC000000000000000001', 'TR000000000000000001', 'explanation', 'matchview("MP000000000000000001")');
-- a global class definition G, copied to destination type CCA02 by the example
insert into fip_billregister (pk_billregister, pk_billtype, class_entity_id) values ('BR00000000000000CCA2', 'CCA02', 'E_ACCTYPE');
insert into fip_classmainprop (pk_classmainprop, pk_group, pk_org, displaycode, displayname) values ('MP000000000000000002', 'GLOBLE00000000000000', '~', 'G', 'Class G');
insert into fip_classdefine (pk_classdef, pk_group, pk_org, src_system, des_billtype, displaycode, displayname, pk_classmainprop)
  values ('CD000000000000000002', 'GLOBLE00000000000000', '~', 'S1', 'C0', 'G', 'Class G', 'MP000000000000000002');
