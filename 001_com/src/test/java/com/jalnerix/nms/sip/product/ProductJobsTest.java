/*
 * Exercises product configuration over HTTP: templates, products and main risks built with the
 * JobTest helpers newTemplate, newProduct, newMainRisk, addMainRisk and attr, then listed, copied,
 * deleted, exported as SQL scripts and looked up through findData. Products live as nodes in
 * dsn_structure, where node_no is the key, up_node the parent and node_seq the dotted path from
 * the root, with their rows in sip_products, sip_risks and dsn_biz_attribute. The tests check
 * answers and those tables through jdbcTemplate. Names end in the run stamp so that reruns do not
 * clash, and p17 writes files under sqlPath and next to it.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;

/** Product core jobs P1-P4, P17, P18 over HTTP, then the rules they rest on. */
class ProductJobsTest extends JobTest {

    /**
     * Success code: each call that is meant to pass is checked by comparing code() of its answer
     * with this value.
     */
    private static final String OK = "000000";

    /** Makes the names of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * The root directory where the SQL script zips are looked up; p17 writes its own files under
     * it and in a sibling directory.
     */
    @Value("${sqlPath}")
    private String sqlPath;

    /**
     * Passes the run stamp as the fourth argument; as p3 shows, the attribute number stored for
     * field product_type then becomes "product_type" followed by the run stamp.
     */
    private void attr(String nodeNo, String table, String field) throws Exception {
        attr(nodeNo, table, field, run);
    }

    /**
     * The args are bound to the placeholders in order, and the count is read as an Integer.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    @Test
    void p1ListAndQuery() throws Exception {
        String name = "查" + run;
        String template = newTemplate("模" + run);
        String product = newProduct(template, name);
        String risk = newMainRisk("险" + run);
        assertEquals(OK, code(addMainRisk(product, risk)));
        // Attributes are attached for product_type and product_no before saveProductDetails fills
        // them with values.
        attr(product, "sip_products", "product_type");
        attr(product, "sip_products", "product_no");
        assertEquals(OK, code(call("/product/saveProductDetails.do", map("current_node_no", product, "productDetail",
                map("product_uuid", product, "product_type", "1", "product_no", "PK" + run, "flag", "1")))));
        // The risk's node_seq and up_node are read back from dsn_structure because saveRiskInfo is
        // given them alongside the new risk_no.
        attr(risk, "sip_risks", "risk_no");
        Map<String, Object> riskNode = jdbcTemplate.queryForMap("select node_seq, up_node from dsn_structure where node_no = ?", risk);
        assertEquals(OK, code(call("/saveRiskInfo.do", map("node_no", risk, "node_seq", riskNode.get("node_seq"),
                "up_node", riskNode.get("up_node"), "risk_no", "RN" + run, "risk_name", "险" + run, "is_main_risk", "M"))));

        // true_product_uuid is the product's own uuid; is_master comes back as the label "否" for
        // the N that p2 checks.
        JsonNode row = call("/prd/doPrdQuery.do", map("product_name", name)).path("data").path(0);
        assertEquals(product, row.path("true_product_uuid").asText());
        assertEquals("否", row.path("is_master").asText());
        assertEquals(1, call("/prd/doProductConfigQuery.do", map("product_name", name)).path("data").size());
        assertTrue(call("/prd/doQueryPrdTemplate.do", null).path("data").toString().contains(template));
        // risk_template_detail, the template row that new main risks are linked to, is among the
        // parent products.
        assertTrue(call("/prd/doFindParentProduct.do", null).path("data").toString().contains("risk_template_detail"));
        // prd_node_no is the product's prd node, and the main risks' names are looked up through
        // it.
        assertEquals("险" + run, call("/prd/doQueryRisksName.do", map("node_no", row.path("prd_node_no").asText()))
                .path("defmap").path("main_risks_name").asText());
        JsonNode listed = call("/doProductListQuery.do", map("product_name", name)).path("data").path(0);
        // A product that has never been released comes back with the state "待发布".
        assertEquals("待发布", listed.path("product_state").asText());
        assertEquals(risk, listed.path("main_risk").path(0).path("risk_uuid").asText());
        JsonNode byUuid = call("/queryProductByNo.do", map("product_uuid", product)).path("defmap");
        assertEquals("1", byUuid.path("product_type").asText());
        assertEquals(risk, byUuid.path("risk").path(0).path("risk_uuid").asText());
        // Passing only the run stamp still finds the product whose risk is numbered RN followed by
        // the run stamp.
        JsonNode byNo = call("/queryProductListByNo.do", map("riskNos", run)).path("data").path(0);
        assertEquals(product, byNo.path("productData").path("product_uuid").asText());
        assertEquals(risk, byNo.path("risk").path(0).path("risk_uuid").asText());
        assertEquals(risk, call("/queryRiskInfo.do", map("riskNos", "RN" + run)).path("data").path(0).path("risk_uuid").asText());
        // Both answers are bare booleans rather than the usual wrapper: false here, because the
        // product was never released.
        assertEquals("false", call("/doProductChannelMessage.do", map("product_uuid", product)).asText());
        assertEquals("false", call("/queryPublishStateByRisk.do", map("risk_uuid", List.of(risk))).asText());
        JsonNode attrs = call("/prdManager/queryProductDetailInfo.do", map("product_uuid", product, "organ_id", "86",
                "channel_no", "1", "delivery_platform", "app")).path("data");
        // The product_no saved above comes back as one of the attribute field values.
        assertTrue(attrs.toString().contains("\"field_value\":\"PK" + run + "\""));
        // Adds a channel under channel_type in the sip dictionary so that doQueryChannel has a
        // known entry to list.
        call("/dic/addDic.do", map("enum_code", "c" + run, "enum_name", "渠道" + run, "up_enum", "channel_type", "enum_type", "sip"));
        assertTrue(call("/doQueryChannel.do", null).path("data").toString().contains("渠道" + run));
        // The n_accy_risks node is a sibling of the risk node, under the same up_node.
        Map<String, Object> accy = jdbcTemplate.queryForMap("select node_no, node_seq from dsn_structure where up_node = ? "
                + "and node_type = 'n_accy_risks'", riskNode.get("up_node"));
        // Adds an n_accy_detail node named "加费" under it; the answer is not checked.
        call("/structureManager/addStructureTreeNode.do", map("node_no", accy.get("node_no"), "node_seq",
                accy.get("node_seq"), "node_type", "n_accy_detail", "node_name", "加费"));
        assertEquals(OK, code(call("/doQueryRelation.do", map("node_no", accy.get("node_no"), "up_node", risk))));
        // With node_no and up_node given, the channel list still includes the new channel.
        assertTrue(call("/doQueryChannel.do", map("node_no", accy.get("node_no"), "up_node", risk)).path("data").toString()
                .contains("渠道" + run));
        // The shelf-on and shelf-off pages both carry the product's main risks.
        for (String url : new String[] {"/goProductConfigPutaway.do", "/goProductConfigUnderShelf.do"}) {
            JsonNode putaway = call(url, map("product_uuid", product)).path("defmap");
            assertEquals(risk, putaway.path("mainRisks").path(0).path("risk_uuid").asText());
        }
    }

    @Test
    void p1ProductNameRules() throws Exception {
        String name = "名" + run;
        newProduct(newTemplate("模" + run), name);
        assertEquals("该产品名已存在,请重新录入", call("/prd/doQueryProductName.do", map("product_name", name))
                .path("transResult").path("msg").asText());
        // The limit is counted in characters: 33 repeats of one character are refused, so 32 is
        // the most allowed.
        assertEquals("产品名称已超过32个字符，请重新录入", call("/prd/doQueryProductName.do",
                map("product_name", "长".repeat(33))).path("transResult").path("msg").asText());
        assertEquals(OK, code(call("/prd/doQueryProductName.do", map("product_name", "新" + run))));
    }

    @Test
    void p2CreateTemplateProductAndRisk() throws Exception {
        String template = newTemplate("模" + run);
        assertTrue(call("/prd/doQueryPrdTemplate.do", null).path("data").toString().contains(template));
        // Building a product from the template returns the new product's uuid as node_no.
        String product = call("/prd/doProductConfigAddition.do", map("product_uuid", template, "product_name", "产品" + run))
                .path("defmap").path("node_no").asText();
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from sip_products where product_uuid = ?", product);
        // Products made this way are not masters.
        assertEquals("N", row.get("is_master"));
        assertEquals("cp" + run, row.get("product_name_jianpin"));
        // For a product named 产品 followed by the run stamp "abc", the short form is "cpabc" and
        // the full pinyin is "chanpinabc": the Chinese part is romanized and the stamp is kept as
        // it is.
        assertEquals("chanpin" + run, row.get("product_name_pinyin"));
        // the product has its own prd, prd_detail and n_risk nodes, copied from the template's
        assertEquals(List.of("n_risk", "prd", "prd_detail"), jdbcTemplate.queryForList("select node_type from dsn_structure where "
                + "node_seq like (select concat(up_node, '%') from dsn_structure where node_no = ?) order by node_type",
                String.class, product));
        // The new product gets its own uuid instead of reusing the template's.
        assertNotEquals(template, product);

        String risk = newMainRisk("险" + run);
        assertEquals("M", jdbcTemplate.queryForObject("select is_main_risk from sip_risks where risk_uuid = ?", String.class, risk));
        // A new main risk is linked to the shared risk_template_detail row, not to any product.
        assertEquals(1, count("select count(*) from sip_product_risks where product_uuid = 'risk_template_detail' "
                + "and risk_uuid = ?", risk));
        // Its node sits in the tree under risk_template.risk_template_n_risk.
        assertTrue(jdbcTemplate.queryForObject("select node_seq from dsn_structure where node_no = ?", String.class, risk)
                .startsWith("risk_template.risk_template_n_risk."));
        assertEquals(OK, code(call("/prd/doRiskConfigAddition.do", map("product_uuid", template, "add_type", "S"))));
    }

    @Test
    void p2RiskAddNeedsTypeAndMainRisk() throws Exception {
        String template = newTemplate("模" + run);
        // The checks run in order: add_type first, then main_risk_uuid for A, then
        // accy_risks_node_no for A_W.
        assertEquals("入参新增类型为空", call("/prd/doRiskAdd4Template.do", map("product_uuid", template))
                .path("transResult").path("msg").asText());
        assertEquals("入参main_risk_uuid为空", call("/prd/doRiskAdd4Template.do", map("product_uuid", template,
                "add_type", "A")).path("transResult").path("msg").asText());
        assertEquals("入参选中的附加险节点accy_risks_node_no为空", call("/prd/doRiskAdd4Template.do", map("product_uuid",
                template, "add_type", "A_W", "main_risk_node_no", "x")).path("transResult").path("msg").asText());
    }

    @Test
    void p3CopyProduct() throws Exception {
        String source = newProduct(newTemplate("模" + run), "源" + run);
        attr(source, "sip_products", "product_type");
        // An empty risk_list is sent; the copy's uuid comes back as node_no.
        String copy = call("/doProductConfigCopy.do", map("product_uuid", source, "product_name", "复" + run,
                "risk_list", map())).path("defmap").path("node_no").asText();
        assertEquals("复" + run, jdbcTemplate.queryForObject("select product_name from sip_products where product_uuid = ?",
                String.class, copy));
        String attrSql = "select attr_no from dsn_biz_attribute where biz_uuid in "
                + "(select node_no from dsn_structure where up_node = ? and node_type = 'attr_detail')";
        // The copy gets its own attribute node, holding the same attr_no as the source's.
        assertEquals(List.of("product_type" + run), jdbcTemplate.queryForList(attrSql, String.class, copy));
        assertEquals(List.of("product_type" + run), jdbcTemplate.queryForList(attrSql, String.class, source));
        // No node_no appears in both trees, so the copy's nodes are new and not shared; the
        // trailing "." stops prefix X. from also matching a sibling such as X1.
        assertEquals(0, count("select count(*) from dsn_structure a, dsn_structure b where a.node_no = b.node_no "
                + "and a.node_seq like concat(?, '%') and b.node_seq like concat(?, '%')", prdNode(source) + ".", prdNode(copy) + "."));
    }

    /** The product's prd node (the parent of its prd_detail node). */
    private String prdNode(String productUuid) {
        // The product's uuid is its prd_detail node_no, so the parent of that node is the
        // product's prd node.
        return jdbcTemplate.queryForObject("select up_node from dsn_structure where node_no = ?", String.class, productUuid);
    }

    @Test
    void p4DeleteProductConfig() throws Exception {
        String product = newProduct(newTemplate("模" + run), "删" + run);
        attr(product, "sip_products", "product_type");
        String risk = newMainRisk("险" + run);
        assertEquals(OK, code(addMainRisk(product, risk)));
        // a main risk of the product's own, with a rate table (/doRateSelfAddNew.do, /goRateDetail.do)
        Map<String, Object> nRisk = jdbcTemplate.queryForMap("select node_no, node_seq from dsn_structure where up_node = ? "
                + "and node_type = 'n_risk'", prdNode(product));
        // The new main_risks node under n_risk belongs to this product alone, unlike the template
        // risk added above.
        call("/structureManager/addStructureTreeNode.do", map("node_no", nRisk.get("node_no"), "node_seq",
                nRisk.get("node_seq"), "node_type", "main_risks", "node_name", "独" + run));
        // The n_rate node is found by the prefix of its main risk's node_seq.
        Map<String, Object> nRate = jdbcTemplate.queryForMap("select node_no, node_seq from dsn_structure where node_type = "
                + "'n_rate' and node_seq like concat(?, '%')", nRisk.get("node_seq"));
        // Saving the rate creates both a rate node and a physical rate table.
        assertEquals(OK, code(call("/doRateSelfAddNew.do", map("node_no", nRate.get("node_no"), "node_seq",
                nRate.get("node_seq"), "node_type", "rate", "node_name", "费率", "rate_code", "RC" + run, "rate_name", "费率",
                "risk_no", "r" + run, "biz_type", "费率编辑"))));
        // queryForObject needs exactly one row, so the rate node must be the only child of n_rate.
        String rate = jdbcTemplate.queryForObject("select node_no from dsn_structure where up_node = ?", String.class,
                nRate.get("node_no"));
        // goRateDetail reports the name of the rate table it created.
        String table = call("/goRateDetail.do", map("node_no", rate)).path("defmap").path("tableName").asText();
        // Looks the table up in information_schema, limited to the current database().
        String tableCount = "select count(*) from information_schema.tables where table_schema = database() and table_name = ?";
        assertEquals(1, count(tableCount, table));
        // a detail node with no attribute yet (/structureManager/addStructureTreeNode.do) goes too
        call("/structureManager/addStructureTreeNode.do", map("node_no", product, "node_seq", jdbcTemplate.queryForObject(
                "select node_seq from dsn_structure where node_no = ? limit 1", String.class, product), "node_type", "attr_detail",
                "node_name", "空" + run));
        // A product whose open_state is PART is refused, and the next line checks that its row is
        // still there.
        assertEquals("开放状态为部分销售和全部销售的产品不能删除", call("/doProductConfigDel.do", map("checkbox",
                List.of(map("true_product_uuid", product, "open_state", "PART")))).path("transResult").path("msg").asText());
        assertEquals(1, count("select count(*) from sip_products where product_uuid = ?", product));

        // Only true_product_uuid is sent here, so the open-state check does not stop the delete.
        assertEquals(OK, code(call("/doProductConfigDel.do", map("checkbox", List.of(map("true_product_uuid", product))))));
        assertEquals(0, count("select count(*) from sip_products where product_uuid = ?", product));
        assertEquals(0, count("select count(*) from dsn_structure where node_no = ? or up_node = ?", product, product));
        // The product_type attribute created for this run is removed along with the product.
        assertEquals(0, count("select count(*) from dsn_biz_attribute where attr_no = ?", "product_type" + run));
        // the product's own risk and its rate table are gone; the main risk stays in the risk template,
        // which other products share
        assertEquals(0, count(tableCount, table));
        // The rate's rows in dsn_dynamic_data are removed along with its table.
        assertEquals(0, count("select count(*) from dsn_dynamic_data where relate_fk = ?", rate));
        assertEquals(1, count("select count(*) from sip_risks where risk_uuid = ?", risk));
    }

    @Test
    void p4DeleteProductOnceItsRisksAreCancelled() throws Exception {
        String product = newProduct(newTemplate("模" + run), "删" + run);
        // The prd path is read before the delete, because prdNode needs the product's node.
        String prdSeq = prdNode(product) + ".";
        String risk = newMainRisk("险" + run);
        assertEquals(OK, code(addMainRisk(product, risk)));
        List<Map<String, Object>> list = List.of(map("product_uuid", product, "product_name", "删" + run));
        // The refusal names the product and stops the delete while a main risk is still linked to
        // it.
        assertEquals("删" + run + "还有主险未取消关联，不可删除！", call("/doDelProduct.do", map("product_list", list))
                .path("transResult").path("msg").asText());

        // Cancelling the link first lets the same request succeed.
        assertEquals(OK, code(call("/doCancelProductRiskRelation.do", map("product_uuid", product, "risk_uuid", risk))));
        assertEquals(OK, code(call("/doDelProduct.do", map("product_list", list))));
        assertEquals(0, count("select count(*) from sip_products where product_uuid = ?", product));
        // Every node under the product's prd path is removed.
        assertEquals(0, count("select count(*) from dsn_structure where node_seq like concat(?, '%')", prdSeq));
    }

    @Test
    void p17DownloadSqlScript() throws Exception {
        // For product_uuid R and start_date "2024-01-02 10:20:30", the script is looked up at
        // sqlPath/2024/01/02/R_10-20-30.zip: the date becomes directories and the time uses
        // dashes.
        Path zip = Path.of(sqlPath, "2024", "01", "02", run + "_10-20-30.zip");
        Files.createDirectories(zip.getParent());
        Files.write(zip, ("zip of " + run).getBytes());
        Map<String, Object> ask = map("product_uuid", run, "start_date", "2024-01-02 10:20:30");
        assertEquals(OK, code(call("/prepareDoDownloadSql.do", ask)));
        // The download returns the file's exact bytes.
        assertArrayEquals(Files.readAllBytes(zip), download(ask));

        // a script outside sqlPath is refused, though it exists
        Path outside = Path.of(sqlPath + "x", run + "_10-20-30.zip");
        // A real file sits in the sibling directory sqlPath + "x", so a refusal can only come from
        // the path check and not from a missing file.
        Files.createDirectories(outside.getParent());
        Files.write(outside, "secret".getBytes());
        // The leading "../" steps resolve the file name to that sibling directory, outside
        // sqlPath.
        Map<String, Object> escape = map("product_uuid", "../../../../" + Path.of(sqlPath).getFileName() + "x/" + run,
                "start_date", "2024-01-02 10:20:30");
        assertEquals("100000", code(call("/prepareDoDownloadSql.do", escape)));
        // The download then returns an empty body.
        assertEquals(0, download(escape).length);
    }

    private byte[] download(Map<String, Object> body) throws Exception {
        // Posts through MockMvc directly with a fresh admin token in X-Auth-Token, since the
        // answer is raw file bytes and not JSON.
        return mvc.perform(post("/doDownloadSql.do").header("X-Auth-Token", login(ADMIN_ID, ADMIN_PWD))
                .contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body)))
                .andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void p18FindDataServedFromRedisTheSecondTime() throws Exception {
        String product = newProduct(newTemplate("模" + run), "找" + run);
        Map<String, Object> ask = map("table", "sip_products", "key", "product_uuid", "value", product,
                "return_key", "product_name");
        // The first lookup reads product_name for the product's row.
        assertEquals("找" + run, call("/common/findData.serv", ask).path("defmap").path("return_value").asText());
        assertEquals(OK, code(call("/doDelProduct.do", map("product_list", List.of(map("product_uuid", product))))));
        assertEquals(0, count("select count(*) from sip_products where product_uuid = ?", product));
        // The row is gone, yet the second lookup still returns the name, so it is served from what
        // the first lookup stored rather than from the table.
        assertEquals("找" + run, call("/common/findData.serv", ask).path("defmap").path("return_value").asText());

        // An unknown table is refused with a message rather than a database error.
        assertEquals("数据表不存在错误", call("/common/findData.serv", map("table", "no_table", "key", "a", "value", "b"))
                .path("transResult").path("msg").asText());
        // A key holding a comma is refused as a wrong parameter.
        assertEquals("参数传入错误", call("/common/findData.serv", map("table", "sip_products", "key", "a,b", "value", "b"))
                .path("transResult").path("msg").asText());
        // only the product's own tables: not the users'
        assertEquals("数据表不存在错误", call("/common/findData.serv", map("table", "rms_user", "key", "user_id", "value", ADMIN_ID))
                .path("transResult").path("msg").asText());
    }
}
