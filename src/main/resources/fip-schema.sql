-- The module's tables (run by the host at start).
create table if not exists fip_entityattcfg (
  pk_entityattcfg char(20) not null primary key,
  pk_org varchar(20), pk_billtype varchar(20), entityid varchar(50), attrname varchar(100),
  configtype int, defaultvartab varchar(100), propertyid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_billregister (
  pk_billregister char(20) not null primary key,
  pk_billtype varchar(20), desbillservclass varchar(200), billsumclass varchar(200),
  desbillsumclass varchar(200), billreflectclass varchar(200), voucherdataprocessclass varchar(200),
  org_ctrl_entity1 varchar(50), org_entity_id varchar(50), class_entity_id varchar(50),
  defdoc1 varchar(50), defdoc2 varchar(50), defdoc3 varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_ctrlscheme (
  pk_ctrlscheme char(20) not null primary key,
  pk_org varchar(20), src_billtype varchar(20), des_billtype varchar(20), schemeid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_orgrule (
  pk_orgrule char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), src_billtype varchar(20), des_billtype varchar(20),
  sortindex int, factorformula varchar(2000), orgformula varchar(2000),
  dr int default 0, ts char(19)
);
