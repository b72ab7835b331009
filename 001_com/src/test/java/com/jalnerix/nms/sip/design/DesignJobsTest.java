/*
 * Drives the design screens end to end through their .do handlers. Each test builds its own
 * products, risks and attribute or rule folders with the shared helpers, posts maps through call,
 * then checks the answer's code, msg, defmap or data, sometimes reading tables through
 * jdbcTemplate as well. The run suffix keeps codes, names and file numbers distinct between runs,
 * so uniqueness checks meet no rows from earlier runs. The private helpers wrap repeated requests:
 * addAttr and attrs create and list attributes, valid reads a validator's bare answer, rule and
 * structureRule build rules, and upload with storedFile sends a file and reads back the stored
 * bytes.
 */
package com.jalnerix.nms.sip.design;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.evvivex.logger.Env;
import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/** Jobs D1-D7 (design tree, attributes, look-ups, public rules, detail form, data feed, files), then their rules. */
class DesignJobsTest extends JobTest {

    /**
     * Code carried by every successful answer; code(answer) is compared against it.
     */
    private static final String OK = "000000";

    /** Makes the names and codes of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /** An attribute under the node by /tree/doRiskAttibuteAddNew.do; options as name, value pairs. */
    private JsonNode addAttr(JsonNode parent, String nodeType, String attrNo, String name, String uiType, String storedTab,
                             String storedField, String... options) throws Exception {
        // Options come in name, value pairs, so an odd count reaches past the array on options[i +
        // 1]. The order is the pair's position: for "男", "M", "女", "F", i = 0 gives order 1 and i
        // = 2 gives order 2.
        List<Map<String, Object>> optionList = new ArrayList<>();
        for (int i = 0; i < options.length; i += 2) {
            optionList.add(map("option_name", options[i], "option_value", options[i + 1], "option_order", i / 2 + 1));
        }
        // The parent's node_no and node_seq place the new node. The name serves as both node_name
        // and attr_name, not_null is always "Y", and the options travel nested under
        // dsn_biz_attribute_option.
        return call("/tree/doRiskAttibuteAddNew.do", map("node_no", parent.path("node_no").asText(), "node_seq",
                parent.path("node_seq").asText(), "node_type", nodeType, "node_name", name, "attr_no", attrNo, "attr_name",
                name, "ui_type", uiType, "stored_tab", storedTab, "stored_field", storedField, "not_null", "Y",
                "dsn_biz_attribute_option", optionList));
    }

    /** The attributes under the node (/queryDsnAttrByRisk.do). */
    private JsonNode attrs(JsonNode parent) throws Exception {
        // Answers the data array. When it is absent, path gives a missing node, which iterates as
        // empty and has size 0, so the callers' size checks still work.
        return call("/queryDsnAttrByRisk.do", map("node_no", parent.path("node_no").asText())).path("data");
    }

    /**
     * Keeps row order. A row lacking the key contributes "", because asText of a missing node is
     * empty.
     */
    private static List<String> values(JsonNode rows, String key) {
        List<String> list = new ArrayList<>();
        rows.forEach(r -> list.add(r.path(key).asText()));
        return list;
    }

    /**
     * The answer's message under transResult.msg, or "" when there is none.
     */
    private static String msg(JsonNode answer) {
        return answer.path("transResult").path("msg").asText();
    }

    /** A validator's plain answer, "true" or "false". */
    private String valid(String url, Object... keyValues) throws Exception {
        // The validators answer a bare JSON value rather than the usual envelope, so the root's
        // text is compared directly with "true" or "false". keyValues alternate key and value.
        return call(url, map(keyValues)).asText();
    }

    /**
     * A rule of the given type whose status decides whether plain reads list it. rule_info is a
     * JSON string holding one condition (age >= 18), and constMap holds its constant keyed by the
     * fact path c.prd_details.age.
     */
    private Map<String, Object> rule(String ruleId, String ruleType, String status) {
        return map("rule_id", ruleId, "rule_name", "规则" + ruleType, "rule_type", ruleType, "status", status,
                "schedule_order", 1, "use_scene", "rearEnd", "rule_info", "[{\"conditions\":{\"and\":[{\"fact\":\"age\","
                        + "\"operator\":\">=\",\"value\":\"18\"}]}}]", "constMap", map("c.prd_details.age", "18"));
    }

    /** A rule used in the risk's rule folder (P8 /structureRules/addStructureRules.do): its rule id. */
    private String structureRule(String riskNode, String eventType, String channels) throws Exception {
        // The folder's rule id is read from defmap.dsnStructureRules. channels is a comma list of
        // channel codes: d4PublicRules passes "1,2", and the listing shows it as two channel
        // names. Organ 1000000 shows as 示例总公司.
        return call("/structureRules/addStructureRules.do", map("attr_node", riskNode, "rule_name", eventType, "event_type",
                eventType, "status", "1", "organ_id", "1000000", "channel_no", channels)).path("defmap")
                .path("dsnStructureRules").path("rule_id").asText();
    }

    private JsonNode upload(String token, String url, MockMultipartFile file, String... params) throws Exception {
        // Multipart requests bypass call, so the session token is sent explicitly in X-Auth-Token.
        // params alternate name and value.
        MockMultipartHttpServletRequestBuilder request = multipart(url).file(file);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // The body is decoded as UTF-8 before parsing, so the Chinese messages compare correctly.
        return JSON.readTree(mvc.perform(request.header("X-Auth-Token", token)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8));
    }

    private byte[] storedFile(String fileNo) throws Exception {
        // The stored file_path is appended to the environment's base directory with no separator
        // added. queryForObject throws when no row has the file_no, so this only suits files that
        // were accepted.
        return Files.readAllBytes(Path.of(Env.env().baseDir() + jdbcTemplate.queryForObject(
                "select file_path from sys_file_repostry where file_no = ?", String.class, fileNo)));
    }

    @Test
    void d1DesignTree() throws Exception {
        // A new template product and its tree. Its prd node and n_risk folder anchor the rest of
        // this test.
        JsonNode tree = call("/prd/doTemplateAdd.do", map("product_name", "设计树" + run));
        String prd = node(tree, "prd").path("node_no").asText();
        JsonNode nRisk = node(tree, "n_risk");
        // The first menu entry for an n_risk folder must be main_risks. It is passed back whole as
        // menu_info so that goDefNodeAdd answers the defaults for a new child, whose up_node is
        // the folder.
        JsonNode menu = call("/tree/doTreeMenuQuery.do", map("node_type", "n_risk")).path("data").path(0);
        assertEquals("main_risks", menu.path("node_type").asText());
        JsonNode init = call("/tree/goDefNodeAdd.do", map("node_no", nRisk.path("node_no").asText(), "node_seq",
                nRisk.path("node_seq").asText(), "menu_info", menu)).path("defmap");
        assertEquals(nRisk.path("node_no").asText(), init.path("up_node").asText());
        List<String> risks = new ArrayList<>();
        List<String> sernos = new ArrayList<>();
        for (String name : List.of("甲", "乙")) {
            JsonNode added = call("/tree/doDefNodeAdd.do", map("node_no", init.path("node_no").asText(), "node_seq",
                    init.path("node_seq").asText(), "node_type", init.path("node_type").asText(), "node_name", name)).path("defmap");
            // display_order counts up from 1 in the order of addition: 甲 gets 1 and 乙 gets 2.
            assertEquals(risks.size() + 1, added.path("display_order").asInt());
            risks.add(added.path("node_no").asText());
            sernos.add(added.path("serno").asText());
        }
        // Before any reordering, the public tree lists the main risks in the order they were
        // added.
        assertEquals(risks, values(filter(call("/tree/goPublicTree.do", map("node_no", prd)), "main_risks"), "node_no"));
        // Swapping the two orders (甲 to 2, 乙 to 1) should put 乙 first everywhere below.
        assertEquals(OK, code(call("/tree/doNodeDisplayOrderMdf.do", map("structure_list", List.of(
                map("node_no", risks.get(0), "display_order", 2), map("node_no", risks.get(1), "display_order", 1))))));
        // the reloaded tree answers the nodes' sernos only, in the new order
        List<String> reloaded = values(call("/tree/doReloadTree.do", map("prdUUID4NodeNo", prd)).path("data"), "serno");
        // indexOf gives -1 for a serno that is absent. That would let this comparison pass by
        // itself, so the next line also requires 乙's index to be above 0.
        assertTrue(reloaded.indexOf(sernos.get(1)) < reloaded.indexOf(sernos.get(0)));
        // An index above 0 proves 乙's serno is present and is not the first row of the reloaded
        // tree.
        assertTrue(reloaded.indexOf(sernos.get(1)) > 0);
        // the product's first main risk, and its detail node from the risk template subtree
        JsonNode main = call("/tree/getMainRiskByProductUuid.do", map("product_uuid",
                node(tree, "prd_detail").path("node_no").asText())).path("defmap");
        // "First" means lowest display_order, so after the swap the main risk is 乙 (risks.get(1)).
        assertEquals(risks.get(1), main.path("main_risk").path("node_no").asText());
        assertEquals(risks.get(1), main.path("n_risk_detail").path("up_node").asText());
        // a product without exempt risks has none to answer
        assertEquals(OK, code(call("/tree/getMainExemptByProductUuid.do", map("product_uuid",
                node(tree, "prd_detail").path("node_no").asText()))));
    }

    @Test
    void d2Attributes() throws Exception {
        // A fresh risk's attribute folder. The value options M and F are the base for the option
        // edits below.
        JsonNode folder = riskFolder(newMainRisk("属性险" + run), "n_risk_attr");
        String attrNo = "a" + run;
        assertEquals(OK, code(addAttr(folder, "attr", attrNo, "性别", "select", "dsn_dynamic_data", "field_1", "男", "M", "女", "F")));
        JsonNode attr = attrs(folder).path(0);
        String node = attr.path("node_no").asText();
        // read for editing, saved renamed with other options
        Map<String, Object> form = JSON.convertValue(call("/attr/goAttrbuteMdf.do", map("node_no", node)).path("defmap"), Map.class);
        assertEquals(attrNo, form.get("attr_no"));
        form.put("attr_name", "性别" + run);
        form.put("dsn_biz_attribute_option", List.of(map("option_name", "男", "option_value", "M", "option_order", 1),
                map("option_name", "未知", "option_value", "U", "option_order", 2)));
        assertEquals(OK, code(call("/attr/doAttrbuteMdf.do", form)));
        assertEquals("性别" + run, attrs(folder).path(0).path("attr_name").asText());
        // The node's options after the save are the sent list, in option_order: M then U.
        JsonNode options = call("/attr/doBizAttributeOptionQuery.do", map("biz_uuid", node)).path("defmap")
                .path("dsn_biz_attribute_option");
        assertEquals(List.of("M", "U"), values(options, "option_value"));

        // picked from the existing attributes for another risk (the chooser then leaves it out there)
        JsonNode other = riskFolder(newMainRisk("属性险二" + run), "n_risk_attr");
        // The chooser query for the other risk, filtered by attribute code. checked "N" asks for
        // attributes not yet used there, which is why the same query is empty once the attribute
        // is picked.
        Map<String, Object> query = map("checked", "N", "up_node_select", other.path("node_no").asText(), "attr_no_query", attrNo);
        JsonNode found = call("/queryDsnAttrByName.do", query).path("data");
        assertEquals(List.of("性别" + run), values(found, "attr_name"));
        // rightSelect is one pipe-joined string: attr_uuid, name, attr_no, ui_type and "Y".
        assertEquals(OK, code(call("/doDsnSelectAttrAdd.do", map("up_node_select", other.path("node_no").asText(), "rightSelect",
                String.join("|", attr.path("attr_uuid").asText(), "性别" + run, attrNo, "select", "Y")))));
        JsonNode copy = attrs(other).path(0);
        // Picking reuses the base attribute, so both uses share one attr_uuid.
        assertEquals(attr.path("attr_uuid").asText(), copy.path("attr_uuid").asText());
        assertEquals(0, call("/queryDsnAttrByName.do", query).path("data").size());

        // an option still used by another attribute stays among the base options, an unused one goes
        String attrUuid = attr.path("attr_uuid").asText();
        // options.path(0) is M, the first option in order, deleted from the first use only. 男
        // still counts as taken because the copy still uses it.
        assertEquals(OK, code(call("/doAttrOptionDel.do", map("option_no", options.path(0).path("option_no").asText()))));
        assertEquals("false", valid("/validateOptionName.do", "attr_uuid", attrUuid, "option_name", "男"));
        JsonNode female = call("/attr/doBizAttributeOptionQuery.do", map("biz_uuid", copy.path("node_no").asText()))
                .path("defmap").path("dsn_biz_attribute_option");
        // Removes the copy's F option. If the copy has no F, the loop asserts nothing, and only
        // the check on 女 below would show it.
        for (JsonNode o : female) {
            if ("F".equals(o.path("option_value").asText())) {
                assertEquals(OK, code(call("/doAttrOptionDel.do", map("option_no", o.path("option_no").asText()))));
            }
        }
        assertEquals("true", valid("/validateOptionName.do", "attr_uuid", attrUuid, "option_name", "女"));

        // deleted one by one, then in a list: the base attribute goes with its last use
        assertEquals(OK, code(call("/doDelAttrDetail.do", map("node_no", copy.path("node_no").asText(), "node_seq",
                copy.path("node_seq").asText()))));
        assertEquals(0, attrs(other).size());
        assertEquals("false", valid("/goValidateAttrNo.do", "attr_no", attrNo));
        // The list delete removes the last use. The base attribute goes with it and its code
        // becomes free.
        assertEquals(OK, code(call("/doMultiDelAttrDetail.do", map("structure_list", List.of(map("node_no", node, "node_seq",
                attr.path("node_seq").asText()))))));
        assertEquals(0, attrs(folder).size());
        assertEquals("true", valid("/goValidateAttrNo.do", "attr_no", attrNo));
    }

    @Test
    void validatorsAnswerFalseForTakenValues() throws Exception {
        JsonNode folder = riskFolder(newMainRisk("校验险" + run), "n_risk_attr");
        String attrNo = "v" + run;
        // A radio attribute with options 是/Y at order 1 and 否/N at order 2, so the order and value
        // checks below have known taken values.
        addAttr(folder, "attr", attrNo, "校验" + run, "radio", "dsn_dynamic_data", "field_1", "是", "Y", "否", "N");
        JsonNode attr = attrs(folder).path(0);
        String attrUuid = attr.path("attr_uuid").asText();
        String bizUuid = attr.path("biz_uuid").asText();
        // Each validator answers "false" for a value already taken and "true" for a free one, here
        // by attribute code and then by node name.
        assertEquals("false", valid("/goValidateAttrNo.do", "attr_no", attrNo));
        assertEquals("true", valid("/goValidateAttrNo.do", "attr_no", attrNo + "x"));
        assertEquals("false", valid("/goValidateAttrName.do", "node_name", "校验" + run));
        assertEquals("true", valid("/goValidateAttrName.do", "node_name", "校验x" + run));
        // option names are looked up among the attribute's base options, values and orders among the
        // node's options (both sent as attr_uuid)
        assertEquals("false", valid("/validateOptionName.do", "attr_uuid", attrUuid, "option_name", "是"));
        assertEquals("true", valid("/validateOptionName.do", "attr_uuid", attrUuid, "option_name", "也许"));
        assertEquals("false", valid("/validateOptionValue.do", "attr_uuid", bizUuid, "option_value", "N"));
        assertEquals("true", valid("/validateOptionValue.do", "attr_uuid", bizUuid, "option_value", "X"));
        assertEquals("false", valid("/validateOptionOrder.do", "attr_uuid", bizUuid, "option_order", "2"));
        assertEquals("true", valid("/validateOptionOrder.do", "attr_uuid", bizUuid, "option_order", "3"));
        // With an empty attr_uuid, N is reported free even though the node above holds it.
        assertEquals("true", valid("/validateOptionValue.do", "attr_uuid", "", "option_value", "N"));
    }

    @Test
    void attributeRules() throws Exception {
        JsonNode folder = riskFolder(newMainRisk("规则属性险" + run), "n_risk_attr");
        String attrNo = "r" + run;
        // A checkbox sent with no options is refused, as are an all-digit code ("12") and an empty
        // stored table.
        assertEquals("请添加单选/多选信息/下拉选信息", msg(addAttr(folder, "attr", attrNo, "选项", "checkbox", "dsn_dynamic_data", "field_1")));
        assertEquals("属性代码12不能为纯数字", msg(addAttr(folder, "attr", "12", "数字", "text", "dsn_dynamic_data", "field_1")));
        assertEquals("存储表不能为空", msg(addAttr(folder, "attr", attrNo, "无表", "text", "", "field_1")));
        // The valid attribute is saved into field_2 with the same code used in the refused
        // attempts, which shows those attempts stored nothing under it.
        assertEquals(OK, code(addAttr(folder, "attr", attrNo, "年龄", "text", "dsn_dynamic_data", "field_2")));
        // the same code, name and type under another risk's attributes must be picked, not entered again
        JsonNode other = riskFolder(newMainRisk("规则属性险二" + run), "n_risk_attr");
        // The message names both the code and the name that clash.
        assertEquals("属性代码" + attrNo + ",属性名称年龄已存在，不可重复录入，请从已有属性中选择",
                msg(addAttr(other, "attr", attrNo, "年龄", "text", "dsn_dynamic_data", "field_2")));
    }

    @Test
    void d3AttributeLookups() throws Exception {
        // The product gets the risk as a main risk so that the product-wide look-up at the end
        // finds the attribute.
        String product = newProduct(newTemplate("查询模板" + run), "查询产品" + run);
        String risk = newMainRisk("查询险" + run);
        addMainRisk(product, risk);
        JsonNode folder = riskFolder(risk, "n_risk_attr");
        String attrNo = "q" + run;
        addAttr(folder, "attr", attrNo, "性别", "select", "dsn_dynamic_data", "field_1", "男", "M", "女", "F");
        JsonNode attr = attrs(folder).path(0);
        assertEquals(attrNo, attr.path("attr_no").asText());
        // Options can be read by the base attr_uuid or by the node's biz_uuid. Both answer the
        // options in the order they were entered.
        assertEquals(List.of("M", "F"), values(call("/attr/doAttributeOptionQuery.do", map("attr_uuid", attr.path("attr_uuid")
                .asText())).path("defmap").path("dsn_biz_attribute_option"), "option_value"));
        assertEquals(List.of("M", "F"), values(call("/attr/doBizAttributeOptionQuery.do", map("biz_uuid", attr.path("biz_uuid")
                .asText())).path("defmap").path("dsn_biz_attribute_option"), "option_value"));

        // rate editor: the input and output columns of the risk's rate table
        newRateTable(risk, "Q" + run, "F01", List.of("age"), List.of("rate"));
        // The rate editor is opened from the risk's n_rate folder. It splits the table's columns
        // into input (age) and output (rate).
        JsonNode rate = call("/queryDsnAttrByRate.do", map("node_no", riskFolder(risk, "n_rate").path("node_no").asText()))
                .path("defmap");
        assertEquals(List.of("age"), values(rate.path("input"), "attr_no"));
        assertEquals(List.of("rate"), values(rate.path("output"), "attr_no"));

        // rule editor: the risk's attributes seen from its rule folder, and the options of the one a fact names
        String ruleFolder = riskFolder(risk, "n_rule").path("node_no").asText();
        // The rule editor's attribute list answers each attribute's code under the key
        // option_value.
        assertEquals(List.of(attrNo), values(call("/queryAttrListByRuleNode.do", map("relate_fk", ruleFolder)).path("data"),
                "option_value"));
        // A fact's parameters are quoted literals. key1 carries the attribute code and selects
        // whose options are shown, while value1 is present only as a second parameter.
        Map<String, Object> fact = map("relate_fk", ruleFolder, "fact_paramsList", List.of(map("param_code", "value1",
                "value", "'x'"), map("param_code", "key1", "value", "'" + attrNo + "'")));
        JsonNode shown = call("/queryOptionValueJson.do", fact);
        assertEquals("option", shown.path("defmap").path("option_type").asText());
        assertEquals(List.of("M", "F"), values(shown.path("data"), "option_value"));
        // The JSON variant leaves option_no out of its rows. The full variant below keeps fields
        // such as biz_uuid.
        assertTrue(shown.path("data").path(0).path("option_no").isMissingNode());
        JsonNode full = call("/queryOptionValue.do", fact);
        assertEquals(List.of("M", "F"), values(full.path("data"), "option_value"));
        assertEquals(attr.path("biz_uuid").asText(), full.path("data").path(0).path("biz_uuid").asText());

        // the attributes of the product's risks
        JsonNode riskAttrs = call("/queryRiskAttrByProductUuid.do", map("product_uuid", product)).path("defmap").path("riskAttrList");
        // Each attribute row also names the risk it belongs to through risk_uuid.
        assertEquals(List.of(attrNo), values(riskAttrs, "attr_no"));
        assertEquals(risk, riskAttrs.path(0).path("risk_uuid").asText());
    }

    @Test
    void d4PublicRules() throws Exception {
        JsonNode folder = riskFolder(newMainRisk("规则险" + run), "n_rule");
        String ruleFolder = folder.path("node_no").asText();
        String riskNode = folder.path("up_node").asText();
        // A fee_rule structure rule on the risk node for channels 1 and 2. Its id is then reused
        // as the id of the saved public rule.
        String ruleId = structureRule(riskNode, "fee_rule", "1,2");
        // With flag "1", the save answers all of the node's rules.
        JsonNode saved = call("/saveRulesInfo.do", map("node_no", ruleFolder, "flag", "1", "rules",
                List.of(rule(ruleId, "insure_rule", "1"))));
        assertEquals(List.of(ruleId), values(saved.path("data"), "rule_id"));
        // Listing by the risk node turns codes into names: rule type insure_rule, event fee_rule,
        // organ 1000000, and channels "1,2" joined with a comma.
        JsonNode listed = call("/queryNodeAllRulesInfo.do", map("node_no", riskNode)).path("data").path(0);
        assertEquals("投保规则", listed.path("rule_type_name").asText());
        assertEquals("算费规则", listed.path("event_name").asText());
        assertEquals("示例总公司", listed.path("organ_name").asText());
        assertEquals("个人渠道,银保渠道", listed.path("channel_name").asText());
        assertEquals(OK, code(call("/goMdfRule.do", map("uuid", ruleId))));

        // a rule node deleted with its rules and constants
        JsonNode ruleNode = call("/tree/doDefNodeAdd.do", map("node_no", ruleFolder, "node_seq", folder.path("node_seq").asText(),
                "node_type", "rule", "node_name", "规则节点")).path("defmap");
        String nodeNo = ruleNode.path("node_no").asText();
        String nodeRule = call("/saveRulesInfo.do", map("node_no", nodeNo, "rules", List.of(rule("", "linkage_rule", "1"))))
                .path("data").path(0).path("rule_id").asText();
        assertEquals(OK, code(call("/doDelRule.do", map("node_list", List.of(map("node_no", nodeNo))))));
        // A save call with no rules list acts as a read. After the node delete it finds no rules.
        assertEquals(0, call("/saveRulesInfo.do", map("node_no", nodeNo, "flag", "1")).path("data").size());
        // Deleting the node also removed the rule's constants from dsn_rules_const.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from dsn_rules_const where rule_id = ?", Integer.class, nodeRule));
    }

    @Test
    void ruleRules() throws Exception {
        JsonNode folder = riskFolder(newMainRisk("规则二险" + run), "n_rule");
        String ruleFolder = folder.path("node_no").asText();
        String riskNode = folder.path("up_node").asText();
        // Refused: a save without node_no, a delete of an unknown node, and a rule carrying only
        // an id and a constMap keyed "####".
        assertEquals("节点编码不能为空。", msg(call("/saveRulesInfo.do", map("rules", List.of(rule("x", "insure_rule", "1"))))));
        assertEquals("无法删除规则！", msg(call("/doDelRule.do", map("node_list", List.of(map("node_no", "none" + run))))));
        assertEquals("常量规则保存入参错误", msg(call("/saveRulesInfo.do", map("node_no", ruleFolder, "rules",
                List.of(map("rule_id", "c" + run, "constMap", map("####", "1")))))));

        // a save replaces the node's rules; without flag "1" only rules in force (status 1) are answered
        String ruleId = structureRule(riskNode, "init_rule", "1");
        // Two rules on one folder, the second with status 0.
        call("/saveRulesInfo.do", map("node_no", ruleFolder, "rules", List.of(rule(ruleId, "linkage_rule", "1"),
                rule("off" + run, "linkage_rule", "0"))));
        // Flag "1" answers both rules. Without the flag, only the status-1 rule is answered.
        assertEquals(2, call("/saveRulesInfo.do", map("node_no", ruleFolder, "flag", "1")).path("data").size());
        assertEquals(List.of(ruleId), values(call("/saveRulesInfo.do", map("node_no", ruleFolder)).path("data"), "rule_id"));
        // Saving only the first rule replaces the folder's rules, so one remains.
        call("/saveRulesInfo.do", map("node_no", ruleFolder, "rules", List.of(rule(ruleId, "linkage_rule", "1"))));
        assertEquals(1, call("/saveRulesInfo.do", map("node_no", ruleFolder, "flag", "1")).path("data").size());

        // deleting the structure rule deletes the rule it uses
        assertEquals(OK, code(call("/structureRules/deleteStructureRules.do", map("select_rule_list", ruleId))));
        assertEquals(0, call("/saveRulesInfo.do", map("node_no", ruleFolder, "flag", "1")).path("data").size());
        // The rule also leaves the risk node's listing.
        assertEquals(0, call("/queryNodeAllRulesInfo.do", map("node_no", riskNode)).path("data").size());
    }

    @Test
    void d5DetailForm() throws Exception {
        String risk = newMainRisk("详情险" + run);
        JsonNode detail = riskFolder(risk, "n_risk_detail");
        // An attr_detail is stored in the column its stored_tab and stored_field name. 险种名称 goes
        // to sip_risks.risk_name and 缴费说明 to dsn_dynamic_data.field_1.
        addAttr(detail, "attr_detail", "n" + run, "险种名称", "text", "sip_risks", "risk_name");
        addAttr(detail, "attr_detail", "p" + run, "缴费说明", "text", "dsn_dynamic_data", "field_1");
        // node_no is the risk uuid itself. relate_tab and relate_field tell the save which
        // sip_risks row the uuid keys.
        Map<String, Object> node = map("node_no", risk, "node_seq", detail.path("node_seq").asText(), "up_node",
                detail.path("up_node").asText(), "relate_tab", "sip_risks", "relate_field", "risk_uuid");
        // The save map is the node map plus values keyed by stored field name.
        Map<String, Object> saved = new LinkedHashMap<>(node);
        saved.put("risk_name", "改名" + run);
        saved.put("field_1", "年交");
        assertEquals(OK, code(call("/saveProductDetails.do", saved)));
        JsonNode form = call("/tree/goDefDetailMdf.do", node).path("defmap").path("data");
        // The form answers the saved values in the order the attributes were added.
        assertEquals(List.of("改名" + run, "年交"), values(form, "field_value"));
        // the risk's node in the tree is renamed too
        for (JsonNode r : call("/doMainRiskQueryPage.do", map()).path("data")) {
            if (risk.equals(r.path("risk_uuid").asText())) {
                assertEquals("改名" + run, r.path("dsn_structure").path("node_name").asText());
            }
        }
        // a product's detail form renames the product's node (the one above its detail node)
        String product = newProduct(newTemplate("模" + run), "旧品" + run);
        attr(product, "sip_products", "product_name", run);
        // queryForMap needs exactly one dsn_structure row whose node_no is the product value. Its
        // up_node is the node that gets renamed.
        Map<String, Object> prd = jdbcTemplate.queryForMap("select node_no, node_seq, up_node from dsn_structure where node_no = ?", product);
        prd.put("product_name", "新品" + run);
        assertEquals(OK, code(call("/saveProductDetails.do", prd)));
        // The renamed node is the first row of the public tree opened at up_node.
        assertEquals("新品" + run, call("/tree/goPublicTree.do", map("node_no", prd.get("up_node"))).path("data").path(0).path("node_name").asText());
    }

    @Test
    void d6ProductDataAndMarkdown() throws Exception {
        // The code is OK even though no sip_products_organ record was found. Only the message
        // tells them apart.
        JsonNode data = call("/doGetProductData.do", map("organ_id", "1000000", "channel_type", "1"));
        assertEquals(OK, code(data));
        assertEquals("在sip_products_organ表中未查询到记录！", msg(data));
        assertEquals("没有获取到渠道类型！", msg(call("/doGetProductData.do", map("organ_id", "1000000"))));
        // mdf_date must be in yyyy-MM-dd form; "12/31" is refused.
        assertEquals("时间戳格式不正确，请按【yyyy-MM-dd】添加正确的时间",
                msg(call("/doGetProductData.do", map("organ_id", "1000000", "channel_type", "1", "mdf_date", "12/31"))));

        // a risk's markdown text, saved through the product detail form, read by risk code
        String risk = newMainRisk("说明险" + run);
        String riskNo = "M" + run;
        JsonNode detail = riskFolder(risk, "n_risk_detail");
        // The risk code is stored in sip_risks.risk_no, which the markdown read looks risks up by.
        // The clause is a markdown attribute kept in dsn_dynamic_text_data.
        addAttr(detail, "attr_detail", "c" + run, "险种编码", "text", "sip_risks", "risk_no");
        addAttr(detail, "attr_detail", "k" + run, "条款说明", "markdown", "dsn_dynamic_text_data", "clause");
        // This save writes risk_no, so the code exists for the reads below.
        call("/saveProductDetails.do", map("node_no", risk, "up_node", detail.path("up_node").asText(), "risk_name", "说明险" + run,
                "risk_no", riskNo));
        // The text is saved through the product handler with current_node_no naming the risk.
        assertEquals(OK, code(call("/product/saveProductDetails.do", map("current_node_no", risk, "productDetail",
                map("product_uuid", "risk_template_detail", "clause", "第一条<br>第二条")))));
        // Only markdown attributes are answered, and the stored <br> comes back as a newline.
        JsonNode texts = call("/doGetMarkDownData.do", map("risk_no", riskNo)).path("data");
        assertEquals(List.of("k" + run), values(texts, "attr_no"));
        assertEquals("第一条\n第二条", texts.path(0).path("text_value").asText());
        // Filtering by attr_no restricts the answer. The code attribute is plain text, so there
        // are no rows.
        assertEquals(0, call("/doGetMarkDownData.do", map("risk_no", riskNo, "attr_no", "c" + run)).path("data").size());
        assertEquals("险种编码不存在，请输入正确的险种编码", msg(call("/doGetMarkDownData.do", map("risk_no", "none" + run))));
    }

    @Test
    void d7Files() throws Exception {
        // Uploads go through upload rather than call, so they need a token from an explicit login.
        String token = login(ADMIN_ID, ADMIN_PWD);
        byte[] text = ("文件" + run).getBytes(StandardCharsets.UTF_8);
        // The md5 is the lowercase hex digest of the exact bytes, and fileSize is their count.
        // uploadsRefused shows a mismatch in either is refused.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text));
        JsonNode up = upload(token, "/uploadFile2Repostry.do", new MockMultipartFile("file", "说明.txt", "text/plain", text),
                "file_no", "f" + run, "md5", md5, "fileSize", String.valueOf(text.length));
        assertEquals("f" + run, up.path("defmap").path("file_no").asText());
        assertArrayEquals(text, storedFile("f" + run));
        // The base64 upload takes a data URL plus a file name and stores the decoded bytes under
        // its own file_no.
        assertEquals(OK, code(call("/uploadBase64File2Repostry.do", map("file", "data:text/plain;base64,"
                + Base64.getEncoder().encodeToString(text), "file_name", "说明.txt", "file_no", "b" + run))));
        assertArrayEquals(text, storedFile("b" + run));
        // Each uploader page answers its allowed extensions. The general page includes pdf, the
        // excel modal xls,xlsx, and the image modal five image types.
        assertTrue(call("/goFileUploader.do", map()).path("defmap").path("ext_extensions").asText().contains("pdf"));
        assertEquals("xls,xlsx", call("/goFileUploaderModal.do", map("fileType", "excel")).path("defmap").path("ext_extensions").asText());
        assertEquals("gif,jpg,jpeg,bmp,png", call("/goFileUploaderModal4Image.do", map("fileType", "image")).path("defmap")
                .path("ext_extensions").asText());

        // a rate table's import sheet downloaded as .xlsx, filled and uploaded back to the rate import
        String table = newRateTable(newMainRisk("文件险" + run), "U" + run, "F01", List.of("age"), List.of("rate"))
                .path("relate_tab").asText();
        assertEquals(OK, code(loadRates(table, List.of(List.of("30", "2.5")))));
        // Rows are answered with one key per column, so age 30 reads back with rate 2.5.
        JsonNode rows = call("/doRateDetail.do", map("tableName", table)).path("data");
        assertEquals(List.of("30"), values(rows, "age"));
        assertEquals(List.of("2.5"), values(rows, "rate"));
    }

    @Test
    void uploadsRefused() throws Exception {
        String token = login(ADMIN_ID, ADMIN_PWD);
        byte[] text = "abc".getBytes(StandardCharsets.UTF_8);
        // One byte over 2 MiB: 2 * 1024 * 1024 + 1 = 2,097,153 bytes.
        assertEquals("文件最大不能超过[2M]", msg(upload(token, "/uploadFile2Repostry.do",
                new MockMultipartFile("file", "big.txt", "text/plain", new byte[2 * 1024 * 1024 + 1]), "file_no", "s" + run)));
        // The extension is taken from the file name, so run.exe is refused even though its content
        // type is text/plain.
        assertEquals("只能上传扩展名为[png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp]的文件",
                msg(upload(token, "/uploadFile2Repostry.do", new MockMultipartFile("file", "run.exe", "text/plain", text),
                        "file_no", "e" + run)));
        // The md5 "0" cannot match the digest of "abc".
        assertEquals("上传文件不完整，请重新上传", msg(upload(token, "/uploadFile2Repostry.do",
                new MockMultipartFile("file", "a.txt", "text/plain", text), "file_no", "m" + run, "md5", "0")));
        // fileSize claims 4 bytes, but 3 arrive. The message shows both as [0] KB.
        assertEquals("上传文件为[0]KB，实际接收[0]KB，请重新上传", msg(upload(token, "/uploadFile2Repostry.do",
                new MockMultipartFile("file", "a.txt", "text/plain", text), "file_no", "z" + run, "fileSize", "4")));
        // The base64 upload applies the same extension list to file_name.
        assertEquals("只能上传扩展名为[png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp]的文件",
                msg(call("/uploadBase64File2Repostry.do", map("file", "data:text/plain;base64,YWJj", "file_name", "a.sh",
                        "file_no", "x" + run))));
        // No refused upload left a repository row under any of the five file numbers.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from sys_file_repostry where file_no in (?, ?, ?, ?, ?)",
                Integer.class, "s" + run, "e" + run, "m" + run, "z" + run, "x" + run));
    }

    /**
     * Keeps the answer's data rows of one node type, in order, as a JSON array. An answer without
     * data gives an empty array.
     */
    private static JsonNode filter(JsonNode answer, String nodeType) {
        List<JsonNode> list = new ArrayList<>();
        answer.path("data").forEach(n -> {
            if (nodeType.equals(n.path("node_type").asText())) {
                list.add(n);
            }
        });
        return JSON.valueToTree(list);
    }
}
