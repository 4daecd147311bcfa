CREATE TABLE IF NOT EXISTS WORDTEMPLATE (
    WORD_TEMPLATE_ID varchar2(64) PRIMARY KEY,
    NAME varchar2(200),
    TABLE_NAME varchar2(100),
    MULTIPLE number(1) DEFAULT 0,
    TEMPLATE_TYPE varchar2(20),
    PDF_TEMPLATE_TYPE varchar2(20),
    DIC_TYPE varchar2(100)
);

CREATE TABLE IF NOT EXISTS WORDFIELD (
    FIELD_ID varchar2(64) PRIMARY KEY,
    WORD_TEMPLATE_ID varchar2(64),
    FIELD_NAME varchar2(100),
    FIELD_LABEL varchar2(200),
    FIELD_TYPE number(4) DEFAULT 0,
    CSS varchar2(500),
    WIDTH number(6) DEFAULT 0,
    HEIGHT number(6) DEFAULT 0,
    FORMAT varchar2(200),
    VALIDATION varchar2(200),
    URL_DATASET_ID varchar2(64),
    URL_FORMAT varchar2(200),
    INITIAL_DATASET_ID varchar2(64),
    INITIAL_FORMAT varchar2(200),
    REQUIRED number(1) DEFAULT 0,
    DIALOG_CODE varchar2(100),
    DIALOG_FORMAT varchar2(200),
    DIALOG_HIDDEN_FORMAT varchar2(200),
    DIALOG_RELATE_FIELD varchar2(100),
    VERIFY_STATUS number(1) DEFAULT 0,
    SYNC_SQL varchar2(2000),
    CLICK_TYPE varchar2(50),
    CLICK_TEXT varchar2(500),
    EXTEND_PARAMS varchar2(2000),
    VALIDATE_DATE varchar2(50),
    DIALOG_PARAMS varchar2(1000),
    GROUP_NAME varchar2(100),
    PARENT_FIELD varchar2(100)
);

CREATE TABLE IF NOT EXISTS WORDTEMPLATE_VERSION (
    WORD_TEMPLATE_VERSION_ID varchar2(64) PRIMARY KEY,
    WORD_TEMPLATE_ID varchar2(64),
    TABLE_NAME varchar2(100),
    TEMPLATE_PATH varchar2(200),
    PDF_TEMPLATE_PATH varchar2(200),
    HTML_TEMPLATE_PATH varchar2(200),
    MERGE_TEMPLATE_PATH varchar2(200),
    VERSION_NUMBER varchar2(20),
    IS_USED number(1) DEFAULT 0,
    CREATE_BY varchar2(50),
    CREATE_TIME timestamp,
    MODIFY_BY varchar2(50),
    MODIFY_TIME timestamp
);

CREATE TABLE IF NOT EXISTS WORDTEMPLATE_EVENT_VERSION (
    ID varchar2(64) PRIMARY KEY,
    EVENT_ID varchar2(64),
    WORD_TEMPLATE_ID varchar2(64),
    WORD_TEMPLATE_VERSION_ID varchar2(64),
    VERSION_NUMBER varchar2(20),
    CREATE_TIME timestamp
);

CREATE TABLE IF NOT EXISTS DOCUMENTVALUE (
    VALUE_ID varchar2(64) PRIMARY KEY,
    EVENT_ID varchar2(64),
    WORD_TEMPLATE_ID varchar2(64),
    ACT_ID varchar2(64),
    ACTIVITY_INST_ID number(19),
    JSON_VALUE clob,
    PDF_KEY varchar2(64),
    VIEW_STATUS number(1),
    VERSION_NUMBER varchar2(20),
    CREATE_BY varchar2(50),
    CREATE_TIME timestamp,
    MODIFY_BY varchar2(50),
    MODIFY_TIME timestamp
);

CREATE TABLE IF NOT EXISTS DOCUMENTVALUE_HIS (
    HIS_ID varchar2(64) PRIMARY KEY,
    VALUE_ID varchar2(64),
    EVENT_ID varchar2(64),
    WORD_TEMPLATE_ID varchar2(64),
    JSON_VALUE clob,
    PDF_KEY varchar2(64),
    VERSION_NUMBER varchar2(20),
    IS_USED number(1),
    CREATE_BY varchar2(50),
    CREATE_TIME timestamp
);

CREATE TABLE IF NOT EXISTS DATASET (
    DATASET_ID varchar2(64) PRIMARY KEY,
    NAME varchar2(200),
    TYPE varchar2(50),
    CONTENT clob
);

CREATE TABLE IF NOT EXISTS COM_DICT (
    DICT_ID number(19) PRIMARY KEY,
    CAT_CODE varchar2(50),
    PDICT_CODE varchar2(50),
    DICT_CODE varchar2(50),
    DICT_NAME varchar2(200),
    DICT_NAME_EN varchar2(200),
    DICT_NAME_JP varchar2(200),
    MNEMONIC varchar2(50),
    FULL_NAME varchar2(200),
    RMK varchar2(500),
    ENABLED number(1),
    DELETED number(1),
    ORD_BY number(6),
    CREATE_BY varchar2(50),
    CREATE_TIME timestamp,
    MODIFY_BY varchar2(50),
    MODIFY_TIME timestamp
);
