package com.jalnerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evvivex.cache.CacheManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Base of the job tests: the started program (MariaDB, Redis), a session of the seeded admin
 * (verify codes off, so any non-empty code is taken), and JSON calls with the X-Auth-Token header.
 */
@SpringBootTest(classes = SipApplication.class, properties = "verify.code.enable=N")
@AutoConfigureMockMvc
public abstract class JobTest {

    public static final String ADMIN_ID = "admin";

    public static final String ADMIN_PWD = "admin123";

    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Cached per test instance. With JUnit's default per-method lifecycle, each test method logs
     * in once at most.
     */
    private String token;

    /** Logs in and returns the session token (a verify code still in Redis from an earlier request is dropped). */
    protected String login(String userId, String password) throws Exception {
        // With verify codes off, any non-empty code is taken, but a code still cached under this
        // key would be checked against "0000".
        CacheManager.remove("PC_IMG_CODE_" + userId);
        MvcResult r = mvc.perform(post("/user/userLogin4Pwd.controller").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(map("user_name", userId, "user_pwd", password, "verify_code", "0000"))))
                .andReturn();
        // The session comes back in the header, not the body. It is null when the header is
        // absent, and then adminToken logs in again on the next call.
        return r.getResponse().getHeader("X-Auth-Token");
    }

    /** POSTs the body as JSON in the admin's session and returns the answer's JSON. */
    protected JsonNode call(String url, Object body) throws Exception {
        return call(adminToken(), url, body);
    }

    private String adminToken() throws Exception {
        // Logs in lazily, so tests that only use their own token never open the admin session.
        if (token == null) {
            token = login(ADMIN_ID, ADMIN_PWD);
        }
        return token;
    }

    protected JsonNode call(String session, String url, Object body) throws Exception {
        // A null session still sends the header, empty. A null body is sent as "{}", not as an
        // empty request.
        MvcResult r = mvc.perform(post(url).header("X-Auth-Token", session == null ? "" : session)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body == null ? map() : body)))
                .andReturn();
        // Decoded as UTF-8 explicitly: the answers carry Chinese messages, and the mock response
        // would otherwise use its default charset.
        return JSON.readTree(r.getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** The answer's transResult.code ("000000" is success). */
    protected static String code(JsonNode answer) {
        // path/asText never return null here; a missing field gives "".
        return answer.path("transResult").path("code").asText();
    }

    /** The first node of the type in an answer's data list (a tree), or a missing node. */
    protected static JsonNode node(JsonNode answer, String nodeType) {
        // Iterating a missing "data" yields nothing, so an answer without data falls through.
        for (JsonNode n : answer.path("data")) {
            if (nodeType.equals(n.path("node_type").asText())) {
                return n;
            }
        }
        // path(-1) is never an element, so this is always a missing node. Callers chaining
        // path(...).asText() then get "" instead of a NullPointerException.
        return answer.path("data").path(-1);
    }

    /** A template product made by /prd/doTemplateAdd.do: its product uuid (its prd_detail node). */
    protected String newTemplate(String name) throws Exception {
        // The template's prd_detail node number is the product uuid.
        return node(call("/prd/doTemplateAdd.do", map("product_name", name)), "prd_detail").path("node_no").asText();
    }

    /** A product copied from the template by /prd/doProductAdd4Template.do: its product uuid. */
    protected String newProduct(String templateUuid, String name) throws Exception {
        return call("/prd/doProductAdd4Template.do", map("product_uuid", templateUuid, "product_name", name))
                .path("defmap").path("node_no").asText();
    }

    /**
     * A main risk of the risk template product (riskTemplate), made by /prd/doRiskAdd4Template.do from
     * a new template with one main risk node of that name: its risk uuid (its n_risk_detail node).
     */
    protected String newMainRisk(String name) throws Exception {
        JsonNode tree = call("/prd/doTemplateAdd.do", map("product_name", name));
        String template = node(tree, "prd_detail").path("node_no").asText();
        JsonNode nRisk = node(tree, "n_risk");
        // The main_risks node must exist under n_risk before doRiskAdd4Template with add_type "M"
        // can make the risk.
        call("/structureManager/addStructureTreeNode.do", map("node_no", nRisk.path("node_no").asText(), "node_seq",
                nRisk.path("node_seq").asText(), "node_type", "main_risks", "node_name", name));
        call("/prd/doRiskAdd4Template.do", map("product_uuid", template, "add_type", "M"));
        // queryForObject throws unless the template owns exactly one risk.
        return jdbcTemplate.queryForObject("select risk_uuid from sip_risks where template_product_uuid = ?", String.class,
                template);
    }

    /** Adds the main risk to the product by /doAddProductRiskRelation.do. */
    protected JsonNode addMainRisk(String productUuid, String riskUuid) throws Exception {
        return call("/doAddProductRiskRelation.do", map("product_uuid", productUuid, "risk_list",
                List.of(map("risk_uuid", riskUuid))));
    }

    /**
     * An attribute stored in table.field under the node, by the design tree (/tree/doRiskAttibuteAddNew.do);
     * its attr_no and attr_name are field + suffix.
     */
    protected void attr(String nodeNo, String table, String field, String suffix) throws Exception {
        // limit 1 takes one node_seq even if the node number appears in more than one row.
        String seq = jdbcTemplate.queryForObject("select node_seq from dsn_structure where node_no = ? limit 1", String.class, nodeNo);
        assertEquals("000000", code(call("/tree/doRiskAttibuteAddNew.do", map("node_no", nodeNo, "node_seq", seq,
                "node_type", "attr_detail", "node_name", field, "attr_name", field + suffix, "attr_no", field + suffix,
                "ui_type", "text", "not_null", "N", "stored_tab", table, "stored_field", field))));
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate. An odd count throws on the missing last value, a non-String
        // key fails the cast, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** The risk's folder of the type (n_rule, n_rate, ...): a child of the risk node above the risk uuid. */
    protected JsonNode riskFolder(String riskUuid, String nodeType) throws Exception {
        // Stays "" when no listed risk has this uuid; the tree is then asked for an empty node
        // number.
        String riskNode = "";
        String name = jdbcTemplate.queryForObject("select risk_name from sip_risks where risk_uuid = ?", String.class, riskUuid);
        // The page query goes by name and may list other risks too, so the match is by uuid.
        for (JsonNode risk : call("/doMainRiskQueryPage.do", map("risk_name", name)).path("data")) {
            if (riskUuid.equals(risk.path("risk_uuid").asText())) {
                riskNode = risk.path("dsn_structure").path("node_no").asText();
            }
        }
        for (JsonNode n : call("/tree/goPublicTree.do", map("node_no", riskNode)).path("data")) {
            // Only direct children of the risk node count, not a same-typed node deeper in the
            // tree.
            if (nodeType.equals(n.path("node_type").asText()) && riskNode.equals(n.path("up_node").asText())) {
                return n;
            }
        }
        // Callers chain path(...) on the result, so a missing folder ends in a
        // NullPointerException.
        return null;
    }

    /**
     * A rate table of the risk (P9): a rate node in the risk's n_rate folder (/doRateSelfAddNew.do, the rate
     * code for riskNo), an attr4Rate attribute per input and output column (/tree/doRiskAttibuteAddNew.do),
     * its table made by /goRateDetail.do. Answers the node as /doRateListQuery.do lists it (node_no,
     * relate_tab, rate_code, ...).
     */
    protected JsonNode newRateTable(String riskUuid, String riskNo, String rateCode, List<String> inputs,
                                    List<String> outputs) throws Exception {
        JsonNode folder = riskFolder(riskUuid, "n_rate");
        call("/doRateSelfAddNew.do", map("node_no", folder.path("node_no").asText(), "node_seq",
                folder.path("node_seq").asText(), "node_type", "rate", "node_name", rateCode, "rate_code", rateCode,
                "rate_name", rateCode, "rate_order", "1", "risk_no", riskNo));
        JsonNode rate = null;
        // When several rates share the code, the last one listed wins. If none matches, rate stays
        // null and the next line throws.
        for (JsonNode r : call("/doRateListQuery.do", map("up_node_select", folder.path("node_no").asText())).path("data")) {
            if (rateCode.equals(r.path("rate_code").asText())) {
                rate = r;
            }
        }
        String rateNode = rate.path("node_no").asText();
        // The tree is read once; the input and output nodes are found in it before any column is
        // added.
        JsonNode tree = call("/tree/goPublicTree.do", map("node_no", rateNode));
        for (String attr : inputs) {
            addRateAttr(node(tree, "input"), attr, rateNode);
        }
        for (String attr : outputs) {
            addRateAttr(node(tree, "output"), attr, rateNode);
        }
        // Called only after all columns are added, so they are in place when the table is made.
        call("/goRateDetail.do", map("node_no", rateNode));
        return rate;
    }

    /**
     * Loads rows into the rate table as a user does: the table's import sheet from /downloadExcel.do, a
     * row per values (in the sheet's column order: inputs, then outputs), uploaded to the rate import
     * (/doFileUploader.do, rateServiceImpl.importAttribute). Answers the import's answer.
     */
    protected JsonNode loadRates(String table, List<List<String>> rows) throws Exception {
        byte[] sheet = mvc.perform(post("/downloadExcel.do").header("X-Auth-Token", adminToken())
                .contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(map("downloadService",
                        "rateServiceImpl.exportExcel", "tableName", table)))).andReturn().getResponse().getContentAsByteArray();
        ByteArrayOutputStream filled = new ByteArrayOutputStream();
        try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(sheet))) {
            Sheet first = book.getSheetAt(0);
            for (List<String> values : rows) {
                // Rows go below the last existing row, keeping the downloaded header in place.
                Row row = first.createRow(first.getLastRowNum() + 1);
                for (int i = 0; i < values.size(); i++) {
                    // Every cell is written as a string. Column i takes the i-th value, so values
                    // must follow the sheet's column order.
                    row.createCell(i).setCellValue(values.get(i));
                }
            }
            book.write(filled);
        }
        MvcResult r = mvc.perform(multipart("/doFileUploader.do").file(new MockMultipartFile("file", "rates.xlsx",
                "application/octet-stream", filled.toByteArray())).param("uploadService", "rateServiceImpl.importAttribute")
                .param("tableName", table).header("X-Auth-Token", adminToken())).andReturn();
        return JSON.readTree(r.getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** A rate column: an attr4Rate attribute under the rate's input or output node. */
    protected void addRateAttr(JsonNode side, String attrNo, String rateNode) throws Exception {
        // All columns share dsn_dynamic_data.field_1 and display order 1. The name carries the
        // rate node, so the same code gets a different name in each rate table.
        call("/tree/doRiskAttibuteAddNew.do", map("node_no", side.path("node_no").asText(), "node_seq",
                side.path("node_seq").asText(), "node_type", "attr4Rate", "node_name", attrNo, "attr_no", attrNo,
                "attr_name", attrNo + " " + rateNode, "ui_type", "text", "display_order", "1", "stored_tab",
                "dsn_dynamic_data", "stored_field", "field_1", "not_null", "N"));
    }
}
