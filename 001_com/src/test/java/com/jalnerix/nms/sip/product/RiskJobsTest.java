/*
 * Checks over HTTP linking main risks to products and additional risks to main risks, cancelling
 * and deleting those links and risks, and maintaining and querying risk details. The tests work on
 * dsn_structure rows directly: a risk's uuid is the node_no of its detail node, whose up_node is
 * the risk node, and a linked risk's risk node also appears again under the product or the other
 * main risk. After each endpoint call the tests count rows in sip_product_risks,
 * sip_risk_relation, sip_risks and dsn_structure to show what was added or removed. Every test
 * builds its own template, product and risks with names ending in the run suffix.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Product-risk and risk-risk relations (P5) and risk maintenance (P6) over HTTP, then their rules. */
class RiskJobsTest extends JobTest {

    /**
     * The answer code of a successful call.
     */
    private static final String OK = "000000";

    /** Makes the names of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * count(*) always returns one row, so the Integer is never null when it is unboxed.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * The where clause is appended to the query; queryForMap throws unless exactly one row
     * matches, so each condition must single out one node.
     */
    private Map<String, Object> node(String where, Object... args) {
        return jdbcTemplate.queryForMap("select node_no, node_seq, serno, up_node from dsn_structure where " + where, args);
    }

    private static String msg(JsonNode answer) {
        return answer.path("transResult").path("msg").asText();
    }

    /**
     * An additional risk under the main risk in the risk template (/prd/doRiskAdd4Template.do, type A,
     * from a new template whose main risk holds one accy_risks node): its risk uuid.
     */
    private String newAccyRisk(String mainRisk) throws Exception {
        // Builds a new template, adds a main_risks node under its n_risk node, an accy_risks node
        // under that node's n_accy_risks child, and then adds an additional risk of type A under
        // the given main risk.
        JsonNode tree = call("/prd/doTemplateAdd.do", map("product_name", "附模" + run));
        String template = node(tree, "prd_detail").path("node_no").asText();
        JsonNode nRisk = node(tree, "n_risk");
        JsonNode main = call("/structureManager/addStructureTreeNode.do", map("node_no", nRisk.path("node_no").asText(),
                "node_seq", nRisk.path("node_seq").asText(), "node_type", "main_risks", "node_name", "主")).path("defmap");
        // The new main_risks node gets an n_accy_risks child, which is the parent the accy_risks
        // node needs.
        Map<String, Object> nAccy = node("up_node = ? and node_type = 'n_accy_risks'", main.path("node_no").asText());
        call("/structureManager/addStructureTreeNode.do", map("node_no", nAccy.get("node_no"), "node_seq",
                nAccy.get("node_seq"), "node_type", "accy_risks", "node_name", "附" + run));
        // main_risk_node_no is the main risk's risk node, the up_node of its detail node; the
        // returned node_no is the new additional risk's uuid.
        return call("/prd/doRiskAdd4Template.do", map("product_uuid", template, "add_type", "A", "main_risk_node_no",
                node("node_no = ?", mainRisk).get("up_node"))).path("defmap").path("node_no").asText();
    }

    @Test
    void p5Relations() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        String risk = newMainRisk("主" + run);
        // The up_node of the risk's detail node is its risk node, the row that gets copied under
        // products.
        String riskNode = (String) node("node_no = ?", risk).get("up_node");
        String link = "select count(*) from sip_product_risks where product_uuid = ? and risk_uuid = ?";

        // product - main risk: a copy of the main risk node under the product's n_risk node, and the link
        assertEquals(OK, code(addMainRisk(product, risk)));
        assertEquals(1, count(link, product, risk));
        // Two rows with this node_no: the original in the risk template and the copy under the
        // product.
        assertEquals(2, count("select count(*) from dsn_structure where node_no = ?", riskNode));
        // Cancelling the relation removes both the link and the copy.
        assertEquals(OK, code(call("/doCancelProductRiskRelation.do", map("product_uuid", product, "risk_uuid", risk))));
        assertEquals(0, count(link, product, risk));
        assertEquals(1, count("select count(*) from dsn_structure where node_no = ?", riskNode));
        assertEquals(OK, code(addMainRisk(product, risk)));
        // The copy is the row whose node_seq does not start with "risk_template.".
        Map<String, Object> copy = node("node_no = ? and node_seq not like 'risk_template.%'", riskNode);
        // Deleting the copy by its node row has the same effect as cancelling the relation.
        assertEquals(OK, code(call("/doDelCancelRisks.do", copy)));
        assertEquals(0, count(link, product, risk));
        assertEquals(1, count("select count(*) from dsn_structure where node_no = ?", riskNode));

        // main risk - additional risk: the additional risk also under a second main risk, then cancelled there
        String accy = newAccyRisk(risk);
        String other = newMainRisk("主二" + run);
        String relation = "select count(*) from sip_risk_relation where main_risk = ? and risk_uuid = ? and relation_type = 'ADDED'";
        assertEquals(1, count(relation, risk, accy));
        // Linking with relation type n_accy_risks also stores an ADDED row.
        assertEquals(OK, code(call("/addRiskRelation.do", map("main_risk", other, "risk_list",
                List.of(map("risk_uuid", accy, "relation_type", "n_accy_risks"))))));
        assertEquals(1, count(relation, other, accy));
        String accyNode = (String) node("node_no = ?", accy).get("up_node");
        // The query looks for a copy of the additional risk's node whose parent hangs directly
        // under the second main risk's risk node.
        assertEquals(1, count("select count(*) from dsn_structure d, dsn_structure f where d.node_no = ? and d.up_node = f.node_no "
                + "and f.up_node = (select up_node from dsn_structure where node_no = ?)", accyNode, other));
        // Cancelling removes the relation and the copy, leaving the original node only.
        assertEquals(OK, code(call("/cancelRisksRelation.do", map("main_risk", other, "risk_uuid", accy,
                "relation_type", "n_accy_risks"))));
        assertEquals(0, count(relation, other, accy));
        assertEquals(1, count("select count(*) from dsn_structure where node_no = ?", accyNode));

        // deleting a risk that nothing else uses takes its nodes, its row and its link with it
        Map<String, Object> otherNode = node("node_no = (select up_node from dsn_structure where node_no = ?)", other);
        assertEquals(OK, code(call("/doDelRisks.do", otherNode)));
        // node_seq is a dotted path that starts with the parent's node_seq, so the prefix match
        // finds the node and everything under it.
        assertEquals(0, count("select count(*) from dsn_structure where node_seq like concat(?, '%')", otherNode.get("node_seq")));
        assertEquals(0, count("select count(*) from sip_risks where risk_uuid = ?", other));
        assertEquals(0, count("select count(*) from sip_product_risks where risk_uuid = ?", other));
    }

    @Test
    void p5RelationRules() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        String risk = newMainRisk("主" + run);
        // No risk in the request, so nothing is linked.
        assertEquals("请选择要添加的主险！", msg(call("/doAddProductRiskRelation.do", map("product_uuid", product))));
        assertEquals(OK, code(addMainRisk(product, risk)));
        // The second link is refused and the first stays the only one.
        assertEquals("该主险在产品下已存在，不可再次绑定！", msg(addMainRisk(product, risk)));
        assertEquals(1, count("select count(*) from sip_product_risks where product_uuid = ?", product));

        // a risk node that stands only in the risk template is not cancelled but deleted
        String accy = newAccyRisk(risk);
        assertEquals("险种所属的产品在发布状态中，不能取消关联！", msg(call("/cancelRisksRelation.do", map("main_risk", risk,
                "risk_uuid", accy, "relation_type", "n_accy_risks"))));
        assertEquals("险种所属的产品在发布状态中，不能取消关联！", msg(call("/doDelCancelRisks.do",
                node("node_no = (select up_node from dsn_structure where node_no = ?)", accy))));
        // a risk a product uses, or one with additional risks under it, is not deleted
        Map<String, Object> riskNode = node("node_no = (select up_node from dsn_structure where node_no = ?) "
                + "and node_seq like 'risk_template.%'", risk);
        // Refused while the product uses the risk.
        assertEquals("险种已被其他产品使用，不能进行删除险种操作，只能进行取消险种关系操作", msg(call("/doDelRisks.do", riskNode)));
        assertEquals(OK, code(call("/doCancelProductRiskRelation.do", map("product_uuid", product, "risk_uuid", risk))));
        // Once unlinked, the additional risk under it still blocks the delete.
        assertEquals("存在下级险种关联关系，请先删除或者取消下级关系之后再删除当前险种", msg(call("/doDelRisks.do", riskNode)));
        // Both risks are still in sip_risks after the refused calls.
        assertEquals(2, count("select count(*) from sip_risks where risk_uuid in (?, ?)", risk, accy));
    }

    @Test
    void p6Risks() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        String risk = newMainRisk("主" + run);
        Map<String, Object> detail = node("node_no = ?", risk);
        // The add form answers with the node it was opened for.
        assertEquals(risk, call("/goRiskAdd.do", map("node_no", risk)).path("defmap").path("node_no").asText());

        // risk details: an attribute stored in sip_risks, saved and read back
        assertEquals(OK, code(call("/tree/doRiskAttibuteAddNew.do", map("node_no", risk, "node_seq", detail.get("node_seq"),
                "node_type", "attr_detail", "node_name", "简称", "attr_name", "简称" + run, "attr_no", "short" + run,
                "ui_type", "text", "not_null", "N", "stored_tab", "sip_risks", "stored_field", "risk_short_name"))));
        assertEquals(OK, code(call("/saveRiskInfo.do", map("node_no", risk, "node_seq", detail.get("node_seq"), "up_node",
                detail.get("up_node"), "risk_name", "险" + run, "risk_no", "RN" + run, "risk_short_name", "简" + run,
                "is_main_risk", "M"))));
        // Both read endpoints answer with the saved short name as the first field value.
        assertEquals("简" + run, call("/goRiskInfo.do", map("node_no", risk)).path("defmap").path("data").path(0)
                .path("field_value").asText());
        assertEquals("简" + run, call("/riskManager/queryRiskInfo.do", map("node_no", risk)).path("data").path(0)
                .path("field_value").asText());
        // The name check takes the risk node as node_type: "false" for a name already used there,
        // "true" for a new one.
        assertEquals("false", call("/goValidateProductName.do", map("node_type", detail.get("up_node"), "node_name",
                "险" + run)).asText());
        assertEquals("true", call("/goValidateProductName.do", map("node_type", detail.get("up_node"), "node_name",
                "新" + run)).asText());

        // the queries
        String accy = newAccyRisk(risk);
        // Before the link the query finds the main risk by its number; after it the same query
        // returns nothing.
        assertEquals(List.of(risk), uuids(call("/doQueryMainRiskUnderProduct.do", map("risk", "RN" + run,
                "product_uuid", product, "is_main_risk", "M"))));
        assertEquals(OK, code(addMainRisk(product, risk)));
        assertEquals(List.of(), uuids(call("/doQueryMainRiskUnderProduct.do", map("risk", "RN" + run,
                "product_uuid", product, "is_main_risk", "M"))));
        assertEquals(List.of(risk), uuids(call("/doMainRiskQueryUnPage.do", map("product_uuid", product))));
        // The paged query lists the additional risk under accy_risk and the risk node under
        // dsn_structure.
        JsonNode page = call("/doMainRiskQueryPage.do", map("risk_no", "RN" + run)).path("data").path(0);
        assertEquals(accy, page.path("accy_risk").path(0).path("risk_uuid").asText());
        assertEquals(detail.get("up_node"), page.path("dsn_structure").path("node_no").asText());
        assertEquals(List.of(risk), uuids(call("/doRiskQueryPage.do", map("risk_no", "RN" + run))));
        // The additional risk is not listed when risk_uuid is the main risk's uuid, and is listed
        // when it is the run suffix.
        assertFalse(uuids(call("/doRiskQuery.do", map("risk", "", "risk_uuid", risk, "is_main_risk", "A"))).contains(accy));
        assertTrue(uuids(call("/doRiskQuery.do", map("risk", "", "risk_uuid", run, "is_main_risk", "A"))).contains(accy));
        // Asks for the detail tree of the main risk with its additional risk; the answer nests
        // riskInfo and accyRisk the same way.
        JsonNode tree = call("/riskManager/queryRiskDetailInfo.do", map("product_uuid", product, "organ_id", "86",
                "channel_no", "1", "delivery_platform", "app", "risk_configuration", List.of(map("risk_uuid", risk,
                        "added", List.of(map("risk_uuid", accy))))))
                .path("defmap").path("riskDetail").path(0);
        assertEquals("险" + run, tree.path("riskInfo").path("risk_name").asText());
        assertEquals(accy, tree.path("accyRisk").path(0).path("riskInfo").path("risk_uuid").asText());

        // the risk under another product's n_risk node (/doRiskAdd.do)
        String other = newProduct(newTemplate("模二" + run), "品二" + run);
        // The other product's n_risk node hangs under the same parent as that product's detail
        // node.
        Map<String, Object> nRisk = node("node_type = 'n_risk' and up_node = (select up_node from dsn_structure where node_no = ?)",
                other);
        assertEquals(OK, code(call("/doRiskAdd.do", map("node_no", nRisk.get("node_no"), "node_seq", nRisk.get("node_seq"),
                "rigthSelect", List.of(map("rigthSelect", risk))))));
        // The new row's node_seq is the n_risk node's node_seq plus the risk node plus ".", e.g.
        // "a.b." and "R" give "a.b.R.".
        assertEquals(1, count("select count(*) from dsn_structure where up_node = ? and node_no = ? and node_seq = ?",
                nRisk.get("node_no"), detail.get("up_node"), nRisk.get("node_seq") + (String) detail.get("up_node") + "."));
    }

    /**
     * Collects the risk_uuid of each row under data, in answer order; an answer without data gives
     * an empty list.
     */
    private static List<String> uuids(JsonNode answer) {
        List<String> list = new ArrayList<>();
        answer.path("data").forEach(row -> list.add(row.path("risk_uuid").asText()));
        return list;
    }

    @Test
    void p6DeleteRisk() throws Exception {
        String product = newProduct(newTemplate("模" + run), "品" + run);
        String risk = newMainRisk("主" + run);
        Map<String, Object> riskNode = node("node_no = (select up_node from dsn_structure where node_no = ?)", risk);
        // The request row names the risk node, its serno, the link table and the node's name.
        Map<String, Object> item = map("node_no", riskNode.get("node_no"), "serno", riskNode.get("serno"),
                "relate_tab", "sip_product_risks", "node_name", "主" + run);
        assertEquals(OK, code(addMainRisk(product, risk)));
        assertEquals("此主险已关联产品，不能删除！", msg(call("/doDelRisk.do", map("dsn_structure", List.of(item)))));
        assertEquals("请选择要删除的险种！", msg(call("/doDelRisk.do", map())));

        assertEquals(OK, code(call("/doCancelProductRiskRelation.do", map("product_uuid", product, "risk_uuid", risk))));
        assertEquals(OK, code(call("/doDelRisk.do", map("dsn_structure", List.of(item)))));
        assertEquals(0, count("select count(*) from dsn_structure where node_seq like concat(?, '%')", riskNode.get("node_seq")));
        assertEquals(0, count("select count(*) from sip_risks where risk_uuid = ?", risk));
        assertEquals(0, count("select count(*) from sip_product_risks where risk_uuid = ?", risk));
    }
}
