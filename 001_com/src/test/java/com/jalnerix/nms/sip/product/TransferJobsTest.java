/*
 * Drives the product transfer endpoints: export to a zip, import, comparison with a zip, rule
 * transfer, a package sent to the grading platform, and directory creation. Export and import run
 * as asynchronous tasks recorded in sip_product_sync_task. The tests start them over HTTP and then
 * poll the task until it leaves state ING, waiting through at most 300 polls 100 ms apart. The
 * server's port is picked as a free one before the context starts, because the package transfer
 * posts back to this same program. Uploads are built as MockMvc multipart requests carrying the
 * admin's token, and results are checked in the database directly.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;
import com.jalnerix.SipApplication;
import com.evvivex.logger.Env;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

/**
 * Job P15 (export, import, compare, rule transfer, product package to the grading platform,
 * directories) over HTTP, then the rules it rests on. The program listens on a port of its own:
 * /transPrdPackageToGrandOp.do posts the package to it (gradedOpBasicUrl, on server.port).
 */
@SpringBootTest(classes = SipApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = "verify.code.enable=N")
class TransferJobsTest extends JobTest {

    /**
     * Reply code for success; each code(...) of a reply is compared with it.
     */
    private static final String OK = "000000";

    /** Makes the names of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * A socket bound to port 0 gets a free port from the system. The port is registered as
     * server.port, and the socket is closed when the try block ends, leaving the port for the
     * server, which listens on it under DEFINED_PORT.
     */
    @DynamicPropertySource
    static void port(DynamicPropertyRegistry registry) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            registry.add("server.port", () -> port);
        }
    }

    /**
     * Runs a query that yields a single integer; the tests pass COUNT(*) SQL with positional
     * arguments.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /** Posts the file as the multipart part, with the form fields, in a session of the admin. */
    private JsonNode upload(String url, String part, String fileName, byte[] content, String... fields) throws Exception {
        // The part is always sent as application/zip; only the file name and the bytes vary
        // between calls.
        MockMultipartHttpServletRequestBuilder request = multipart(url).file(new MockMultipartFile(part, fileName,
                "application/zip", content));
        // fields alternate name and value (fields[0] names fields[1]), so they must come in pairs;
        // an odd count fails on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            request.param(fields[i], fields[i + 1]);
        }
        // Each upload logs in again and sends the token as X-Auth-Token, since this request is
        // built here rather than through call.
        request.header("X-Auth-Token", login(ADMIN_ID, ADMIN_PWD));
        // The body is decoded as UTF-8 so that the Chinese messages compare equal.
        return JSON.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** The latest sync task of the type for the product once it has left state ING (/queryAsyncTask.do). */
    private JsonNode finished(String taskType, String product) throws Exception {
        // Up to 300 polls, 100 ms apart, about 30 seconds, before the test fails.
        for (int i = 0; i < 300; i++) {
            JsonNode task = call("/queryAsyncTask.do", map("task_type", taskType, "product_uuid", product)).path("defmap");
            // A missing task_state reads as ING, so a task not yet recorded keeps the loop
            // waiting.
            if (!task.path("task_state").asText("ING").equals("ING")) {
                return task;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(taskType + " task of " + product + " did not finish");
    }

    /** The products exported together by /exportProduct.do: their zip. */
    private Path export(String... products) throws Exception {
        // Each product becomes one checkbox entry inside downData.
        List<Map<String, Object>> checkbox = new ArrayList<>();
        for (String product : products) {
            checkbox.add(map("product_uuid", product));
        }
        assertEquals(OK, code(call("/exportProduct.do", map("downData", map("checkbox", checkbox)))));
        // The task is looked up by the first product only, although every listed product goes into
        // the one zip.
        JsonNode task = finished("EXP", products[0]);
        assertEquals("FINISH", task.path("task_state").asText());
        // zip_path is a file path on the server; the test opens it directly because it runs in the
        // same process as the server.
        return Path.of(task.path("zip_path").asText());
    }

    /**
     * Exports a product with a main risk and a loaded rate table, deletes the product and clears
     * the rates, then imports the zip and checks that both come back.
     */
    @Test
    void p15ExportImport() throws Exception {
        // a product with a main risk (risk no in lower case: its rate tables are read as dsn_rate_<risk no>_<code>)
        String riskNo = "e" + run;
        String risk = newMainRisk("导出险" + run);
        attr(risk, "sip_risks", "risk_no", run);
        Map<String, Object> riskNode = jdbcTemplate.queryForMap("select node_seq, up_node from dsn_structure where node_no = ?", risk);
        // saveRiskInfo sets the final risk number, "e" plus the run suffix, all lower case; the
        // rate table's name is built from it.
        assertEquals(OK, code(call("/saveRiskInfo.do", map("node_no", risk, "node_seq", riskNode.get("node_seq"), "up_node",
                riskNode.get("up_node"), "risk_no", riskNo, "risk_name", "导出险" + run, "is_main_risk", "M"))));
        JsonNode rate = newRateTable(risk, riskNo, "f01", List.of("age"), List.of("rate"));
        String table = rate.path("relate_tab").asText();
        loadRates(table, List.of(List.of("30", "2.5")));
        String product = newProduct(newTemplate("模" + run), "导出" + run);
        assertEquals(OK, code(addMainRisk(product, risk)));

        // the zip: the product's JSON and its rate workbook
        Path zip = export(product);
        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip.toFile())) {
            file.stream().forEach(e -> entries.add(e.getName()));
        }
        assertTrue(entries.contains(product + ".json"), entries.toString());
        // The workbook entry joins the table name, the product uuid and the rate node number with
        // hyphens.
        assertTrue(entries.contains(table + "-" + product + "-" + rate.path("node_no").asText() + ".xlsx"), entries.toString());

        // deleted through P4 and its rates cleared, the product comes back from the zip
        assertEquals(OK, code(call("/doProductConfigDel.do", map("checkbox", List.of(map("true_product_uuid", product))))));
        assertEquals(0, count("select count(*) from sip_products where product_uuid = ?", product));
        // The rates are cleared, so after the import the row can only have come from the workbook
        // in the zip.
        assertEquals(OK, code(call("/clearRateRecord.do", map("tableName", table))));
        byte[] content = Files.readAllBytes(zip);
        String imports = "select serno from sip_product_sync_task where task_type = 'IMP'";
        // The IMP task sernos are read before and after the upload; the one left over after
        // removeAll is the task this upload created.
        List<String> task = jdbcTemplate.queryForList(imports, String.class);
        // The md5 field is the hex MD5 of exactly the bytes uploaded.
        assertEquals(OK, code(upload("/importProduct.do", "file", "p.zip", content, "md5", DigestUtils.md5DigestAsHex(content))));
        List<String> tasks = jdbcTemplate.queryForList(imports, String.class);
        tasks.removeAll(task);
        String state = "select task_state from sip_product_sync_task where serno = ?";
        // Polls that task by serno, on the same bound of 300 polls at 100 ms.
        for (int i = 0; i < 300 && "ING".equals(jdbcTemplate.queryForObject(state, String.class, tasks.get(0))); i++) {
            Thread.sleep(100);
        }
        assertEquals("FINISH", jdbcTemplate.queryForObject(state, String.class, tasks.get(0)));
        assertEquals(1, count("select count(*) from sip_product_risks where product_uuid = ? and risk_uuid = ?", product, risk));
        // the rate rows, loaded on Spring's executor in the caller's name (the admin)
        assertEquals(List.of(Map.of("rate", "2.5", "crt_user", "evvivex")),
                jdbcTemplate.queryForList("select rate, crt_user from " + table + " where age = '30'"));
    }

    @Test
    void p15CompareProduct() throws Exception {
        String product = newProduct(newTemplate("模" + run), "比较" + run);
        // product_type is set to the run suffix before the export and changed to "2" after it, so
        // the zip holds the old value and the database the new.
        attr(product, "sip_products", "product_type", run);
        Path zip = export(product);
        assertEquals(OK, code(call("/product/saveProductDetails.do", map("current_node_no", product, "productDetail",
                map("product_uuid", product, "product_type", "2", "flag", "1")))));
        // the product's attribute product_type, changed since the export, is a modified (M) node of the diff tree
        JsonNode diff = upload("/compareProduct.do", "newFile", "p.zip", Files.readAllBytes(zip)).path("defmap");
        // The first child of the diff tree is the product; its last child is read as the node of
        // the product's own attributes.
        JsonNode detail = diff.path("diffTree").path("children").path(0);
        JsonNode info = detail.path("children").path(detail.path("children").size() - 1);
        assertEquals("INFO", info.path("tag").asText());
        assertEquals("M", info.path("status").asText());
        // The new side of the first diff entry holds the current JSON, with product_type "2".
        assertTrue(diff.path("diffData").path(0).path("new").asText().contains("\"product_type\":\"2\""));
    }

    @Test
    void compareTakesEachProductOfThePackage() throws Exception {
        String product = newProduct(newTemplate("模" + run), "比一" + run);
        String other = newProduct(newTemplate("模二" + run), "比二" + run);
        byte[] zip = Files.readAllBytes(export(product, other));
        // The diff tree has one entry per product in the package: two here.
        assertEquals(2, upload("/compareProduct.do", "newFile", "p.zip", zip).path("defmap").path("diffTree").size());
        // a product of the package that is no longer in this database
        assertEquals(OK, code(call("/doDelProduct.do", map("product_list", List.of(map("product_uuid", other))))));
        // With one product of the package deleted from the database, the comparison still answers
        // OK.
        assertEquals(OK, code(upload("/compareProduct.do", "newFile", "p.zip", zip)));
    }

    @Test
    void p15TransferRule() throws Exception {
        // a rule node (type rule) under an event node (init_rule) in a risk's rule folder, with its rule
        String risk = newMainRisk("规则险" + run);
        // The rule folder is the sibling of the risk node (same up_node) whose type is n_rule.
        Map<String, Object> folder = jdbcTemplate.queryForMap("select f.node_no, f.node_seq from dsn_structure d join dsn_structure f"
                + " on f.up_node = d.up_node and f.node_type = 'n_rule' where d.node_no = ?", risk);
        JsonNode event = call("/structureManager/addStructureTreeNode.do", map("node_no", folder.get("node_no"), "node_seq",
                folder.get("node_seq"), "node_type", "init_rule", "node_name", "初始化规则")).path("defmap");
        JsonNode ruleNode = call("/structureManager/addStructureTreeNode.do", map("node_no", event.path("node_no").asText(),
                "node_seq", event.path("node_seq").asText(), "node_type", "rule", "node_name", "年龄校验")).path("defmap");
        String ruleId = call("/saveRulesInfo.do", map("node_no", ruleNode.path("node_no").asText(), "rules", List.of(map(
                "rule_name", "年龄校验" + run, "status", "1", "schedule_order", 1)))).path("data").path(0).path("rule_id").asText();

        // After the call the rule hangs on the folder itself, with the risk and the event type
        // stored on it, and both intermediate nodes are gone.
        assertEquals(OK, code(call("/transferRule.do", map())));
        Map<String, Object> moved = jdbcTemplate.queryForMap("select * from dsn_structure_rules where rule_id = ?", ruleId);
        assertEquals(folder.get("node_no"), moved.get("node_no"));
        assertEquals(risk, moved.get("risk_uuid"));
        assertEquals("init_rule", moved.get("event_type"));
        assertEquals(folder.get("node_no"), jdbcTemplate.queryForObject("select relate_fk from dsn_rules where rule_id = ?", String.class, ruleId));
        assertEquals(0, count("select count(*) from dsn_structure where node_no in (?, ?)", event.path("node_no").asText(),
                ruleNode.path("node_no").asText()));
    }

    @Test
    void p15TransPrdPackageToGrandOp() throws Exception {
        String product = newProduct(newTemplate("模" + run), "转换" + run);
        String other = newProduct(newTemplate("模二" + run), "转换二" + run);
        // taskType IMP; both products go into one package, which the program posts to itself.
        assertEquals(OK, code(call("/transPrdPackageToGrandOp.do", map("downData", map("taskType", "IMP", "checkbox",
                List.of(map("product_uuid", product), map("product_uuid", other)))))));
        // the program received its own package of both products on /importProduct.do, in the caller's session
        assertEquals("FINISH", finished("IMP", other).path("task_state").asText());
    }

    @Test
    void twoProductsAreExportedInOneZip() throws Exception {
        String product = newProduct(newTemplate("模" + run), "导出一" + run);
        String other = newProduct(newTemplate("模二" + run), "导出二" + run);
        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(export(product, other).toFile())) {
            file.stream().forEach(e -> entries.add(e.getName()));
        }
        // Both products' JSON entries are in the one zip.
        assertTrue(entries.containsAll(List.of(product + ".json", other + ".json")), entries.toString());
    }

    @Test
    void p15CreateDir() throws Exception {
        // The directory lies inside the base directory given by Env, under a fresh run folder.
        Path dir = Path.of(Env.env().baseDir()).resolve(run).resolve("a");
        JsonNode made = call("/createDir.do", map("pathname", dir.toString())).path("defmap");
        // The first call creates it (isExist false, res true); the second finds it already there
        // (isExist true, res false).
        assertEquals("{\"isExist\":false,\"res\":true}", made.toString());
        assertTrue(Files.isDirectory(dir));
        assertEquals("{\"isExist\":true,\"res\":false}", call("/createDir.do", map("pathname", dir.toString())).path("defmap").toString());
        // a relative path is taken from the base directory; none is made outside it
        assertEquals(OK, code(call("/createDir.do", map("pathname", run + "/b"))));
        // The relative path run/b was resolved from the base directory, so b sits beside a.
        assertTrue(Files.isDirectory(dir.resolveSibling("b")));
        // A temporary directory lies outside the base directory; the request gets a code other
        // than OK and nothing is created there.
        Path outside = Files.createTempDirectory("sip").resolve(run);
        assertEquals("100000", code(call("/createDir.do", map("pathname", outside.toString()))));
        assertTrue(!Files.exists(outside));
    }

    @Test
    void importRefusesWhatIsNotTheIntactZip() throws Exception {
        // Three uploads are each refused: a wrong md5, a name that is not .zip, and empty content.
        // None of them records a task.
        String product = newProduct(newTemplate("模" + run), "残缺" + run);
        byte[] content = Files.readAllBytes(export(product));
        // "0" plus the run suffix is not the MD5 of the content.
        assertEquals("上传失败", upload("/importProduct.do", "file", "p.zip", content, "md5", "0" + run)
                .path("transResult").path("msg").asText());
        // A .txt name with no md5 field at all.
        assertEquals("上传失败", upload("/importProduct.do", "file", "p.txt", content).path("transResult").path("msg").asText());
        assertEquals("上传失败", upload("/importProduct.do", "file", "p.zip", new byte[0]).path("transResult").path("msg").asText());
        // No IMP task carries the product's name, so none of the three refused uploads started an
        // import.
        assertEquals(0, count("select count(*) from sip_product_sync_task where task_type = 'IMP' and task_name = ?", "残缺" + run));
    }
}
