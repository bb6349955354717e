-- Example input data for the host stand-in (named by -Dhost.data).
insert into fip_billregister (pk_billregister, pk_billtype, desbillservclass, org_ctrl_entity1, dr)
  values ('BR0000000000000000C0', 'C0', 'nc.itf.gl.voucher.IVoucher', 'org_accountingbook', 0);
insert into fip_billregister (pk_billregister, pk_billtype, billsumclass, dr)
  values ('BR0000000000000000D1', 'D1', 'nc.bs.arap.sum.BillSum', 0);
