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
create table if not exists fip_config (
  pk_config char(20) not null primary key,
  pk_group varchar(20), src_billtype varchar(20), des_billtype varchar(20), issum char(1),
  generatemode int, generateflag int, leachformula varchar(2000),
  dr int default 0, ts char(19)
);
create table if not exists fip_rulerelation (
  src_billtype varchar(20), des_billtype varchar(20)
);
create table if not exists fip_messagelog (
  pk_messagelog char(20) not null primary key,
  messagetype int, pk_system varchar(20), pk_group varchar(20), pk_org varchar(20), pk_billtype varchar(20),
  relationid varchar(50), pk_operator varchar(20), busidate char(19),
  defdoc1 varchar(101), defdoc2 varchar(101), defdoc3 varchar(101),
  freedef1 varchar(200), freedef2 varchar(200), freedef3 varchar(200), freedef4 varchar(200), freedef5 varchar(1000),
  dr int default 0, ts char(19)
);
create table if not exists fip_docmap (
  pk_docmap char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), docmapcode varchar(50), docmapname varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists fip_docmap_b (
  pk_docmap_b char(20) not null primary key,
  pk_docmap varchar(20), srcvalue varchar(200), desvalue varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists fip_docmapimport (
  pk_docmapimport char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_docmap varchar(20), docmapcode varchar(50), docmapname varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists fip_docview (
  pk_classview char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_setorg1 varchar(20), desdocid varchar(50), viewcode varchar(50),
  viewname varchar(200), viewname2 varchar(200), viewname3 varchar(200), viewname4 varchar(200), viewname5 varchar(200), viewname6 varchar(200),
  explanation varchar(500), explanation2 varchar(500), explanation3 varchar(500), explanation4 varchar(500), explanation5 varchar(500), explanation6 varchar(500),
  orgtype varchar(50), creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_docview_b (
  pk_classview_b char(20) not null primary key,
  pk_classview varchar(20), indexnumber int, pk_org varchar(20), desdocvalue varchar(101),
  factorvalue1 varchar(101), factorvalue2 varchar(101), factorvalue3 varchar(101), factorvalue4 varchar(101), factorvalue5 varchar(101),
  factorvalue6 varchar(101), factorvalue7 varchar(101), factorvalue8 varchar(101), factorvalue9 varchar(101),
  dr int default 0, ts char(19)
);
create table if not exists fip_srcdocgroup (
  pk_srcdocgroup char(20) not null primary key,
  pk_classview varchar(20), pk_srcdocid varchar(50), docindex int,
  dr int default 0, ts char(19)
);
create table if not exists fip_factor (
  pk_factor char(20) not null primary key,
  pk_group varchar(20), pk_systypecode varchar(20), entityid varchar(50),
  displayname varchar(200), displayname2 varchar(200), displayname3 varchar(200), displayname4 varchar(200), displayname5 varchar(200), displayname6 varchar(200),
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_pfxxsysconf (
  pk_pfxxsysconf char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), des_sysname varchar(200), des_url varchar(500), enablestate int,
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_pfxxsysconforg (
  pk_pfxxsysconforg char(20) not null primary key,
  pfxxsysconforg varchar(20), pk_group varchar(20), pk_org varchar(20), pk_financeorg varchar(20),
  creator varchar(20), creationtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_voucherattrcfg (
  pk_voucherattrcfg char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_billtype varchar(20), entityid varchar(50), attrname varchar(100),
  configtype int, defaultvartab varchar(100), propertyid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_transtemplate (
  pk_transtemplate char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), src_billtype varchar(20), des_billtype varchar(20),
  code varchar(50), name varchar(200), description varchar(500),
  factor1 varchar(20) default '~', factor2 varchar(20) default '~', factor3 varchar(20) default '~',
  pk_sumrule varchar(20), pk_glsumrule varchar(20), pk_rasumrule varchar(20), pk_docconvert varchar(20),
  expmessage1 varchar(500), expmessage2 varchar(500), expmessage3 varchar(500),
  isdefault char(1), isinit char(1), isleachbody char(1), effectflag char(1),
  generatemode int, desbillmode int,
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_templaterow (
  pk_templaterow char(20) not null primary key,
  pk_transtemplate varchar(20), fk_templaterow varchar(20), desentity varchar(50), rowindex int,
  dr int default 0, ts char(19)
);
create table if not exists fip_templatecell (
  pk_templatecell char(20) not null primary key,
  pk_templaterow varchar(20), attrcode varchar(100), cellvalue varchar(4000), datatype int,
  dr int default 0, ts char(19)
);
create table if not exists fip_templateassign (
  pk_assign char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), account_type varchar(20) default '~', src_billtype varchar(20),
  pk_billtype varchar(20), des_billtype varchar(20), pk_transtemplate varchar(20),
  pk_glsumrule varchar(20), pk_rasumrule varchar(20), glvouchertype varchar(20), ravouchertype varchar(20),
  creator varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists fip_templateexporttask (
  pk_exporttask char(20) not null primary key,
  isfinish char(1),
  dr int default 0, ts char(19)
);
create table if not exists fip_billfactor (
  pk_billfactor char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_billtype varchar(20), pk_factor varchar(20), pk_systypecode varchar(20),
  entity_attr varchar(200), creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_billitem (
  pk_billitem char(20) not null primary key,
  pk_billtype varchar(20), pk_org varchar(20), position int, attrcode varchar(100),
  attrname varchar(200), attrname2 varchar(200), attrname3 varchar(200), attrname4 varchar(200), attrname5 varchar(200), attrname6 varchar(200),
  doctype varchar(50), entity_attr varchar(200),
  explanation varchar(500), explanation2 varchar(500), explanation3 varchar(500), explanation4 varchar(500), explanation5 varchar(500), explanation6 varchar(500),
  dr int default 0, ts char(19)
);
create table if not exists fip_billmapping (
  pk_billmapping char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_billtype varchar(20), position int, attrcode varchar(100),
  attrname varchar(200), attrname2 varchar(200), attrname3 varchar(200), attrname4 varchar(200), attrname5 varchar(200), attrname6 varchar(200),
  doctype varchar(50), entity_attr varchar(200),
  explanation varchar(500), explanation2 varchar(500), explanation3 varchar(500), explanation4 varchar(500), explanation5 varchar(500), explanation6 varchar(500),
  dr int default 0, ts char(19)
);
create table if not exists fip_classdefine (
  pk_classdef char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), src_system varchar(20), des_billtype varchar(20), desdoctype varchar(50),
  displaycode varchar(50), displayname varchar(200), displayname2 varchar(200), displayname3 varchar(200),
  displayname4 varchar(200), displayname5 varchar(200), displayname6 varchar(200),
  pk_classmainprop varchar(20), pk_classfactor varchar(20), pk_classview varchar(20), defaultvalue varchar(200),
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_classmainprop (
  pk_classmainprop char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), displaycode varchar(50), displayname varchar(200), displayname2 varchar(200),
  displayname3 varchar(200), displayname4 varchar(200), displayname5 varchar(200), displayname6 varchar(200),
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_classfactor (
  pk_classfactor char(20) not null primary key,
  pk_group varchar(20), pk_factor1 varchar(20), pk_factor2 varchar(20), pk_factor3 varchar(20), pk_factor4 varchar(20),
  pk_factor5 varchar(20), pk_factor6 varchar(20), pk_factor7 varchar(20), pk_factor8 varchar(20), pk_factor9 varchar(20),
  creator varchar(20), creationtime char(19), modifier varchar(20), modifiedtime char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_operatinglog (
  pk_operatinglog char(20) not null primary key,
  src_system varchar(20), src_group varchar(20), src_org varchar(20), src_billtype varchar(20), src_operator varchar(20),
  src_relationid varchar(50), src_busidate char(19),
  src_defdoc1 varchar(50), src_defdoc2 varchar(50), src_defdoc3 varchar(50),
  src_freedef1 varchar(200), src_freedef2 varchar(200), src_freedef3 varchar(200), src_freedef4 varchar(200), src_freedef5 varchar(200),
  des_system varchar(20), des_group varchar(20), des_org varchar(20), des_billtype varchar(20), des_operator varchar(20),
  des_relationid varchar(50), des_busidate char(19),
  des_defdoc1 varchar(50), des_defdoc2 varchar(50), des_defdoc3 varchar(50),
  des_freedef1 varchar(200), des_freedef2 varchar(200), des_freedef3 varchar(200), des_freedef4 varchar(200), des_freedef5 varchar(200),
  operateflag int, opmessage varchar(2000), sumflag char(1), groupid varchar(50), batchno varchar(50),
  saga_gtxid varchar(50), saga_btxid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_relation (
  pk_relation char(20) not null primary key,
  src_system varchar(20), src_group varchar(20), src_org varchar(20), src_billtype varchar(20), src_operator varchar(20),
  src_relationid varchar(50), src_busidate char(19),
  src_defdoc1 varchar(50), src_defdoc2 varchar(50), src_defdoc3 varchar(50),
  src_freedef1 varchar(200), src_freedef2 varchar(200), src_freedef3 varchar(200), src_freedef4 varchar(200), src_freedef5 varchar(200),
  des_system varchar(20), des_group varchar(20), des_org varchar(20), des_billtype varchar(20), des_operator varchar(20),
  des_relationid varchar(50), des_busidate char(19),
  des_defdoc1 varchar(50), des_defdoc2 varchar(50), des_defdoc3 varchar(50),
  des_freedef1 varchar(200), des_freedef2 varchar(200), des_freedef3 varchar(200), des_freedef4 varchar(200), des_freedef5 varchar(200),
  sumflag char(1), batchno varchar(50), saga_gtxid varchar(50), saga_btxid varchar(50), pk_vouchertype varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists fip_sumrelation (
  pk_sumrelation char(20) not null primary key,
  src_system varchar(20), src_group varchar(20), src_org varchar(20), src_billtype varchar(20), src_operator varchar(20),
  src_relationid varchar(50), src_busidate char(19),
  src_defdoc1 varchar(50), src_defdoc2 varchar(50), src_defdoc3 varchar(50),
  src_freedef1 varchar(200), src_freedef2 varchar(200), src_freedef3 varchar(200), src_freedef4 varchar(200), src_freedef5 varchar(200),
  des_system varchar(20), des_group varchar(20), des_org varchar(20), des_billtype varchar(20), des_operator varchar(20),
  des_relationid varchar(50), des_busidate char(19),
  des_defdoc1 varchar(50), des_defdoc2 varchar(50), des_defdoc3 varchar(50),
  des_freedef1 varchar(200), des_freedef2 varchar(200), des_freedef3 varchar(200), des_freedef4 varchar(200), des_freedef5 varchar(200),
  groupid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists fip_detailbook_h (
  pk_detailbook char(20) not null primary key,
  relationid varchar(50), des_relationid varchar(50), des_billtype varchar(20), pk_accountingbook varchar(20),
  pk_templateid varchar(20), pk_group varchar(20), pk_org varchar(20), src_billtype varchar(20), busidate char(19),
  dr int default 0, ts char(19)
);
create table if not exists fip_detailbook_b (
  pk_dbitem char(20) not null primary key,
  pk_detailbook char(20), rowno int, srcitemid varchar(50), explanation varchar(300), amount decimal(28,8),
  dr int default 0, ts char(19)
);
create table if not exists fip_classview (
  pk_classview char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists fip_classview_b (
  pk_classview_b char(20) not null primary key,
  pk_classview varchar(20), indexnumber int, pk_org varchar(20), desdocvalue varchar(50),
  factorvalue1 varchar(50), factorvalue2 varchar(50), factorvalue3 varchar(50), factorvalue4 varchar(50), factorvalue5 varchar(50),
  factorvalue6 varchar(50), factorvalue7 varchar(50), factorvalue8 varchar(50), factorvalue9 varchar(50),
  dr int default 0, ts char(19)
);

create table if not exists fip_txbill_h (
	pk_txbill char(20) primary key,
	relationid varchar(50),
	pk_group varchar(20),
	pk_org varchar(20),
	pk_org_v varchar(20),
	pk_system varchar(50),
	pk_billtypeid varchar(50),
	pk_srcbilltypeid varchar(50),
	pk_srctradetypeid varchar(50),
	pk_operator varchar(20),
	billmoney decimal(28,8),
	billexplain varchar(500),
	srcbillno varchar(50),
	srcbillid varchar(50),
	billno varchar(50),
	busidate char(19),
	billmaker varchar(20),
	creator varchar(20),
	creationtime char(19),
	modifiedtime char(19),
	modifier varchar(20),
	dr int default 0,
	ts char(19)
);

create table if not exists fip_txbill_b (
	pk_txitem char(20) primary key,
	pk_txbill char(20),
	pk_group varchar(20),
	pk_org varchar(20),
	pk_org_v varchar(20),
	rowno varchar(20),
	srcitemid varchar(50),
	dr int default 0,
	ts char(19)
);
