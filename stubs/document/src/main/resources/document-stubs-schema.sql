-- Files kept by the DocumentService stand-in: template files, uploads and PDFs
CREATE TABLE IF NOT EXISTS DOC_FILE (
    FILE_ID varchar2(64) PRIMARY KEY,
    FILE_TYPE varchar2(20),
    CONTENT blob,
    CREATE_TIME timestamp
);

-- The WorkFlowService stand-in's one-step flow: one activity instance per event
CREATE TABLE IF NOT EXISTS WF_ACTIVITY (
    ACTIVITY_INST_ID number(19) PRIMARY KEY,
    EVENT_ID varchar2(64),
    ACT_ID varchar2(64),
    WORD_TEMPLATE_ID varchar2(64),
    FINISHED number(1) DEFAULT 0,
    CREATE_TIME timestamp
);
