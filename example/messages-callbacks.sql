-- Example input for the exchange (J2) and the callbacks (J5-J7) of accounting messages: the data of
-- example/messages.sql, and the rows below.
runscript from 'example/messages.sql';
-- J2: exchange bills of type E1 (registered from the start through IBillitemXmlRegistService) get an operating log.
insert into fip_config (pk_config, pk_group, src_billtype, des_billtype, issum, generatemode, generateflag, dr) values
  ('CFGCBK00000000000001', 'G1', 'E1', 'C0', 'N', 0, 1, 0);
-- J5: two temp vouchers of other receivables (flag 4), one more with its save failed (flag 3);
-- two relations: an other receivable (supplement mode) and a receivable (generated at once)
insert into fip_operatinglog (pk_operatinglog, src_group, src_org, src_billtype, src_relationid, src_busidate, des_group, des_org, des_billtype, des_relationid, operateflag, dr) values
  ('OPLCBK00000000000001', 'G1', 'ORG00000000000000001', 'F2', 'OTHCBK00000000000001', '2026-03-02 00:00:00', 'G1', 'ORG00000000000000001', 'C0', 'VCBK1', 4, 0),
  ('OPLCBK00000000000002', 'G1', 'ORG00000000000000001', 'F2', 'OTHCBK00000000000002', '2026-03-03 00:00:00', 'G1', 'ORG00000000000000001', 'C0', 'VCBK2', 4, 0),
  ('OPLCBK00000000000003', 'G1', 'ORG00000000000000001', 'F2', 'OTHCBK00000000000003', '2026-03-04 00:00:00', 'G1', 'ORG00000000000000001', 'C0', 'VCBK3', 3, 0);
insert into fip_relation (pk_relation, src_group, src_org, src_billtype, src_relationid, src_busidate, des_group, des_org, des_billtype, des_relationid, dr) values
  ('RELCBK00000000000004', 'G1', 'ORG00000000000000001', 'F2', 'OTHCBK00000000000004', '2026-03-05 00:00:00', 'G1', 'ORG00000000000000001', 'C0', 'VCBK4', 0),
  ('RELCBK00000000000005', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000003', '2026-03-06 00:00:00', 'G1', 'BOOK0000000000000001', 'C0', 'VCBK5', 0);
-- J7: the init logs of two receivables to be generated once their saga is confirmed, and one for an
-- account book that has no template
insert into fip_operatinglog (pk_operatinglog, src_group, src_org, src_billtype, src_relationid, src_busidate, des_group, des_org, des_billtype, operateflag, dr) values
  ('OPLCBK00000000000008', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000001', '2026-03-02 00:00:00', 'G1', 'BOOK0000000000000001', 'C0', 0, 0),
  ('OPLCBK00000000000009', 'G1', 'ORG00000000000000001', 'F0', 'RECGEN00000000000002', '2026-03-05 00:00:00', 'G1', 'BOOK0000000000000001', 'C0', 0, 0),
  ('OPLCBK00000000000010', 'G1', 'ORG00000000000000001', 'F0', 'RECMSG00000000000004', '2026-03-07 00:00:00', 'G1', 'BOOK0000000000000009', 'C0', 0, 0);
