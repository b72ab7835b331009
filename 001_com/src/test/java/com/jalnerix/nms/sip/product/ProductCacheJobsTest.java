/*
 * Checks over HTTP that product lists and product details are written to the cache by the save
 * endpoints, read back by the query endpoints and removed by the three delete endpoints, looking
 * at the cache keys directly through CacheManager. Each test first builds a product (and its
 * risks), saves an organ configuration batch and puts that batch live with goLive, because the
 * detail save refuses a batch that is not on sale. The expected keys are assembled here from
 * platform, organ, channel, product and batch, so any change to the key layout must be matched in
 * these tests. Names carry System.nanoTime suffixes so runs against the same database do not
 * collide.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.evvivex.cache.CacheManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MvcResult;

/** P13: product lists and details cached in Redis, read back, and evicted. */
class ProductCacheJobsTest extends OrganConfigSteps {

    /** The head office of the product lists (the one /getProductList.json reads). */
    private static final String HEAD_OFFICE = "1000000";

    /**
     * The root organ of the details. Their searches step through organs two characters at a time
     * from or up to "86".
     */
    private static final String ROOT = "86";

    /**
     * True when the data part of the answer, as JSON text, holds a product_uuid field with exactly
     * this value; the closing quote is part of the search, so a uuid that is only a prefix of
     * another does not match.
     */
    private static boolean lists(JsonNode answer, String productUuid) {
        return answer.path("data").toString().contains("\"product_uuid\":\"" + productUuid + "\"");
    }

    /**
     * Flow: product with a shelf date, head-office batch on APP put live, list cached, then read
     * through three query endpoints, then all list keys deleted and the product no longer found.
     */
    @Test
    void productListIsCachedReadAndDeleted() throws Exception {
        // Base-36 text of nanoTime keeps the suffix short; it goes into the product name and makes
        // the shelf_date attribute's name unique in this run.
        String run = Long.toString(System.nanoTime(), 36);
        String product = product("缓存年金" + run);
        // The product needs a shelf_date field on its detail form before the save below can store
        // a shelf date for it.
        attr(product, "sip_products", "shelf_date", run);
        // The shelf date saved here lies inside the shelf date window that /getProductList.json is
        // queried with further down.
        assertEquals("000000", code(call("/product/saveProductDetails.do", map("current_node_no", product, "productDetail",
                map("product_uuid", product, "shelf_date", "2026-03-01", "flag", "1")))));
        String batch = saveOrganConfig(product, HEAD_OFFICE, "APP");
        goLive(batch);
        // Caches the list of the live batch; the batch must be on sale, which goLive above
        // ensures.
        assertEquals("000000", code(call("/saveProductListToRedis.do", map("organ_prd_uuid", batch))));
        // Platform, organ and channel are joined as "prdList:" + "APP:" + "1000000" + "1", giving
        // "prdList:APP:10000001"; organ and channel number run together without a separator.
        String key = "prdList:APP:" + HEAD_OFFICE + "1";
        assertTrue(CacheManager.<String>get(key).contains(product));

        // The list query takes organ, channel and platform, the same three parts that make up the
        // key above.
        JsonNode list = call("/queryProductListCache.do", map("organ_id", HEAD_OFFICE, "channel_no", "1", "delivery_platform", "APP"));
        assertTrue(lists(list, product), list.toString());
        assertTrue(list.path("data").toString().contains("\"is_omnipotent\":\"N\""));
        // The product must be listed under both sort modes, shelf date and sales volume.
        JsonNode onSale = call("/queryProductRiskList.do", map("organ_id", HEAD_OFFICE, "agent_cate", "01",
                "delivery_platform", "APP", "sort_mode", "shelfdate"));
        assertTrue(lists(onSale, product), onSale.toString());
        assertTrue(lists(call("/queryProductRiskList.do", map("organ_id", HEAD_OFFICE, "agent_cate", "01",
                "delivery_platform", "APP", "sort_mode", "salevolume")), product));
        // The insure list keeps annuity products with a shelf date, of the head office's list.
        JsonNode insure = call(null, "/getProductList.json", map("delivery_platform", "APP", "nowPage", 1, "rows4Page", 1000,
                "shelf_date_start", "2026-02-01", "shelf_date_end", "2026-03-31"));
        // With 1000 rows a page, the product turns up on page 1 even when earlier runs have left
        // many products in the window.
        assertTrue(lists(insure, product), insure.toString());
        assertTrue(insure.path("data").toString().contains("\"shelf_date\":\"2026-03-01\""));

        // Deleting with delType "list" reports the matched keys under defmap "keys[prdList*]";
        // after it the key is gone and the list query no longer returns the product, which shows
        // that query reads the cache.
        JsonNode deleted = call("/deleteAllRedis.do", map("delType", "list"));
        assertTrue(deleted.path("defmap").path("keys[prdList*]").toString().contains(key));
        assertNull(CacheManager.get(key));
        assertFalse(lists(call("/queryProductListCache.do", map("organ_id", HEAD_OFFICE, "channel_no", "1", "delivery_platform", "APP")), product));
    }

    /**
     * Flow: product with one main risk, batch for organ 86 on APP put live, details cached, read
     * by batch and by organ, then removed by each of the three delete endpoints in turn,
     * re-caching before each.
     */
    @Test
    void productDetailIsCachedReadAndDeleted() throws Exception {
        String product = product("缓存年金" + System.nanoTime());
        String risk = newMainRisk("缓存主险" + System.nanoTime());
        addMainRisk(product, risk);
        String batch = saveOrganConfig(product, ROOT, "APP");
        goLive(batch);
        // Caching succeeds only for a live batch; the success message is checked because this
        // endpoint's answer is tested by message here.
        JsonNode saved = call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        assertEquals("缓存产品险种信息成功", saved.path("transResult").path("msg").asText());
        // Platform, product, organ, channel and batch joined by colons, for example
        // "prdDetail:APP:" + product + ":86:1:" + batch.
        String key = "prdDetail:APP:" + product + ":" + ROOT + ":1:" + batch;
        // The cached JSON carries "organ tip", which the query below returns as the product_tip of
        // the product.
        assertTrue(CacheManager.<String>get(key).contains("organ tip"));

        JsonNode byBatch = call("/queryProductDetailFromRedis2.do", map("add_batch", batch, "delivery_platform", "APP"));
        assertEquals(product, byBatch.path("data").get(0).path("product_uuid").asText());
        assertEquals("organ tip", byBatch.path("data").get(0).path("product_tip").asText());
        // pol_policy_risk lists the product's risks; exactly the one main risk added above is
        // expected.
        JsonNode risks = byBatch.path("data").get(0).path("pol_policy_risk");
        assertEquals(1, risks.size());
        assertTrue(risks.toString().contains(risk), risks.toString());
        // Looks the details up by organ, channel, platform and product instead of by batch; organ
        // 86 is the batch's own organ.
        JsonNode byOrgan = call("/queryProductDetailFromRedis3.do", map("organ_id", ROOT, "channel_no", "1",
                "delivery_platform", "APP", "product_uuid", product));
        assertEquals(product, byOrgan.path("data").get(0).path("product_uuid").asText());
        // from an organ two levels down, the search walks up to the product's organ
        JsonNode byLowerOrgan = call("/queryProductDetailFromRedis3.do", map("organ_id", ROOT + "1101", "channel_no", "1",
                "delivery_platform", "APP", "product_uuid", product));
        // Organ "861101" is two two-character steps below "86", so the search walks up two levels
        // before it finds the cached product.
        assertEquals(product, byLowerOrgan.path("data").get(0).path("product_uuid").asText());

        // Deleting with flag "1" and the product's uuid as product_code clears that product's
        // detail key on the given platform.
        JsonNode deleted = call("/deleteRedis.do", map("flag", "1", "product_code", product, "delivery_platform", "APP"));
        assertEquals("清理成功", deleted.path("transResult").path("msg").asText());
        assertNull(CacheManager.get(key));

        // The details are cached again so the next delete endpoint has a key to remove.
        call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        // deleteMultiRedis takes the platform once and a list of the same flag and product_code
        // requests that deleteRedis takes singly.
        assertEquals("000000", code(call("/deleteMultiRedis.do", map("delivery_platform", "APP",
                "reqList", List.of(map("flag", "1", "product_code", product))))));
        assertNull(CacheManager.get(key));

        call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        // delType "detail" removes every key matching prdDetail*, and the matched keys come back
        // under defmap "keys[prdDetail*]".
        JsonNode all = call("/deleteAllRedis.do", map("delType", "detail"));
        assertTrue(all.path("defmap").path("keys[prdDetail*]").toString().contains(key));
        assertNull(CacheManager.get(key));
    }

    /** Saves field = value in the detail form of the node (product or risk), adding the form's attribute first. */
    private void saveDetail(String nodeNo, String table, String field, String value) throws Exception {
        // limit 1 because a node_no can stand in dsn_structure more than once, for example a risk
        // node copied under a product.
        Map<String, Object> node = jdbcTemplate.queryForMap("select node_seq, up_node from dsn_structure where node_no = ? limit 1", nodeNo);
        // The attribute's name and number are field + value, so a call with a new value adds a
        // distinct attribute instead of clashing with an earlier one.
        assertEquals("000000", code(call("/tree/doRiskAttibuteAddNew.do", map("node_no", nodeNo, "node_seq", node.get("node_seq"),
                "node_type", "attr_detail", "node_name", field, "attr_name", field + value, "attr_no", field + value,
                "ui_type", "text", "not_null", "N", "stored_tab", table, "stored_field", field))));
        // sip_products fields are stored through the product detail save; any other table goes
        // through saveRiskInfo, which also sets the risk's name to the value.
        JsonNode saved = table.equals("sip_products")
                ? call("/product/saveProductDetails.do", map("current_node_no", nodeNo, "productDetail",
                        map("product_uuid", nodeNo, field, value, "flag", "1")))
                : call("/saveRiskInfo.do", map("node_no", nodeNo, "node_seq", node.get("node_seq"), "up_node", node.get("up_node"),
                        field, value, "risk_name", value));
        assertEquals("000000", code(saved));
    }

    /**
     * The cached key of a product that has a product number uses that number, and deleting by the
     * number of a risk added to the main risk must clear the key of the main risk's product.
     */
    @Test
    void detailsOfAProductAreDeletedByTheNumberOfARiskAddedToItsMainRisk() throws Exception {
        String run = Long.toString(System.nanoTime(), 36);
        String product = product("险种缓存" + run);
        String main = newMainRisk("主险" + run);
        String added = newMainRisk("附加险" + run);
        addMainRisk(product, main);
        // Links the second risk to the main risk as an additional risk (n_accy_risks).
        assertEquals("000000", code(call("/addRiskRelation.do", map("main_risk", main,
                "risk_list", List.of(map("risk_uuid", added, "relation_type", "n_accy_risks"))))));
        // The cached details of a main risk's products are keyed by "PK" and the main risk's number.
        saveDetail(main, "sip_risks", "risk_no", "M" + run);
        // With run "abc", the main risk is numbered "Mabc", the additional risk "Aabc" and the
        // product "PKMabc", that is "PK" followed by the main risk's number.
        saveDetail(added, "sip_risks", "risk_no", "A" + run);
        saveDetail(product, "sip_products", "product_no", "PKM" + run);
        String batch = saveOrganConfig(product, ROOT, "eTong");
        goLive(batch);
        call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        // The product number replaces the uuid in the key, e.g. "prdDetail:eTong:PKMabc:86:1:" +
        // batch.
        String key = "prdDetail:eTong:PKM" + run + ":" + ROOT + ":1:" + batch;
        assertTrue(CacheManager.<String>get(key).contains(product));

        // Sent as a GET with risk_nos as query parameter and the admin's token in the X-Auth-Token
        // header; the body is decoded as UTF-8 explicitly so the message compares correctly.
        MvcResult r = mvc.perform(get("/delRiskCacheByNo.do").param("risk_nos", "A" + run)
                .header("X-Auth-Token", login(ADMIN_ID, ADMIN_PWD))).andReturn();
        assertEquals("成功", JSON.readTree(r.getResponse().getContentAsString(StandardCharsets.UTF_8)).path("transResult").path("msg").asText());
        assertNull(CacheManager.get(key));
    }

    /**
     * Rate tables of a product's main risks are cached by saveRateDetailToRedis and then queried
     * by rate number, risk number and input values.
     */
    @Test
    void rateTablesOfTheMainRisksAreCachedAndRead() throws Exception {
        String run = Long.toString(System.nanoTime(), 36);
        String product = product("费率缓存" + run);
        String risk = newMainRisk("费率主险" + run);
        addMainRisk(product, risk);
        String riskNo = "C" + run;
        // A rate table numbered F01 with inputs age and sex and output rate; the answer's
        // relate_tab names the table, which is also the cache hash key.
        String table = newRateTable(risk, riskNo, "F01", List.of("age", "sex"), List.of("rate")).path("relate_tab").asText();
        // Two rows: age 30 male 2.5, age 30 female 2.0.
        loadRates(table, List.of(List.of("30", "M", "2.5"), List.of("30", "F", "2.0")));

        assertEquals("000000", code(call("/saveRateDetailToRedis.do", map("product_uuid", product))));
        // The hash under the table's name keeps the input column names under "input", in their
        // order.
        assertEquals(List.of("age", "sex"), CacheManager.getHash(table, "input", List.class));
        // age 30 and sex F select the second row only, so one row with rate 2.0 comes back.
        JsonNode rows = call("/queryRateFromRedis.do", map("rate_no", "F01", "risk_no", riskNo, "age", "30", "sex", "F"));
        assertEquals(1, rows.path("data").size());
        assertEquals("2.0", rows.path("data").get(0).path("rate").asText());
    }

    /**
     * Error answers of the detail endpoints: a batch not yet live, an unknown batch, a product not
     * on sale and more than one platform.
     */
    @Test
    void detailNeedsABatchOnSale() throws Exception {
        String product = product("缓存年金" + System.nanoTime());
        // The batch is saved but goLive is not called, so it is not on sale.
        String batch = saveOrganConfig(product, ROOT, "APP");
        JsonNode waiting = call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        assertEquals("此批次号对应的产品未上架，请检查", waiting.path("transResult").path("msg").asText());
        JsonNode noBatch = call("/queryProductDetailFromRedis2.do", map("add_batch", "nothing", "delivery_platform", "APP"));
        assertEquals("传入批次号有误，请核对！！！", noBatch.path("transResult").path("msg").asText());
        JsonNode notOnSale = call("/queryProductDetailFromRedis3.do", map("organ_id", ROOT, "channel_no", "1",
                "delivery_platform", "APP", "product_uuid", product));
        // Only the end of this message is fixed, so the test checks the suffix.
        assertTrue(notOnSale.path("transResult").path("msg").asText().endsWith("未上架，请先上架！！！"), notOnSale.toString());
        // A comma-separated pair of platforms is rejected; the detail query accepts one platform
        // at a time.
        JsonNode twoPlatforms = call("/queryProductDetailFromRedis2.do", map("add_batch", batch, "delivery_platform", "APP,WX"));
        assertEquals("投放平台传参有误，只支持一个投放平台传入", twoPlatforms.path("transResult").path("msg").asText());
    }
}
