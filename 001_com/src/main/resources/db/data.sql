-- Seed rows that a job needs and no endpoint writes; INSERT IGNORE on fixed keys, so safe to re-run.

-- ---------------------------------------------------------------- rms

-- ---------------------------------------------------------------- sys_tree_menu templates

-- ---------------------------------------------------------------- sys_enum, sys_enum_conf, organs
-- sys_enum_conf
INSERT IGNORE INTO sys_enum_conf (serno, crt_date, mdf_date, up_enum, enum_code, enum_name, enum_order) VALUES
    ('sec_channel_type_1', now(), now(), 'channel_type', '1', '个人渠道', 1),
    ('sec_channel_type_2', now(), now(), 'channel_type', '2', '银保渠道', 2),
    ('sec_channel_type_3', now(), now(), 'channel_type', '3', '网销渠道', 3);
INSERT IGNORE INTO ws_life_t_company_organ (serno, crt_date, mdf_date, organ_id, company_name) VALUES
    ('wlco_1000000', now(), now(), '1000000', '示例总公司');
