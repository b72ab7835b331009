-- Seed rows that a job needs and no endpoint writes; INSERT IGNORE on fixed keys, so safe to re-run.

-- ---------------------------------------------------------------- rms

-- The admin, login admin / admin123: pk_uuid is rms.admin.account (its default), user_pwd is
-- md5(md5(password) + pk_uuid) as UserServiceImpl.setPassword makes it.
INSERT IGNORE INTO rms_user (serno, crt_user, crt_date, mdf_user, mdf_date, pk_uuid, user_id, user_name, user_pwd,
    email, user_state, organ_id, organ_name, data_flag)
VALUES ('rms_user_admin', 'evvivex', NOW(), 'evvivex', NOW(), 'evvivex', 'admin', '系统管理员',
    'be6dbaadbdcc543840bab5f048032609', 'admin@localhost', 'EFCTIV', '10000', '总公司', '1');

-- One role and its menu grants (no endpoint writes roles or role grants): the page and the button
-- of user maintenance in the app menu "sip".
INSERT IGNORE INTO rms_role (serno, crt_user, crt_date, mdf_user, mdf_date, role_id, role_name, role_type)
VALUES ('rms_role_admin', 'evvivex', NOW(), 'evvivex', NOW(), 'SYS_ADMIN', '系统管理员', 'ADMIN');
INSERT IGNORE INTO rms_menu (serno, crt_user, crt_date, mdf_user, mdf_date, menu_id, menu_name, up_menu, menu_seq,
    menu_order, menu_type, menu_url, router_name, menu_show, menu_status)
VALUES ('rms_menu_sip', 'evvivex', NOW(), 'evvivex', NOW(), 'sip', '产品管理', 'root', 'root.sip', 0, 'MENU', '/sip', 'sip', 1, 'EFCTIV'),
    ('rms_menu_user', 'evvivex', NOW(), 'evvivex', NOW(), 'sip_user', '用户管理', 'sip', 'root.sip.sip_user', 0, 'MENU',
        '/user', 'user', 1, 'EFCTIV'),
    ('rms_menu_user_add', 'evvivex', NOW(), 'evvivex', NOW(), 'sip_user_add', '新增用户', 'sip_user',
        'root.sip.sip_user.sip_user_add', 0, 'BUTTON', NULL, 'userAdd', 1, 'EFCTIV');
INSERT IGNORE INTO rms_resources_auth (serno, crt_user, crt_date, mdf_user, mdf_date, relate_tab, relate_field, relate_fk,
    resource_type, data_id, is_half_check, is_display, data_flag)
VALUES ('rms_auth_admin_user', 'evvivex', NOW(), 'evvivex', NOW(), 'rms_role', 'role_id', 'SYS_ADMIN', 'MENU', 'sip_user', 'N', 'Y', '1'),
    ('rms_auth_admin_user_add', 'evvivex', NOW(), 'evvivex', NOW(), 'rms_role', 'role_id', 'SYS_ADMIN', 'MENU', 'sip_user_add', 'N', 'Y', '1');

-- Organs (no endpoint writes them): the data of an ORGAN resource type mapped to rms_organ.
INSERT IGNORE INTO rms_organ (serno, crt_user, crt_date, mdf_user, mdf_date, organ_id, organ_name, up_organ, organ_level,
    organ_seq, organ_state, display_order)
VALUES ('rms_organ_10000', 'evvivex', NOW(), 'evvivex', NOW(), '10000', '总公司', 'root', 1, 'root.10000', 'EFCTIV', 0),
    ('rms_organ_10100', 'evvivex', NOW(), 'evvivex', NOW(), '10100', '北京分公司', '10000', 2, 'root.10000.10100', 'EFCTIV', 1);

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

-- ---------------------------------------------------------------- product core
-- The risk template product named by riskTemplate / productUuid (application.properties), as
-- /prd/doTemplateAdd.do makes a template (prd node, its prd_detail and n_risk children, the
-- SipProducts row keyed by the prd_detail node), with fixed keys.
INSERT IGNORE INTO dsn_structure (serno, crt_user, crt_date, mdf_user, mdf_date, node_no, node_name, node_type, node_seq,
    up_node, display_order) VALUES
('ds_risk_template', 'system', now(), 'system', now(), 'risk_template', '险种模板', 'prd', 'risk_template.', 'prd_root', 1),
('ds_risk_template_detail', 'system', now(), 'system', now(), 'risk_template_detail', '产品详情', 'prd_detail',
    'risk_template.risk_template_detail.', 'risk_template', 1),
('ds_risk_template_n_risk', 'system', now(), 'system', now(), 'risk_template_n_risk', '险种', 'n_risk',
    'risk_template.risk_template_n_risk.', 'risk_template', 2);
INSERT IGNORE INTO sip_products (serno, crt_user, crt_date, mdf_user, mdf_date, product_uuid, product_no, product_name,
    is_master, state) VALUES
('sp_risk_template', 'system', now(), 'system', now(), 'risk_template_detail', '', '险种模板', 'Y', 'S');

-- ---------------------------------------------------------------- design
-- Tree menus (menu_type 'menu', /tree/doTreeMenuQuery.do): the node types a designer adds by hand
-- under a folder, each one a node type that the templates above expand.
INSERT IGNORE INTO sys_tree_menu (serno, crt_user, crt_date, mdf_user, mdf_date, up_menu, menu_type, node_type, menu_name, display_order) VALUES
('tm_menu_n_risk', 'system', now(), 'system', now(), 'n_risk', 'menu', 'main_risks', '主险', 1),
('tm_menu_n_accy_risks', 'system', now(), 'system', now(), 'n_accy_risks', 'menu', 'accy_risks', '附加险险种', 1),
('tm_menu_n_exempt', 'system', now(), 'system', now(), 'n_exempt', 'menu', 'exempt', '豁免险险种', 1),
('tm_menu_n_sub_risks', 'system', now(), 'system', now(), 'n_sub_risks', 'menu', 'sub_risks', '子险种险种', 1),
('tm_menu_n_risk_attr', 'system', now(), 'system', now(), 'n_risk_attr', 'menu', 'attr', '属性', 1),
('tm_menu_n_rate', 'system', now(), 'system', now(), 'n_rate', 'menu', 'rate', '费率表', 1);

-- ---------------------------------------------------------------- product materials
-- Dictionary material_code: the material categories that /pdMaterial/syncPdMaterial maps the
-- partner's document types to and that queryRealPdMaterials groups by.
INSERT IGNORE INTO sys_enum (serno, crt_date, mdf_date, enum_id, enum_code, enum_name, enum_order, up_enum, data_flag) VALUES
    ('se_material_code', now(), now(), 'material_code', 'material_code', '资料类别', 1, 'root', '1'),
    ('se_mc_insuranceTerms', now(), now(), 'mc_insuranceTerms', 'insuranceTerms', '保险条款', 1, 'material_code', '1'),
    ('se_mc_insureRule', now(), now(), 'mc_insureRule', 'insureRule', '投保规则', 2, 'material_code', '1'),
    ('se_mc_insureResponsibility', now(), now(), 'mc_insureResponsibility', 'insureResponsibility', '保险责任', 3, 'material_code', '1'),
    ('se_mc_exemptionLiability', now(), now(), 'mc_exemptionLiability', 'exemptionLiability', '责任免除', 4, 'material_code', '1'),
    ('se_mc_productManual', now(), now(), 'mc_productManual', 'productManual', '产品说明书', 5, 'material_code', '1'),
    ('se_mc_health', now(), now(), 'mc_health', 'health', '健康告知', 6, 'material_code', '1'),
    ('se_mc_contractRule', now(), now(), 'mc_contractRule', 'contractRule', '合同规则', 7, 'material_code', '1'),
    ('se_mc_annuity', now(), now(), 'mc_annuity', 'annuity', '年金', 8, 'material_code', '1'),
    ('se_mc_rate', now(), now(), 'mc_rate', 'rate', '费率', 9, 'material_code', '1'),
    ('se_mc_wbs_rate', now(), now(), 'mc_wbs_rate', 'wbs_rate', '费率表', 10, 'material_code', '1'),
    ('se_mc_cashValue', now(), now(), 'mc_cashValue', 'cashValue', '现金价值', 11, 'material_code', '1'),
    ('se_mc_baoquanRule', now(), now(), 'mc_baoquanRule', 'baoquanRule', '保全规则', 12, 'material_code', '1');

-- ---------------------------------------------------------------- export, import, factory sync
-- The product template that /official/release copies from (ProductFactoryServiceImp: the prd_detail
-- node 5BZYFb8X, its main risk 2TJdiKxY/UU5gx2gv and additional risk BUVexWgo/U0kHtB5K, keys the code
-- names, with the folders sys_tree_menu gives a risk), as /prd/doTemplateAdd.do makes a template with a
-- main risk carrying an additional risk.
INSERT IGNORE INTO dsn_structure (serno, crt_user, crt_date, mdf_user, mdf_date, node_no, node_name, node_type, node_seq,
    up_node, display_order) VALUES
('ds_factory_tpl', 'system', now(), 'system', now(), 'factory_tpl', '产品工厂模板', 'prd', 'factory_tpl.', 'prd_root', 1),
('ds_factory_tpl_detail', 'system', now(), 'system', now(), '5BZYFb8X', '产品详情', 'prd_detail', 'factory_tpl.5BZYFb8X.',
    'factory_tpl', 1),
('ds_factory_tpl_n_risk', 'system', now(), 'system', now(), 'factory_tpl_n_risk', '险种', 'n_risk',
    'factory_tpl.factory_tpl_n_risk.', 'factory_tpl', 2),
('ds_factory_tpl_main', 'system', now(), 'system', now(), '2TJdiKxY', '主险模板', 'main_risks',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.', 'factory_tpl_n_risk', 1),
('ds_factory_tpl_main_d', 'system', now(), 'system', now(), 'UU5gx2gv', '主险模板', 'n_risk_detail',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.UU5gx2gv.', '2TJdiKxY', 1),
('ds_factory_tpl_n_accy', 'system', now(), 'system', now(), 'factory_tpl_n_accy', '附加险', 'n_accy_risks',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.', '2TJdiKxY', 6),
('ds_factory_tpl_accy', 'system', now(), 'system', now(), 'BUVexWgo', '附加险模板', 'accy_risks',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.', 'factory_tpl_n_accy', 1),
('ds_factory_tpl_accy_d', 'system', now(), 'system', now(), 'U0kHtB5K', '附加险模板', 'n_risk_detail',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.U0kHtB5K.', 'BUVexWgo', 1),
('ds_ft_m_risk_attr', 'system', now(), 'system', now(), 'ft_m_risk_attr', '险种属性', 'n_risk_attr',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_risk_attr.', '2TJdiKxY', 2),
('ds_ft_m_rule', 'system', now(), 'system', now(), 'ft_m_rule', '规则', 'n_rule',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_rule.', '2TJdiKxY', 3),
('ds_ft_m_rate', 'system', now(), 'system', now(), 'ft_m_rate', '费率', 'n_rate',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_rate.', '2TJdiKxY', 4),
('ds_ft_m_benefit', 'system', now(), 'system', now(), 'ft_m_benefit', '利益演示', 'n_benefit',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_benefit.', '2TJdiKxY', 5),
('ds_ft_m_liability_target', 'system', now(), 'system', now(), 'ft_m_liability_target', '利益演示指标', 'n_liability_target',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_benefit.ft_m_liability_target.', 'ft_m_benefit', 1),
('ds_ft_m_security_target', 'system', now(), 'system', now(), 'ft_m_security_target', '保障汇总指标', 'n_security_target',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_benefit.ft_m_security_target.', 'ft_m_benefit', 2),
('ds_ft_m_liability_table', 'system', now(), 'system', now(), 'ft_m_liability_table', '利益演示表头', 'n_liability_table',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_benefit.ft_m_liability_table.', 'ft_m_benefit', 3),
('ds_ft_m_exempt', 'system', now(), 'system', now(), 'ft_m_exempt', '豁免险', 'n_exempt',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_exempt.', '2TJdiKxY', 7),
('ds_ft_m_sub_risks', 'system', now(), 'system', now(), 'ft_m_sub_risks', '子险种', 'n_sub_risks',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.ft_m_sub_risks.', '2TJdiKxY', 8),
('ds_ft_a_risk_attr', 'system', now(), 'system', now(), 'ft_a_risk_attr', '险种属性', 'n_risk_attr',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_risk_attr.', 'BUVexWgo', 2),
('ds_ft_a_rule', 'system', now(), 'system', now(), 'ft_a_rule', '规则', 'n_rule',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_rule.', 'BUVexWgo', 3),
('ds_ft_a_rate', 'system', now(), 'system', now(), 'ft_a_rate', '费率', 'n_rate',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_rate.', 'BUVexWgo', 4),
('ds_ft_a_benefit', 'system', now(), 'system', now(), 'ft_a_benefit', '利益演示', 'n_benefit',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_benefit.', 'BUVexWgo', 5),
('ds_ft_a_liability_target', 'system', now(), 'system', now(), 'ft_a_liability_target', '利益演示指标', 'n_liability_target',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_benefit.ft_a_liability_target.', 'ft_a_benefit', 1),
('ds_ft_a_security_target', 'system', now(), 'system', now(), 'ft_a_security_target', '保障汇总指标', 'n_security_target',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_benefit.ft_a_security_target.', 'ft_a_benefit', 2),
('ds_ft_a_liability_table', 'system', now(), 'system', now(), 'ft_a_liability_table', '利益演示表头', 'n_liability_table',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_benefit.ft_a_liability_table.', 'ft_a_benefit', 3),
('ds_ft_a_exempt', 'system', now(), 'system', now(), 'ft_a_exempt', '豁免险', 'n_exempt',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_exempt.', 'BUVexWgo', 6),
('ds_ft_a_sub_risks', 'system', now(), 'system', now(), 'ft_a_sub_risks', '子险种', 'n_sub_risks',
    'factory_tpl.factory_tpl_n_risk.2TJdiKxY.factory_tpl_n_accy.BUVexWgo.ft_a_sub_risks.', 'BUVexWgo', 7);
INSERT IGNORE INTO sip_products (serno, crt_user, crt_date, mdf_user, mdf_date, product_uuid, product_no, product_name,
    is_master, state) VALUES
('sp_factory_tpl', 'system', now(), 'system', now(), '5BZYFb8X', '', '产品工厂模板', 'Y', 'S');
