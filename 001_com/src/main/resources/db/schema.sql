-- Schema of the sip database, applied at every start (CREATE TABLE IF NOT EXISTS, so safe to re-run).
-- Every table has the base columns serno, crt_user, crt_date, mdf_user, mdf_date that the repository fills.

-- ---------------------------------------------------------------- rms (002_rms)

-- ---------------------------------------------------------------- design (sip/design, base, sys)

-- ---------------------------------------------------------------- product (sip/product)
CREATE TABLE IF NOT EXISTS sip_products (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    product_uuid varchar(64),
    product_no varchar(64),
    product_name varchar(256),
    product_name_pinyin varchar(1024),
    product_name_jianpin varchar(256),
    product_type varchar(256),
    product_tip varchar(2000),
    product_image varchar(512),
    insure_type varchar(64),
    is_health_told varchar(8),
    is_intelligent_underwrite varchar(8),
    is_master varchar(16),
    state varchar(16),
    open_state varchar(16),
    organ_id varchar(32),
    display_order varchar(16),
    start_date datetime,
    end_date datetime,
    start_date_yl datetime,
    end_date_yl datetime,
    data_flag varchar(8) default '1',
    redis_deal_info varchar(512)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_risks (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    risk_uuid varchar(64),
    risk_no varchar(64),
    risk_name varchar(256),
    risk_short_name varchar(128),
    policy_id varchar(64),
    policy_code varchar(64),
    is_main_risk varchar(16),
    risk_classify varchar(64),
    min_age varchar(32),
    min_amount varchar(32),
    start_date datetime,
    end_date datetime,
    start_date_yl datetime,
    end_date_yl datetime,
    template_product_uuid varchar(64),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_product_risks (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    product_uuid varchar(64),
    risk_uuid varchar(64),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_risk_relation (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    main_risk varchar(64),
    risk_uuid varchar(64),
    relation_type varchar(32),
    is_required varchar(8),
    is_recommend varchar(8),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_products_channel (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    prd_chanl_uuid varchar(64),
    product_uuid varchar(64),
    channel_no varchar(64),
    delivery_platform varchar(256),
    start_date datetime,
    end_date datetime,
    channel_type varchar(64),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_products_organ (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    product_uuid varchar(64),
    prd_organ_uuid varchar(64),
    prd_chanl_uuid varchar(64),
    organ_id varchar(32),
    shelf_flag varchar(8),
    start_date datetime,
    end_date datetime,
    propose_start_date datetime,
    propose_end_date datetime,
    class_id varchar(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_products (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    product_uuid varchar(64),
    organ_id varchar(32),
    is_enable varchar(16),
    delivery_platform varchar(256),
    channel_no varchar(64),
    prp_start_date datetime,
    prp_end_date datetime,
    pol_start_date datetime,
    pol_end_date datetime,
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_products_history (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    product_uuid varchar(64),
    organ_id varchar(32),
    is_enable varchar(16),
    delivery_platform varchar(256),
    channel_no varchar(64),
    prp_start_date datetime,
    prp_end_date datetime,
    pol_start_date datetime,
    pol_end_date datetime,
    state varchar(32),
    zip_path varchar(512),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_product_info (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    attr_uuid varchar(64),
    attr_no varchar(64),
    attr_value text,
    allow_mdf varchar(8),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_risk_info (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    risk_uuid varchar(64),
    attr_uuid varchar(64),
    attr_no varchar(64),
    attr_type varchar(32),
    attr_value text,
    allow_mdf varchar(8),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_risk_relation (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    main_risk varchar(64),
    main_risk_uuid varchar(64),
    risk_uuid varchar(64),
    prp_start_date datetime,
    prp_end_date datetime,
    pol_start_date datetime,
    pol_end_date datetime,
    is_required varchar(8),
    is_recommend varchar(8),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_organ_rules (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_prd_uuid varchar(64),
    node_no varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_product_material (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    material_id varchar(64),
    material_code varchar(64),
    material_sub_code varchar(64),
    material_name varchar(256),
    material_aliasing varchar(256),
    material_path varchar(512),
    material_zip_path varchar(512),
    material_type varchar(32),
    material_source varchar(32),
    material_source_id varchar(64),
    material_text longtext,
    version varchar(64),
    display_order int,
    is_dynamic varchar(8),
    filing_number varchar(128),
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_product_material_relation (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    material_id varchar(64),
    risk_uuid varchar(64),
    risk_no varchar(64),
    risk_name varchar(256),
    policy_id varchar(64),
    delivery_platform varchar(256),
    state varchar(16),
    stop_date datetime,
    data_flag varchar(8) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_product_sync_task (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    product_uuid varchar(64),
    task_name text,
    task_type varchar(32),
    task_state varchar(32),
    func_module varchar(64),
    is_zip_del varchar(8),
    zip_path varchar(512),
    error_info text,
    finish_date datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sip_scheduled_task (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    task_type varchar(32),
    task_state varchar(32),
    file_path varchar(512),
    error_info text,
    finish_date datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_enum_conf (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    enum_code varchar(64),
    enum_name varchar(256),
    enum_order int,
    up_enum varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ws_life_t_company_organ (
    serno varchar(32) not null primary key,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_id varchar(32),
    company_name varchar(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;


-- ---------------------------------------------------------------- rate tables and others
