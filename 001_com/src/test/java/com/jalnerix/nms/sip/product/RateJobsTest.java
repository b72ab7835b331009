/*
 * Exercises the rate-table job end to end through its HTTP endpoints, then checks the guards
 * behind it. Each test makes its own main risk, named with the run suffix, and adds rate tables
 * under it. Results are checked two ways: by the endpoint replies, and directly in the database
 * through information_schema and row counts. That way the creation, renaming and dropping of the
 * physical table are seen, not just reported. p9RateTables takes one table through its whole life:
 * columns, rows, record edits, then the drop. The other two tests cover the validation messages
 * and how the table is rebuilt when its attributes change.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job P9 (rate tables) over HTTP, then the rules it rests on. */
class RateJobsTest extends JobTest {

    /**
     * Reply code for success; each code(...) of a reply is compared with it.
     */
    private static final String OK = "000000";

    /** Makes the risk codes of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * Counts matches in information_schema.tables for the current schema only (DATABASE()). So it
     * answers whether the physical table exists, whatever the endpoints report.
     */
    private boolean tableExists(String table) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() "
                + "AND table_name = ?", Integer.class, table) > 0;
    }

    /**
     * Every row of the table as /doRateDetail.do returns it with no filter and no paging. Its size
     * is compared with the rows just loaded or deleted.
     */
    private JsonNode rows(String table) throws Exception {
        return call("/doRateDetail.do", map("tableName", table)).path("data");
    }

    /**
     * The rates listed under a folder node. The tests read element 0 as the only rate in a fresh
     * folder.
     */
    private JsonNode listed(String folder) throws Exception {
        return call("/doRateListQuery.do", map("up_node_select", folder)).path("data");
    }

    @Test
    void p9RateTables() throws Exception {
        // The risk name and number carry the run suffix, so repeated runs do not trip the
        // one-code-per-risk rule.
        String risk = newMainRisk("费率险" + run);
        String riskNo = "R" + run;
        String folder = riskFolder(risk, "n_rate").path("node_no").asText();
        JsonNode rate = newRateTable(risk, riskNo, "F01", List.of("age", "sex"), List.of("rate"));
        String node = rate.path("node_no").asText();
        String table = rate.path("relate_tab").asText();
        // The physical name is dsn_rate_, then the risk number, then the rate code in lower case:
        // code "F01" with number R<run> gives dsn_rate_R<run>_f01.
        assertEquals("dsn_rate_" + riskNo + "_f01", table);
        assertTrue(tableExists(table));
        JsonNode detail = call("/goRateDetail.do", map("node_no", node)).path("defmap");
        List<String> columns = new ArrayList<>();
        // Each column is rendered as key/type, so one assertion checks both order and direction:
        // age and sex as inputs, rate as the output.
        detail.path("nodeList").forEach(c -> columns.add(c.path("nodeKey").asText() + "/" + c.path("nodeType").asText()));
        assertEquals(List.of("age/input", "sex/input", "rate/output"), columns);

        // rows: listed, filtered, paged, deleted, cleared
        assertEquals(OK, code(loadRates(table, List.of(List.of("30", "M", "2.5"), List.of("30", "F", "2.0"),
                List.of("50", "M", "6.0")))));
        assertEquals(3, rows(table).size());
        // A column value filters the rows: two of the three loaded rows have sex M.
        assertEquals(2, call("/doRateDetail.do", map("tableName", table, "sex", "M")).path("data").size());
        // Page 1 at two rows per page returns two rows, while recordsTotal still counts all three.
        JsonNode page = call("/doRateDetail.do", map("tableName", table, "nowPage", 1, "row4Page", 2));
        assertEquals(2, page.path("data").size());
        assertEquals(3, page.path("recordsTotal").asInt());
        // The serno of the single age-50 row is taken, so that exactly that row is deleted next.
        String fifty = call("/doRateDetail.do", map("tableName", table, "age", "50")).path("data").path(0).path("serno").asText();
        assertEquals(OK, code(call("/doAttrDel.do", map("tableName", table, "checkbox", List.of(map("serno", fifty))))));
        assertEquals(2, rows(table).size());
        assertEquals(OK, code(call("/clearRateRecord.do", map("tableName", table))));
        assertEquals(0, rows(table).size());
        // a value too long for its column: the import says its rows were not all stored
        assertEquals("部分数据导入失败！", loadRates(table, List.of(List.of("3".repeat(40), "M", "2.5")))
                .path("transResult").path("msg").asText());
        // the sheet comes from the rate export alone, not from another service a request names
        assertEquals("100000", code(call("/downloadExcel.do", map("downloadService", "commonServiceImp.findData",
                "table", "sip_risks", "key", "risk_uuid", "value", risk))));

        // the rate record: read for editing, saved by /doRateSelfAdd.do and /doAttrAdd.do
        assertEquals("F01", call("/goRateModify.do", map("node_no", node)).path("defmap").path("rate_code").asText());
        // Sent with the existing serno, the record is edited in place; the new name is then read
        // back from the folder's list.
        assertEquals(OK, code(call("/doRateSelfAdd.do", map("serno", rate.path("serno").asText(), "node_no", node,
                "rate_code", "F01", "rate_name", "年缴", "rate_order", "2", "biz_type", "费率编辑", "risk_no", riskNo))));
        assertEquals("年缴", listed(folder).path(0).path("rate_name").asText());
        // The serno is read again from the list rather than reused from the create reply.
        assertEquals(OK, code(call("/doAttrAdd.do", map("serno", listed(folder).path(0).path("serno").asText(),
                "node_no", node, "rate_code", "F01", "rate_name", "趸缴",
                "rate_order", "3", "biz_type", "费率编辑", "risk_no", riskNo))));
        assertEquals("趸缴", listed(folder).path(0).path("rate_name").asText());
        // Changing the name and order while keeping the code leaves the physical table as it was.
        assertTrue(tableExists(table));

        // drop a rate table: confirm, then delete the node it echoes
        JsonNode confirm = call("/goDropRateTables.do", map("node_no", node, "up_node", folder));
        // The confirm step only asks; the table must still exist after it.
        assertTrue(confirm.path("transResult").path("msg").asText().contains("确认删除"));
        assertTrue(tableExists(table));
        // The defmap echoed by the confirm reply is sent back unchanged as the delete request, so
        // the delete acts on exactly the node the confirmation named.
        assertEquals(OK, code(call("/doDelRateData.do", confirm.path("defmap"))));
        assertTrue(!tableExists(table));
        assertEquals(0, listed(folder).size());

        // several rate tables at once
        JsonNode second = newRateTable(risk, riskNo, "F02", List.of("age"), List.of("rate"));
        assertTrue(tableExists(second.path("relate_tab").asText()));
        // The batch delete takes a node_list of node_no/up_node pairs; one entry is enough to see
        // its table dropped and the folder emptied.
        assertEquals(OK, code(call("/doMultiDelRateData.do", map("node_list",
                List.of(map("node_no", second.path("node_no").asText(), "up_node", folder))))));
        assertTrue(!tableExists(second.path("relate_tab").asText()));
        assertEquals(0, listed(folder).size());

        // benefit indicators (the risk's n_benefit folder and its indicator nodes): confirm, then delete
        JsonNode benefit = riskFolder(risk, "n_benefit");
        String benefitNode = benefit.path("node_no").asText();
        // With flag 1 the endpoint only answers with a confirmation; the tree read that follows
        // shows the folder still holds its three nodes.
        assertTrue(call("/doDelTargeData.do", map("node_no", benefitNode, "flag", "1")).path("transResult").path("msg")
                .asText().contains("确认删除"));
        assertEquals(3, call("/tree/goPublicTree.do", map("node_no", benefitNode)).path("data").size());
        // Without the flag, the same endpoint deletes the folder and its nodes.
        assertEquals("利益演示指标删除成功", call("/doDelTargeData.do", map("node_no", benefitNode)).path("transResult")
                .path("msg").asText());
        assertEquals(0, call("/tree/goPublicTree.do", map("node_no", benefitNode)).path("data").size());
        assertNull(riskFolder(risk, "n_benefit"));
    }

    /**
     * Checks the guards on the rate record: name and code required, a code used once per risk,
     * only rate tables touched, and a renamed table when the code changes.
     */
    @Test
    void rateCodesAndTableNames() throws Exception {
        String risk = newMainRisk("费率规则险" + run);
        String riskNo = "S" + run;
        JsonNode folder = riskFolder(risk, "n_rate");
        JsonNode rate = newRateTable(risk, riskNo, "F01", List.of("age"), List.of("rate"));
        String node = rate.path("node_no").asText();
        String table = rate.path("relate_tab").asText();

        // a rate needs a name and a code; a code is used once per risk
        assertEquals("费率名称不能为空！", call("/doRateSelfAdd.do", map("node_no", node, "rate_code", "F01", "risk_no", riskNo))
                .path("transResult").path("msg").asText());
        assertEquals("费率编码不能为空！", call("/doRateSelfAdd.do", map("node_no", node, "rate_name", "x", "risk_no", riskNo))
                .path("transResult").path("msg").asText());
        // A second rate node in the same folder asks for code F01, which the table above already
        // holds, so it is refused.
        JsonNode again = call("/doRateSelfAddNew.do", map("node_no", folder.path("node_no").asText(), "node_seq",
                folder.path("node_seq").asText(), "node_type", "rate", "node_name", "F01", "rate_code", "F01",
                "rate_name", "F01", "risk_no", riskNo));
        assertEquals("费率编码已存在，不能重复", again.path("transResult").path("msg").asText());

        // only the tables of rate nodes are read, emptied or deleted from
        for (String url : List.of("/doRateDetail.do", "/clearRateRecord.do")) {
            assertEquals("费率表不存在！", call(url, map("tableName", "rms_user")).path("transResult").path("msg").asText());
        }
        assertEquals("删除失败！", call("/doAttrDel.do", map("tableName", "rms_user", "checkbox",
                List.of(map("serno", "rms_user_admin")))).path("transResult").path("msg").asText());
        // The row named in the refused delete is still in rms_user.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM rms_user WHERE serno = 'rms_user_admin'", Integer.class));

        // a new code renames the table and drops the old one
        assertEquals(OK, code(call("/doRateSelfAdd.do", map("serno", rate.path("serno").asText(), "node_no", node,
                "rate_code", "F09", "rate_name", "F09", "biz_type", "费率编辑", "risk_no", riskNo))));
        JsonNode renamed = call("/goRateDetail.do", map("node_no", node));
        assertEquals("dsn_rate_" + riskNo + "_f09", renamed.path("defmap").path("tableName").asText());
        assertTrue(!tableExists(table));
        assertTrue(tableExists("dsn_rate_" + riskNo + "_f09"));
    }

    /**
     * Checks that opening the detail page rebuilds the table from the node's attributes only when
     * those attributes have changed.
     */
    @Test
    void rateTableFollowsItsAttributes() throws Exception {
        String risk = newMainRisk("费率列险" + run);
        String riskNo = "T" + run;
        JsonNode rate = newRateTable(risk, riskNo, "F01", List.of("age"), List.of("rate"));
        String node = rate.path("node_no").asText();
        String table = rate.path("relate_tab").asText();
        // One row, age 30 and rate 2.5, matching the table's two columns.
        loadRates(table, List.of(List.of("30", "2.5")));

        // the same columns: the table and its rows stay
        assertEquals(OK, code(call("/goRateDetail.do", map("node_no", node))));
        assertEquals(1, rows(table).size());

        // a new column: the table is made again, empty
        JsonNode tree = call("/tree/goPublicTree.do", map("node_no", node));
        // A sex attribute is added to the input branch; the next detail call rebuilds the table
        // with a sex column, and its rows are gone.
        addRateAttr(node(tree, "input"), "sex", node);
        assertEquals(OK, code(call("/goRateDetail.do", map("node_no", node))));
        assertEquals(0, rows(table).size());
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? AND column_name = 'sex'", Integer.class, table));

        // an input and an output of the same code: refused
        addRateAttr(node(tree, "output"), "age", node);
        assertEquals("费率编码存在重复项", call("/goRateDetail.do", map("node_no", node)).path("transResult").path("msg").asText());

        // a rate node without a code yet
        JsonNode bare = call("/tree/doDefNodeAdd.do", map("node_no", riskFolder(risk, "n_rate").path("node_no").asText(),
                "node_seq", riskFolder(risk, "n_rate").path("node_seq").asText(), "node_type", "rate", "node_name", "新费率"));
        assertEquals("请先配置费率编码，并添加输入输出项！", call("/goRateDetail.do", map("node_no",
                bare.path("defmap").path("node_no").asText())).path("transResult").path("msg").asText());
    }
}
