-- Schema of the sip database, applied at every start (CREATE TABLE IF NOT EXISTS, so safe to re-run).
-- Every table has the base columns serno, crt_user, crt_date, mdf_user, mdf_date that the repository fills.

-- ---------------------------------------------------------------- rms (002_rms)

CREATE TABLE IF NOT EXISTS rms_user (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    union_id varchar(64),
    open_id varchar(64),
    pk_uuid varchar(32),
    user_id varchar(32),
    user_name varchar(64),
    user_pwd varchar(128),
    phone_number varchar(16),
    email varchar(128),
    card_id varchar(32),
    profile_photo varchar(32),
    referrer varchar(32),
    user_state varchar(8),
    organ_id varchar(32),
    organ_name varchar(256),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_password_hist (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    pk_uuid varchar(32),
    user_pwd varchar(128),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_user_roles (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    pk_uuid varchar(32),
    role_id varchar(32),
    start_date varchar(32),
    end_date varchar(32),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_grant_roles (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    pk_uuid varchar(32),
    role_id varchar(32),
    start_date varchar(32),
    end_date varchar(32),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_role (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    role_id varchar(32),
    role_name varchar(64),
    role_type varchar(8),
    mutex_role varchar(32),
    start_date varchar(32),
    end_date varchar(32),
    app_id varchar(32),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_resources (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    resource_type varchar(16),
    resource_name varchar(64),
    resource_source varchar(16),
    mapping_type varchar(8),
    mapping_tab varchar(32),
    mapping_id varchar(32),
    mapping_name varchar(64),
    mapping_parent varchar(32),
    mapping_order varchar(32),
    mapping_rule varchar(1024),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_resources_data (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    data_id varchar(32),
    data_name varchar(64),
    resource_type varchar(16),
    up_data varchar(32),
    start_date varchar(32),
    end_date varchar(32),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_resources_auth (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    relate_tab varchar(64),
    relate_field varchar(32),
    relate_fk varchar(32),
    resource_type varchar(16),
    data_id varchar(64),
    child_auth varchar(8),
    is_half_check varchar(8),
    is_display varchar(8),
    start_date varchar(32),
    end_date varchar(32),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_menu (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    menu_id varchar(64),
    menu_name varchar(64),
    up_menu varchar(64),
    menu_seq varchar(1024),
    menu_order int,
    menu_type varchar(8),
    menu_url varchar(200),
    url_type varchar(8),
    router_name varchar(256),
    menu_icon varchar(1024),
    menu_show int,
    menu_status varchar(8),
    other_memo varchar(1024),
    patch_memo varchar(1024)
);

CREATE TABLE IF NOT EXISTS rms_app (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    app_id varchar(255),
    app_name varchar(255),
    app_url varchar(150),
    app_group varchar(64),
    app_group_id varchar(255),
    app_headpic varchar(255),
    app_description varchar(255),
    app_open int,
    app_show int,
    app_status int
);

CREATE TABLE IF NOT EXISTS rms_organ (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    organ_id varchar(64),
    organ_name varchar(256),
    up_organ varchar(64),
    organ_level int,
    organ_seq varchar(256),
    organ_state varchar(8),
    display_order int,
    data_auth varchar(256)
);

CREATE TABLE IF NOT EXISTS sys_enum (
    serno varchar(32) NOT NULL PRIMARY KEY,
    crt_user varchar(64),
    crt_date datetime,
    mdf_user varchar(64),
    mdf_date datetime,
    enum_id varchar(32),
    enum_code varchar(32),
    enum_name varchar(64),
    enum_type varchar(32),
    enum_order int,
    up_enum varchar(32),
    memo varchar(32),
    data_flag varchar(4),
    patch_memo varchar(1024)
);

-- form list of /menu/listMenu.do (raw SQL only, no model)
CREATE TABLE IF NOT EXISTS fm_table (
    form_id varchar(32),
    form_mean varchar(256)
);

CREATE TABLE IF NOT EXISTS fm_collect_rel (
    form_id varchar(32),
    form_order int,
    data_flag varchar(4)
);

-- ---------------------------------------------------------------- design (sip/design, base, sys)

CREATE TABLE IF NOT EXISTS dsn_structure (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  node_no varchar(64), node_name varchar(256), node_type varchar(64), node_seq varchar(1024), up_node varchar(64),
  display_order int, relate_tab varchar(64), relate_field varchar(64), relate_fk varchar(64), config_type varchar(64),
  data_flag varchar(4) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_attribute (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  attr_uuid varchar(64), attr_no varchar(64), attr_name varchar(256), ui_type varchar(32), attr_integer int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_attribute_option (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  attr_uuid varchar(64), option_no varchar(64), option_name varchar(256), option_value varchar(256), option_order int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_biz_attribute (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  biz_uuid varchar(64), biz_type varchar(64), attr_uuid varchar(64), attr_no varchar(64), attr_name varchar(256),
  ui_type varchar(32), not_null varchar(8), attr_length varchar(32), attr_integer int, attr_precision int,
  display_order int, stored_tab varchar(64), stored_field varchar(64), is_mapping varchar(8), allow_mdf varchar(8),
  unit varchar(32), max_value varchar(64), min_value varchar(64), mult varchar(32), add_step varchar(32),
  reduce_step varchar(32), group_code varchar(64), def_value varchar(1024), custom_input_title varchar(256),
  custom_input_mult varchar(8), custom_please_holder varchar(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_biz_attribute_option (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  biz_uuid varchar(64), option_no varchar(64), option_name varchar(256), option_value varchar(256), option_order int,
  data_flag varchar(4) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_dynamic_data (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  relate_tab varchar(64), relate_field varchar(64), relate_fk varchar(64), biz_type varchar(64),
  field_1 varchar(1024), field_2 varchar(1024), field_3 varchar(1024), field_4 varchar(1024), field_5 varchar(1024),
  field_6 varchar(1024), field_7 varchar(1024), data_flag varchar(4) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_dynamic_text_data (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  text_key varchar(64), text_value longtext
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_structure_rules (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  rule_id varchar(64), rule_name varchar(256), node_no varchar(64), risk_uuid varchar(64), event_type varchar(64),
  event_object varchar(64), rule_belongs varchar(32), organ_id varchar(1024), channel_no varchar(1024),
  start_date datetime, end_date datetime, schedule_order int, status varchar(8), use_scene varchar(32),
  is_quote varchar(4), quote_rule_id varchar(64), version_no varchar(32), up_attr varchar(64),
  data_flag varchar(4) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_rules (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  rule_id varchar(64), rule_name varchar(256), rule_type varchar(64), rule_template_id varchar(64), rule_info longtext,
  relate_fk varchar(64), node_no varchar(64), start_date datetime, end_date datetime, schedule_order int,
  status varchar(8), use_scene varchar(32), data_flag varchar(4) default '1'
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_rules_const (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  rule_id varchar(64), const_id varchar(256), const_mapping varchar(1024)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dsn_rules_param (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  rule_id varchar(64), param_id varchar(64), param_code varchar(64), param_fact text
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_file_repostry (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  file_no varchar(64), file_name varchar(256), new_file_name varchar(256), file_suffix varchar(32), file_type varchar(32),
  file_path varchar(1024), file_size varchar(32), upload_date datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_tree_menu (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  up_menu varchar(64), menu_type varchar(16), node_type varchar(64), menu_name varchar(64), display_order int
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_trade_log (
  serno varchar(32) not null primary key, crt_user varchar(64), crt_date datetime, mdf_user varchar(64), mdf_date datetime,
  agent_id varchar(32), business_id varchar(32), error_info text, interface_no varchar(32), log_date datetime,
  param_data longtext, param_type varchar(8), patch_memo varchar(1024), req_md5 varchar(128), system_no varchar(32),
  trans_no varchar(32), order_uuid varchar(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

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
    redis_deal_info varchar(512),
    shelf_date date
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- shelf_date (上架日期, read by /getProductList.json as yyyy-MM-dd) came after the first databases
ALTER TABLE sip_products ADD COLUMN IF NOT EXISTS shelf_date date;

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

-- The organ-level configurations as the history queries read them: every row of sip_organ_products,
-- deleted ones (data_flag 0) included; nothing writes this name. (It was a table before: dropped once.)
DROP TABLE IF EXISTS sip_organ_products_history;
CREATE OR REPLACE VIEW sip_organ_products_history AS
    SELECT sop.*, NULL AS state, NULL AS zip_path FROM sip_organ_products sop;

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
    product_uuid text,
    task_name text,
    task_type varchar(32),
    task_state varchar(32),
    func_module varchar(64),
    is_zip_del varchar(8),
    zip_path varchar(512),
    error_info text,
    finish_date datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- product_uuid holds the comma-joined uuids of a task's products (text since the first databases)
ALTER TABLE sip_product_sync_task MODIFY product_uuid text;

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
