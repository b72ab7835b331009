/*
 * Checks saving product details and adding structure nodes (P7) and creating, referencing,
 * updating and deleting structure rules (P8) through the HTTP endpoints, checking the results in
 * sip_products, dsn_structure and dsn_structure_rules. Attributes must be added to a product's
 * detail form with attr before saveProductDetails stores values for them. The rule test keeps its
 * steps in order: a rule under one attribute, a reference to it under a second, then deletes that
 * must remove the reference before the rule. The last two tests check error codes and messages for
 * bad or missing input.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Product details and structure nodes (P7) and structure rules (P8) over HTTP, then their rules. */
class StructureJobsTest extends JobTest {

    /**
     * The answer code of a successful call.
     */
    private static final String OK = "000000";

    /** Makes the names of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * The where clause is appended; queryForMap throws unless exactly one node matches.
     */
    private Map<String, Object> node(String where, Object... args) {
        return jdbcTemplate.queryForMap("select node_no, node_seq, up_node from dsn_structure where " + where, args);
    }

    private static String msg(JsonNode answer) {
        return answer.path("transResult").path("msg").asText();
    }

    /** A node of the type under the parent (/structureManager/addStructureTreeNode.do): its node_no. */
    private String addNode(Map<String, Object> parent, String type) throws Exception {
        // Adds the node under the parent's node_no and node_seq, named type + run, and returns the
        // node_no from defmap.
        return call("/structureManager/addStructureTreeNode.do", map("node_no", parent.get("node_no"), "node_seq",
                parent.get("node_seq"), "node_type", type, "node_name", type + run)).path("defmap").path("node_no").asText();
    }

    /** An attribute of the product details stored in table.field (/tree/doRiskAttibuteAddNew.do). */
    private void attr(String product, String table, String field) throws Exception {
        // The attribute's name and number are field + run, so one field can be added once per test
        // run.
        assertEquals(OK, code(call("/tree/doRiskAttibuteAddNew.do", map("node_no", product, "node_seq",
                node("node_no = ?", product).get("node_seq"), "node_type", "attr_detail", "node_name", field,
                "attr_name", field + run, "attr_no", field + run, "ui_type", "text", "not_null", "N",
                "stored_tab", table, "stored_field", field))));
    }

    @Test
    void p7DetailsAndNodes() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        // The parent of the product's detail node; saving product_name also renames this node.
        String prd = (String) node("node_no = ?", product).get("up_node");
        attr(product, "sip_products", "product_name");
        attr(product, "sip_products", "start_date");
        // A field stored in dsn_dynamic_data instead of sip_products.
        attr(product, "dsn_dynamic_data", "field_1");
        assertEquals(OK, code(call("/product/saveProductDetails.do", map("current_node_no", product, "productDetail",
                map("product_uuid", product, "product_name", "新" + run, "start_date", "2024-01-02", "field_1", "说明" + run)))));
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from sip_products where product_uuid = ?", product);
        assertEquals("新" + run, row.get("product_name"));
        // The saved date is read back as a timestamp, so its text ends in "00:00:00.0".
        assertEquals("2024-01-02 00:00:00.0", row.get("start_date").toString());
        assertEquals("新" + run, jdbcTemplate.queryForObject("select node_name from dsn_structure where node_no = ?",
                String.class, prd));
        JsonNode details = call("/product/queryProductDetails.do", map("node_no", product));
        assertEquals(prd, details.path("defmap").path("product_uuid").asText());
        // The details query answers the three values in the order their attributes were added, the
        // date without the trailing ".0".
        assertEquals(List.of("新" + run, "2024-01-02 00:00:00", "说明" + run), details.path("data").findValuesAsText("field_value"));

        // a main risk node under the product's n_risk node gets its children from the node templates
        Map<String, Object> nRisk = node("up_node = ? and node_type = 'n_risk'", prd);
        String mainRisk = addNode(nRisk, "main_risks");
        // node_seq is the parent's node_seq followed by the new node_no and ".".
        assertEquals(nRisk.get("node_seq") + mainRisk + ".", node("node_no = ?", mainRisk).get("node_seq"));
        // Eight children are created under the new main risk node.
        assertEquals(8, jdbcTemplate.queryForObject("select count(*) from dsn_structure where up_node = ?", Integer.class, mainRisk));

        assertEquals(OK, code(call("/doMdfProductOpenState.do", map("product_uuid", product, "open_state", "ALL"))));
        assertEquals("ALL", jdbcTemplate.queryForObject("select open_state from sip_products where product_uuid = ?",
                String.class, product));
    }

    @Test
    void p7SaveRules() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        attr(product, "sip_products", "start_date");
        attr(product, "sip_products", "product_tip");
        // The date is invalid, so product_tip is not stored either, as the next check shows.
        assertEquals("保存数据应为日期格式，请确认数据无误后保存", msg(call("/product/saveProductDetails.do", map("current_node_no",
                product, "productDetail", map("product_uuid", product, "start_date", "明天", "product_tip", "提示")))));
        assertEquals(null, jdbcTemplate.queryForObject("select product_tip from sip_products where product_uuid = ?",
                String.class, product));
        assertEquals("[产品详情]节点编码不能为空。", msg(call("/product/saveProductDetails.do", map("productDetail",
                map("product_uuid", product)))));
        assertEquals("产品编码必须传入。", msg(call("/doMdfProductOpenState.do", map("open_state", "ALL"))));
    }

    @Test
    void p8StructureRules() throws Exception {
        String risk = newMainRisk("险" + run);
        // The risk's n_risk_attr node, under its risk node, takes attribute nodes.
        Map<String, Object> riskAttrs = node("up_node = ? and node_type = 'n_risk_attr'", node("node_no = ?", risk).get("up_node"));
        String attr = addNode(riskAttrs, "attr");
        String other = addNode(riskAttrs, "attr");
        // Creates a rule under the first attribute; the answer's dsnStructureRules carries the
        // rule id and the n_rule node created for it.
        JsonNode added = call("/structureRules/addStructureRules.do", map("attr_node", attr, "risk_uuid", risk,
                "rule_name", "规则" + run, "event_type", "init_rule", "organ_id", "10000", "channel_no", "1"))
                .path("defmap").path("dsnStructureRules");
        String ruleId = added.path("rule_id").asText();
        String ruleNode = added.path("node_no").asText();
        assertEquals(attr, node("node_no = ? and node_type = 'n_rule'", ruleNode).get("up_node"));

        // a reference to the rule under another attribute; only the rule itself is listed
        assertEquals(OK, code(call("/structureRules/addSelectStructureRules.do", map("attr_node", other,
                "select_rule_list", ruleId, "rule_belongs", "risk", "risk_uuid", risk))));
        // The reference is its own row with quote_rule_id pointing at the rule and is_quote Y.
        String quote = jdbcTemplate.queryForObject("select rule_id from dsn_structure_rules where quote_rule_id = ? "
                + "and is_quote = 'Y'", String.class, ruleId);
        JsonNode listed = call("/structureRules/queryRiskNonReferencedRules.do", map("riskUuid", risk))
                .path("defmap").path("dsnStructureRules");
        // The listing skips references, so one row comes back, with its event type, organ and
        // channel shown by name.
        assertEquals(1, listed.size());
        assertEquals(ruleId, listed.path(0).path("rule_id").asText());
        assertEquals("初始化规则", listed.path(0).path("event_type_name").asText());
        assertEquals("总公司", listed.path(0).path("merged_company_names").asText());
        assertEquals("个人渠道", listed.path(0).path("merged_channel_no").asText());

        // Changes the rule's name and event type; the listing filtered by the new name shows the
        // new event type.
        assertEquals(OK, code(call("/structureRules/updateStructureRules.do", map("node_no", ruleNode, "rule_id", ruleId,
                "rule_name", "改" + run, "risk_uuid", risk, "event_type", "fee_rule"))));
        assertEquals("算费规则", call("/structureRules/queryRiskNonReferencedRules.do", map("riskUuid", risk,
                "ruleName", "改" + run)).path("defmap").path("dsnStructureRules").path(0).path("event_type_name").asText());

        // a rule that is referenced is kept until its reference is deleted
        assertEquals("8000001", code(call("/structureRules/deleteStructureRules.do", map("select_rule_list", ruleId))));
        assertEquals(OK, code(call("/structureRules/deleteStructureRules.do", map("select_rule_list", quote))));
        assertEquals(OK, code(call("/structureRules/deleteStructureRules.do", map("select_rule_list", ruleId))));
        // Neither the rule nor its reference is left.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from dsn_structure_rules where rule_id in (?, ?)",
                Integer.class, ruleId, quote));
    }

    @Test
    void p8RuleParameters() throws Exception {
        assertEquals("100002", code(call("/structureRules/addStructureRules.do", map("rule_name", "r"))));
        assertEquals("100002", code(call("/structureRules/addSelectStructureRules.do", map("attr_node", "x" + run,
                "select_rule_list", "y"))));
        assertEquals("100002", code(call("/structureRules/updateStructureRules.do", map("node_no", "x" + run))));
        assertEquals("入参riskUuid为空", msg(call("/structureRules/queryRiskNonReferencedRules.do", map())));
    }
}
