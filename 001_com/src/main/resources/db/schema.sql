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
    resource_source varchar(8),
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

-- ---------------------------------------------------------------- product (sip/product)

-- ---------------------------------------------------------------- rate tables and others
