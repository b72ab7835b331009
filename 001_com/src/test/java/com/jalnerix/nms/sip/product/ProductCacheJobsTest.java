package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvivex.cache.CacheManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

/** P13: product lists and details cached in Redis, read back, and evicted. */
class ProductCacheJobsTest extends OrganConfigSteps {

    private static final String ORGAN = "860101";

    private static boolean lists(JsonNode answer, String productUuid) {
        return answer.path("data").toString().contains("\"product_uuid\":\"" + productUuid + "\"");
    }

    @Test
    void productListIsCachedReadAndDeleted() throws Exception {
        String product = product("缓存年金" + System.nanoTime());
        String batch = saveOrganConfig(product, ORGAN, "APP");
        goLive(batch);
        assertEquals("000000", code(call("/saveProductListToRedis.do", map("organ_prd_uuid", batch))));
        String key = "prdList:APP:" + ORGAN + "1";
        assertTrue(CacheManager.<String>get(key).contains(product));

        JsonNode list = call("/queryProductListCache.do", map("organ_id", ORGAN, "channel_no", "1", "delivery_platform", "APP"));
        assertTrue(lists(list, product), list.toString());
        assertTrue(list.path("data").toString().contains("\"is_omnipotent\":\"N\""));
        JsonNode onSale = call("/queryProductRiskList.do", map("organ_id", ORGAN, "agent_cate", "01",
                "delivery_platform", "APP", "sort_mode", "shelfdate"));
        assertTrue(lists(onSale, product), onSale.toString());
        // The insure list keeps only products with a shelf_date, which no table holds.
        JsonNode insure = call(null, "/getProductList.json", map("delivery_platform", "APP", "nowPage", 1, "rows4Page", 10));
        assertEquals("000000", code(insure));
        assertFalse(lists(insure, product));

        JsonNode deleted = call("/deleteAllRedis.do", map("delType", "list"));
        assertTrue(deleted.path("defmap").path("keys[prdList*]").toString().contains(key));
        assertNull(CacheManager.get(key));
        assertFalse(lists(call("/queryProductListCache.do", map("organ_id", ORGAN, "channel_no", "1", "delivery_platform", "APP")), product));
    }

    @Test
    void productDetailIsCachedReadAndDeleted() throws Exception {
        String product = product("缓存年金" + System.nanoTime());
        String batch = saveOrganConfig(product, ORGAN, "APP");
        goLive(batch);
        JsonNode saved = call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        assertEquals("缓存产品险种信息成功", saved.path("transResult").path("msg").asText());
        String key = "prdDetail:APP:" + product + ":" + ORGAN + ":1:" + batch;
        assertTrue(CacheManager.<String>get(key).contains("organ tip"));

        JsonNode byBatch = call("/queryProductDetailFromRedis2.do", map("add_batch", batch, "delivery_platform", "APP"));
        assertEquals(product, byBatch.path("data").get(0).path("product_uuid").asText());
        assertEquals("organ tip", byBatch.path("data").get(0).path("product_tip").asText());
        JsonNode byOrgan = call("/queryProductDetailFromRedis3.do", map("organ_id", ORGAN, "channel_no", "1",
                "delivery_platform", "APP", "product_uuid", product));
        assertEquals(product, byOrgan.path("data").get(0).path("product_uuid").asText());

        JsonNode deleted = call("/deleteRedis.do", map("flag", "1", "product_code", product, "delivery_platform", "APP"));
        assertEquals("清理成功", deleted.path("transResult").path("msg").asText());
        assertNull(CacheManager.get(key));

        call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        assertEquals("000000", code(call("/deleteMultiRedis.do", map("delivery_platform", "APP",
                "reqList", List.of(map("flag", "1", "product_code", product))))));
        assertNull(CacheManager.get(key));

        call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        JsonNode all = call("/deleteAllRedis.do", map("delType", "detail"));
        assertTrue(all.path("defmap").path("keys[prdDetail*]").toString().contains(key));
        assertNull(CacheManager.get(key));
    }

    @Test
    void detailNeedsABatchOnSale() throws Exception {
        String product = product("缓存年金" + System.nanoTime());
        String batch = saveOrganConfig(product, ORGAN, "APP");
        JsonNode waiting = call("/saveProductDetailToRedis2.do", map("organ_prd_uuid", batch));
        assertEquals("此批次号对应的产品未上架，请检查", waiting.path("transResult").path("msg").asText());
        JsonNode noBatch = call("/queryProductDetailFromRedis2.do", map("add_batch", "nothing", "delivery_platform", "APP"));
        assertEquals("传入批次号有误，请核对！！！", noBatch.path("transResult").path("msg").asText());
        // From an organ with nothing on sale the search steps up to "86"; from organs longer than
        // four characters that step fails (substring of "86"), so a four-character organ is asked.
        JsonNode notOnSale = call("/queryProductDetailFromRedis3.do", map("organ_id", "8601", "channel_no", "1",
                "delivery_platform", "APP", "product_uuid", product));
        assertTrue(notOnSale.path("transResult").path("msg").asText().endsWith("未上架，请先上架！！！"), notOnSale.toString());
        JsonNode twoPlatforms = call("/queryProductDetailFromRedis2.do", map("add_batch", batch, "delivery_platform", "APP,WX"));
        assertEquals("投放平台传参有误，只支持一个投放平台传入", twoPlatforms.path("transResult").path("msg").asText());
    }
}
