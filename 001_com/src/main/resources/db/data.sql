-- Seed rows that a job needs and no endpoint writes; INSERT IGNORE on fixed keys, so safe to re-run.

-- ---------------------------------------------------------------- rms

-- ---------------------------------------------------------------- sys_tree_menu templates

-- Template children that the tree builders copy under a new node of type up_menu (menu_type 'node'):
-- a product gets its detail and risk folders, a risk (main_risks, accy_risks, exempt, sub_risks) its
-- detail, attributes, rules, rates and sub-risk folders, an attribute its rule folder, a rate table its
-- input and output, a benefit demo its three indicator nodes. Every node_type is a NodeType code.
INSERT IGNORE INTO sys_tree_menu (serno, crt_user, crt_date, mdf_user, mdf_date, up_menu, menu_type, node_type, menu_name, display_order) VALUES
('tm_prd_01', 'system', now(), 'system', now(), 'prd', 'node', 'prd_detail', '产品详情', 1),
('tm_prd_02', 'system', now(), 'system', now(), 'prd', 'node', 'n_risk', '险种', 2),
('tm_main_risks_01', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_risk_detail', '险种信息', 1),
('tm_main_risks_02', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_risk_attr', '险种属性', 2),
('tm_main_risks_03', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_rule', '规则', 3),
('tm_main_risks_04', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_rate', '费率', 4),
('tm_main_risks_05', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_benefit', '利益演示', 5),
('tm_main_risks_06', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_accy_risks', '附加险', 6),
('tm_main_risks_07', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_exempt', '豁免险', 7),
('tm_main_risks_08', 'system', now(), 'system', now(), 'main_risks', 'node', 'n_sub_risks', '子险种', 8),
('tm_accy_risks_01', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_risk_detail', '险种信息', 1),
('tm_accy_risks_02', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_risk_attr', '险种属性', 2),
('tm_accy_risks_03', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_rule', '规则', 3),
('tm_accy_risks_04', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_rate', '费率', 4),
('tm_accy_risks_05', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_benefit', '利益演示', 5),
('tm_accy_risks_06', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_exempt', '豁免险', 6),
('tm_accy_risks_07', 'system', now(), 'system', now(), 'accy_risks', 'node', 'n_sub_risks', '子险种', 7),
('tm_exempt_01', 'system', now(), 'system', now(), 'exempt', 'node', 'n_risk_detail', '险种信息', 1),
('tm_exempt_02', 'system', now(), 'system', now(), 'exempt', 'node', 'n_risk_attr', '险种属性', 2),
('tm_exempt_03', 'system', now(), 'system', now(), 'exempt', 'node', 'n_rule', '规则', 3),
('tm_exempt_04', 'system', now(), 'system', now(), 'exempt', 'node', 'n_rate', '费率', 4),
('tm_exempt_05', 'system', now(), 'system', now(), 'exempt', 'node', 'n_benefit', '利益演示', 5),
('tm_exempt_06', 'system', now(), 'system', now(), 'exempt', 'node', 'n_sub_risks', '子险种', 6),
('tm_sub_risks_01', 'system', now(), 'system', now(), 'sub_risks', 'node', 'n_risk_detail', '险种信息', 1),
('tm_sub_risks_02', 'system', now(), 'system', now(), 'sub_risks', 'node', 'n_risk_attr', '险种属性', 2),
('tm_sub_risks_03', 'system', now(), 'system', now(), 'sub_risks', 'node', 'n_rule', '规则', 3),
('tm_sub_risks_04', 'system', now(), 'system', now(), 'sub_risks', 'node', 'n_rate', '费率', 4),
('tm_sub_risks_05', 'system', now(), 'system', now(), 'sub_risks', 'node', 'n_benefit', '利益演示', 5),
('tm_attr_01', 'system', now(), 'system', now(), 'attr', 'node', 'n_rule', '规则', 1),
('tm_rate_01', 'system', now(), 'system', now(), 'rate', 'node', 'input', '输入', 1),
('tm_rate_02', 'system', now(), 'system', now(), 'rate', 'node', 'output', '输出', 2),
('tm_n_benefit_01', 'system', now(), 'system', now(), 'n_benefit', 'node', 'n_liability_target', '利益演示指标', 1),
('tm_n_benefit_02', 'system', now(), 'system', now(), 'n_benefit', 'node', 'n_security_target', '保障汇总指标', 2),
('tm_n_benefit_03', 'system', now(), 'system', now(), 'n_benefit', 'node', 'n_liability_table', '利益演示表头', 3);

-- ---------------------------------------------------------------- sys_enum, sys_enum_conf, organs
-- sys_enum_conf
INSERT IGNORE INTO sys_enum_conf (serno, crt_date, mdf_date, up_enum, enum_code, enum_name, enum_order) VALUES
    ('sec_channel_type_1', now(), now(), 'channel_type', '1', '个人渠道', 1),
    ('sec_channel_type_2', now(), now(), 'channel_type', '2', '银保渠道', 2),
    ('sec_channel_type_3', now(), now(), 'channel_type', '3', '网销渠道', 3);
INSERT IGNORE INTO ws_life_t_company_organ (serno, crt_date, mdf_date, organ_id, company_name) VALUES
    ('wlco_1000000', now(), now(), '1000000', '示例总公司');
