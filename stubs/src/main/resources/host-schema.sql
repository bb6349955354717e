-- Host and other modules' tables (run by the host stand-in at start, after the module's schema).
create table if not exists org_orgs (
  pk_org char(20) not null primary key,
  pk_group varchar(20), code varchar(50), name varchar(200), name2 varchar(200), name3 varchar(200), name4 varchar(200),
  name5 varchar(200), name6 varchar(200), pk_controlarea varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists org_group (
  pk_group char(20) not null primary key,
  code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists org_setofbook (
  pk_setofbook char(20) not null primary key,
  code varchar(50), name varchar(200), isaccountbook char(1),
  dr int default 0, ts char(19)
);
create table if not exists org_accountingbook (
  pk_accountingbook char(20) not null primary key,
  pk_setofbook varchar(20), pk_relorg varchar(20), accounttype int, accountenablestate int, code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists org_accbook (
  pk_accbook char(20) not null primary key,
  pk_group varchar(20), pk_setofbook varchar(20), pk_relorg varchar(20), code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists org_factory (
  pk_factory char(20) not null primary key,
  pk_group varchar(20), code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists org_liabilitybook (
  pk_liabilitybook char(20) not null primary key,
  pk_setofbook varchar(20), pk_relorg varchar(20), code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists dap_dapsystem (
  systypecode varchar(20) not null primary key,
  systypename varchar(200), moduleid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists bd_billtype (
  pk_billtypeid char(20) not null primary key,
  pk_billtypecode varchar(20), pk_group varchar(20), pk_org varchar(20), billtypename varchar(200),
  systemcode varchar(20), parentbilltype varchar(20), component varchar(100),
  istransaction char(1), isaccount char(1), isapprovebill char(1), islightbill char(1),
  dr int default 0, ts char(19)
);
create table if not exists gl_voucher (
  pk_voucher char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_accountingbook varchar(20), pk_vouchertype varchar(20), no int,
  explanation varchar(200), prepareddate char(10), totaldebit decimal(28,8), totalcredit decimal(28,8), tempsaveflag char(1),
  dr int default 0, ts char(19)
);
create table if not exists gl_detail (
  pk_detail char(20) not null primary key,
  pk_voucher varchar(20), detailindex int, pk_accasoa varchar(20), explanation varchar(200),
  localdebitamount decimal(28,8), localcreditamount decimal(28,8),
  dr int default 0, ts char(19)
);
create table if not exists bd_currrate (
  pk_currrate char(20) not null primary key,
  pk_currtype varchar(20), pk_currtypeto varchar(20), ratedate char(10), rate decimal(28,8),
  dr int default 0, ts char(19)
);
create table if not exists pub_sysinit (
  pk_sysinit char(20) not null primary key,
  pk_org varchar(20), initcode varchar(50), initvalue varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists md_component (
  id varchar(50) not null primary key,
  name varchar(100), displayname varchar(200), ownmodule varchar(50), resmodule varchar(50), resid varchar(50),
  industry varchar(20), versiontype int default 0
);
create table if not exists md_module (
  id varchar(50) not null primary key,
  name varchar(100), displayname varchar(200), parentmoduleid varchar(50), resid varchar(50), resmodule varchar(50)
);
create table if not exists md_class (
  id varchar(50) not null primary key,
  componentid varchar(50), classtype int, isprimary char(1), name varchar(100), displayname varchar(200),
  defaulttablename varchar(100), keyattribute varchar(50), refmodelname varchar(200), fullclassname varchar(200),
  bizcode varchar(50), bizname varchar(50), help varchar(200), resid varchar(50), versiontype int default 0
);
create table if not exists md_property (
  id varchar(50) not null primary key,
  classid varchar(50), name varchar(100), displayname varchar(200), datatype varchar(50),
  datatypestyle int, assockind varchar(20), assocmulti int, attrsequence int
);
create table if not exists md_enumvalue (
  id varchar(50), name varchar(200), enumvalue varchar(50), enumsequence int
);
create table if not exists sm_busilog (
  pk_busilog char(20) not null primary key,
  busiobjcode varchar(50), operation varchar(50), logmsg varchar(1000),
  typepk_busiobj varchar(50), md_namespace varchar(50), md_name varchar(50), operationcode varchar(50),
  operateresult varchar(50), pk_busiobj varchar(50), busiobjname varchar(200), orgpk_busiobj varchar(20),
  pk_group varchar(20), pk_user varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists fidata_log (
  pk_fidatalog char(20) not null primary key,
  sourcemodule varchar(50), operatetype int, operatetime bigint, sourcepk varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists bd_refinfo (
  pk_refinfo char(20) not null primary key,
  name varchar(200), refpath varchar(300), residpath varchar(100), resid varchar(100), layer int,
  dr int default 0, ts char(19)
);
create table if not exists bd_accassitem (
  pk_accassitem char(20) not null primary key,
  code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists bd_accass (
  pk_accass char(20) not null primary key,
  pk_accasoa varchar(20), pk_entity varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists ar_recbill (
  pk_recbill char(20) not null primary key,
  pk_group varchar(20), pk_org varchar(20), pk_billtype varchar(20), billno varchar(40), billdate char(10), customer varchar(20),
  money decimal(28,8), scomment varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists ar_recitem (
  pk_recitem char(20) not null primary key,
  pk_recbill varchar(20), rowno int, subjcode varchar(20), money_de decimal(28,8), scomment varchar(200), pk_deptid varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists pub_excelimportlog (
  pk_importlog char(20) not null primary key,
  billtype varchar(50), proname varchar(50), cuserid varchar(20), filename varchar(300), pk_file varchar(20),
  begintime varchar(50), endtime varchar(50), errorcount int,
  dr int default 0, ts char(19)
);
create table if not exists pub_billrelatedapp (
  pk_billrelatedapp char(20) not null primary key,
  pk_billtype varchar(20), apptype int, islist char(1), pageurl varchar(300), appcode varchar(50), pagecode varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists bd_vouchertype (
  pk_vouchertype char(20) not null primary key,
  code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists nresa_vouchertype (
  pk_vouchertype char(20) not null primary key,
  code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists gl_combinscheme (
  pk_combinscheme char(20) not null primary key,
  pk_accountingbook varchar(20), code varchar(50), name varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists sm_appcopyperm (
  pk_appcopyperm char(20) not null primary key,
  cuserid varchar(20), pk_group varchar(20), originappcode varchar(50), appcode varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists sm_apppage (
  pk_apppage char(20) not null primary key,
  appcode varchar(50), pagecode varchar(50), pageurl varchar(300),
  dr int default 0, ts char(19)
);
create table if not exists bd_accasoa (
  pk_accasoa char(20) not null primary key,
  dispname varchar(200), dispname2 varchar(200), dispname3 varchar(200), dispname4 varchar(200), dispname5 varchar(200), dispname6 varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists pfxx_plugin (
  pk_plugin char(20) not null primary key,
  billtype varchar(20), billname varchar(200), baseclass varchar(200), modulename varchar(50), partialmodule varchar(50),
  pluginclass varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists pfxx_schemefield (
  pk_schemefield char(20) not null primary key,
  billtype varchar(20), modulename varchar(50), recordtype varchar(50), seq int, matchtag varchar(100),
  fielddesc varchar(200), basedocid varchar(50),
  dr int default 0, ts char(19)
);
create table if not exists bd_busitype (
  pk_busitype char(20) not null primary key,
  busicode varchar(50), businame varchar(200), businame2 varchar(200), businame3 varchar(200), businame4 varchar(200),
  businame5 varchar(200), businame6 varchar(200), pk_org varchar(20), pk_group varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists pub_ackerrorlog (
  pk_ackerrorlog char(20) not null primary key,
  src_relationid varchar(50), opmessage varchar(2000),
  dr int default 0, ts char(19)
);
create table if not exists sm_task (
  taskid char(20) not null primary key,
  taskname varchar(200), periodunit varchar(20), period int, justintime char(1), startdate char(10),
  starttime char(8), endtime char(8), exectimeinday char(8),
  dr int default 0, ts char(19)
);
create table if not exists pub_systemplate (
  pk_systemplate char(20) not null primary key,
  funnode varchar(50), templateid varchar(20),
  dr int default 0, ts char(19)
);
create table if not exists sm_responsibility (
  pk_responsibility char(20) not null primary key,
  pk_group varchar(20), type int,
  dr int default 0, ts char(19)
);
create table if not exists sm_resp_func (
  pk_resp_func char(20) not null primary key,
  pk_responsibility varchar(20), busi_pk varchar(50), pk_group varchar(20), type int,
  dr int default 0, ts char(19)
);
create table if not exists pub_sysinittemp (
  pk_sysinittemp char(20) not null primary key,
  initcode varchar(50), initname varchar(200),
  dr int default 0, ts char(19)
);
create table if not exists pub_eventlistener (
  pk_eventlistener char(20) not null primary key,
  sourceid varchar(50), eventtype varchar(20), implclassname varchar(200),
  dr int default 0, ts char(19)
);
