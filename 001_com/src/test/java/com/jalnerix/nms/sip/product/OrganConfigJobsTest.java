/*
 * Checks the organ-level configuration endpoints: a save answers a batch id, the configuration
 * shows up in the list only after goLive sets it on sale, and a delete moves it into the history.
 * Saving again under the same batch replaces its organs, and bodies that lack a required field get
 * back a code and a message. Every test starts from a product with a unique name made through the
 * shared steps, and all listing goes through configs(), which also asserts that the call
 * succeeded.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** P12: organ-level product configuration. */
class OrganConfigJobsTest extends OrganConfigSteps {

    /**
     * Asserts the success code before returning the list, so a failed query fails the test here
     * rather than as an empty list.
     */
    private JsonNode configs(String url, String productUuid) throws Exception {
        JsonNode answer = call(url, map("product_uuid", productUuid));
        assertEquals("000000", code(answer));
        return answer.path("defmap").path("product_configuration_list");
    }

    @Test
    void configurationIsSavedListedOnceOnSaleAndKeptInTheHistoryAfterDelete() throws Exception {
        // nanoTime makes the product name unique, so that lists filtered by product see only this
        // test's rows.
        String product = product("机构配置" + System.nanoTime());
        String batch = saveOrganConfig(product, "1000000", "APP");
        // The batch id that comes back is 32 characters long.
        assertEquals(32, batch.length());
        // A configuration that has been saved but is not yet on sale is left out of the list.
        assertEquals(0, configs("/queryProductOrganConfig.do", product).size());

        goLive(batch);
        JsonNode list = configs("/queryProductOrganConfig.do", product);
        assertEquals(1, list.size());
        JsonNode c = list.get(0);
        assertEquals(batch, c.path("organ_prd_uuid").asText());
        assertEquals("示例总公司", c.path("organ_name").asText());
        assertEquals("个人渠道", c.path("channel_name").asText());
        assertEquals("产品已上架", c.path("data_flag_dec").asText());
        assertEquals("系统管理员", c.path("crt_user").asText());
        // The policy end date sent by organConfig comes back unchanged.
        assertEquals("2099-12-31 00:00:00", c.path("pol_end_date").asText());

        JsonNode del = call("/delProductOrganConfig.do", map("organ_prd_uuid", batch, "delivery_platform", "APP"));
        assertEquals("000000", code(del));
        // After the delete, the row is gone from the current list but remains in the history with
        // data_flag 0.
        assertEquals(0, configs("/queryProductOrganConfig.do", product).size());
        JsonNode history = configs("/queryProductOrganConfigHistory.do", product);
        assertEquals(1, history.size());
        assertEquals("0", history.get(0).path("data_flag").asText());

        JsonNode organs = call("/queryOrganDate.do", map());
        // The organ query is checked by searching the serialized data, so the position of the
        // organ in the list does not matter.
        assertTrue(organs.path("data").toString().contains("\"organ_id\":\"10100\""), organs.toString());
        assertTrue(organs.path("data").toString().contains("\"company_name\":\"北京分公司\""), organs.toString());
    }

    @Test
    void saveAgainUnderTheBatchReplacesItsOrgans() throws Exception {
        String product = product("机构配置" + System.nanoTime());
        // Two organ ids joined by # give two rows under one batch.
        String batch = saveOrganConfig(product, "1000000#1010000", "APP");
        goLive(batch);
        assertEquals(2, configs("/queryProductOrganConfig.do", product).size());

        Map<String, Object> again = organConfig(product, "1010000", "APP");
        // add_batch makes the save reuse the existing batch instead of creating a new one, and the
        // answer names that same batch.
        again.put("add_batch", batch);
        assertEquals(batch, call("/doProductOrganConfig.do", again).path("defmap").path("organ_prd_uuid").asText());
        goLive(batch);
        JsonNode list = configs("/queryProductOrganConfig.do", product);
        // Only the organ sent in the second save is left, so the save replaced the earlier organs
        // rather than adding to them.
        assertEquals(1, list.size());
        assertEquals("1010000", list.get(0).path("organ_id").asText());
    }

    @Test
    @SuppressWarnings("unchecked")
    void saveNeedsProductOrganPlatformAndChannel() throws Exception {
        String product = product("机构配置" + System.nanoTime());
        Map<String, Object> noProduct = organConfig("", "1000000", "APP");
        Map<String, Object> noPlatform = organConfig(product, "1000000", "");
        Map<String, Object> noOrgan = organConfig(product, "", "APP");
        Map<String, Object> noChannel = organConfig(product, "1000000", "APP");
        ((Map<String, Object>) noChannel.get("product_configuration")).put("channel_no", "");
        Map<String, Object> empty = organConfig(product, "1000000", "APP");
        empty.put("product_configuration", map());
        // Each pair of expected code and message lines up by index with the body at the same place
        // in bodies.
        String[][] cases = {{"100002", "product_uuid参数不能为空"}, {"100002", "delivery_platform参数不能为空"},
                {"100002", "organ_id参数不能为空"}, {"100002", "channel_no参数不能为空"}, {"200901", "请填写配置信息"}};
        Object[] bodies = {noProduct, noPlatform, noOrgan, noChannel, empty};
        for (int i = 0; i < bodies.length; i++) {
            JsonNode answer = call("/doProductOrganConfig.do", bodies[i]);
            assertEquals(cases[i][0], code(answer), answer.toString());
            assertEquals(cases[i][1], answer.path("transResult").path("msg").asText());
        }
    }
}
