-- Test data of the query tests: source bills H10R* of system H10S, org H10O, bill type H10D; the
-- destination H10C is read through the ledger stand-in; keys start with H10.
insert into org_accountingbook (pk_accountingbook, pk_setofbook, pk_relorg, accounttype, accountenablestate, dr)
  values ('H10BOOK0000000000001', 'H10SOB', 'H10O', 1, 2, 0), ('H10BOOK0000000000002', 'H10SOB', 'H10O', 2, 2, 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr)
  select 'H10BT0000000000000C0', 'C0', 'voucher', 'GL', 'N', 0 from dual where not exists (select 1 from bd_billtype where pk_billtypecode = 'C0');
insert into bd_billtype (pk_billtypeid, pk_billtypecode, pk_group, systemcode, istransaction, dr)
  values ('H10BT000000000000D1', 'H10D', null, 'H10S', 'N', 0), ('H10BT000000000000C1', 'H10C', null, 'GL', 'N', 0);
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, billreflectclass, dr)
  values ('H10BR000000000000001', 'H10C', 'nc.itf.gl.voucher.IVoucher', 'nc.itf.gl.voucher.IVoucher', 0);
insert into gl_voucher (pk_voucher, pk_group, pk_accountingbook, no, prepareddate, tempsaveflag, dr)
  values ('H10V0000000000000001', 'H10G', 'H10BOOK0000000000001', 1, '2026-11-03', 'N', 0),
         ('H10V0000000000000002', 'H10G', 'H10BOOK0000000000002', 1, '2026-11-03', 'N', 0),
         ('H10V0000000000000005', 'H10G', 'H10BOOK0000000000001', 2, '2026-11-06', 'N', 0),
         ('H10V0000000000000009', 'H10G', 'H10BOOK0000000000001', 0, '2026-11-02', 'Y', 0),
         ('H10V0000000000000023', 'H10G', 'H10BOOK0000000000001', 0, '2026-11-23', 'Y', 0);
-- op logs: R1 not generated, R2 in temp voucher V9; R22, R23 for the relation updates
insert into fip_operatinglog (pk_operatinglog, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, des_relationid, operateflag, dr)
  values ('H10OPL00000000000001', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R1', '2026-11-01', 'H10G', 'H10BOOK0000000000001', 'H10C', null, 0, 0),
         ('H10OPL00000000000002', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R2', '2026-11-02', 'H10G', 'H10BOOK0000000000001', 'H10C', 'H10V0000000000000009', 4, 0),
         ('H10OPL00000000000022', 'H10S', 'H10G', 'H10O', 'H10U', 'H10R22', '2026-11-22', 'H10G', null, 'C0', 'H10V0000000000000022', 4, 0),
         ('H10OPL00000000000023', 'H10S', 'H10G', 'H10O', 'H10U', 'H10R23', '2026-11-23', 'H10G', 'H10BOOK0000000000001', 'H10C', 'H10V0000000000000023', 4, 0);
-- sum relations: R5 waits for its group, R6 is summed into H10GRP1
insert into fip_sumrelation (pk_sumrelation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  des_group, des_org, des_billtype, groupid, dr)
  values ('H10SUM00000000000001', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R5', '2026-11-05', 'H10G', 'H10BOOK0000000000001', 'H10C', null, 0),
         ('H10SUM00000000000002', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R6', '2026-11-06', 'H10G', 'H10BOOK0000000000001', 'H10C', 'H10GRP1', 0);
-- relations to H10C: R3 in both books, the group H10GRP1 in book 1; to C0 (account-book report): R11 in both books,
-- R12 only in the main book, R13 only in the report book; R21 for the relation update
insert into fip_relation (pk_relation, src_system, src_group, src_org, src_billtype, src_relationid, src_busidate,
  src_freedef1, src_freedef3, des_group, des_org, des_billtype, des_relationid, des_busidate, dr)
  values ('H10REL00000000000001', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R3', '2026-11-03', 'B3', '10', 'H10G', 'H10BOOK0000000000001', 'H10C', 'H10V0000000000000001', '2026-11-03', 0),
         ('H10REL00000000000002', 'H10S', 'H10G', 'H10O', 'H10D', 'H10R3', '2026-11-03', 'B3', '10', 'H10G', 'H10BOOK0000000000002', 'H10C', 'H10V0000000000000002', '2026-11-03', 0),
         ('H10REL00000000000003', 'H10S', 'H10G', 'H10O', 'H10D', 'H10GRP1', '2026-11-06', 'B6', '20', 'H10G', 'H10BOOK0000000000001', 'H10C', 'H10V0000000000000005', '2026-11-06', 0),
         ('H10REL00000000000011', 'H10A', 'H10G', 'H10O', 'H10D', 'H10R11', '2026-11-11', 'B11', '100', 'H10G', 'H10BOOK0000000000001', 'C0', 'H10V0000000000000011', '2026-11-11', 0),
         ('H10REL00000000000012', 'H10A', 'H10G', 'H10O', 'H10D', 'H10R11', '2026-11-11', 'B11', '100', 'H10G', 'H10BOOK0000000000002', 'C0', 'H10V0000000000000012', '2026-11-11', 0),
         ('H10REL00000000000013', 'H10A', 'H10G', 'H10O', 'H10D', 'H10R12', '2026-11-12', 'B12', '50', 'H10G', 'H10BOOK0000000000001', 'C0', 'H10V0000000000000013', '2026-11-12', 0),
         ('H10REL00000000000014', 'H10A', 'H10G', 'H10O', 'H10D', 'H10R13', '2026-11-13', 'B13', '30', 'H10G', 'H10BOOK0000000000002', 'C0', 'H10V0000000000000014', '2026-11-13', 0),
         ('H10REL00000000000021', 'H10S', 'H10G', 'H10O', 'H10U', 'H10R21', '2026-11-21', 'B21', '5', 'H10G', null, 'C0', 'H10V0000000000000021', null, 0);
-- the template of H10D -> H10C for book 1 (generated vouchers cannot be rolled back) and its formulas
insert into fip_transtemplate (pk_transtemplate, pk_group, pk_org, src_billtype, des_billtype, desbillmode, dr)
  values ('H10TT000000000000001', 'H10G', 'H10BOOK0000000000001', 'H10D', 'H10C', 1, 0);
insert into fip_templaterow (pk_templaterow, pk_transtemplate, dr) values ('H10TR000000000000001', 'H10TT000000000000001', 0);
insert into fip_templatecell (pk_templatecell, pk_templaterow, attrcode, cellvalue, dr)
  values ('H10TC000000000000001', 'H10TR000000000000001', 'explanation', '@billno', 0),
         ('H10TC000000000000002', 'H10TR000000000000001', 'amount', '#money*@rate', 0);
-- platform settings of the login group G1: H10D generates through a filter formula, H10E does not generate
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, generateflag, leachformula, dr)
  values ('H10CFG00000000000001', 'G1', 'H10D', 'H10C', 0, 'billmoney>0', 0), ('H10CFG00000000000002', 'G1', 'H10E', 'H10C', 0, null, 0);
-- apps of H10C: only the multi-org list
insert into pub_billrelatedapp (pk_billrelatedapp, pk_billtype, apptype, islist, pageurl, appcode, pagecode, dr)
  values ('H10BRA00000000000001', 'H10C', 4, 'Y', '/h10/list', 'H10APP', 'H10APP_LIST', 0);
