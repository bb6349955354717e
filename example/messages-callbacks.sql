-- Example input for the exchange and the callbacks of accounting messages (h9b).
-- Exchange bills of type E1 (registered from the start through IBillitemXmlRegistService) get an operating log (generatemode 0).
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, issum, generatemode, generateflag, dr) values
  ('CFGCBK00000000000001', 'G1', 'E1', 'C0', 'N', 0, 1, 0);
insert into bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, systemcode, istransaction, dr) values ('BTCBK000000000000C0', 'C0', 'voucher', 'GL', 'N', 0);
