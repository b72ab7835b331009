/*
 * Checks publishing a product to channels, cancelling one channel, the publish list and history,
 * and putting a product on and off sale, all through the HTTP endpoints.
 * publishCancelListHistoryPutOnAndTakeOffSale runs the successful path in order, since cancel and
 * history need an earlier publish; publishRules and putawayNeedsRisksAndOrgans check the error
 * messages. Answers are checked by the code "000000" or by the message under transResult.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** P11: publish to channels, cancel, lists and history; put on sale and take off sale. */
class PublishJobsTest extends OrganConfigSteps {

    /**
     * Today's date in ISO form from the system clock; publish start dates before it are rejected,
     * as publishRules shows.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Publishes to a comma-separated list of channel numbers on the given platforms, with a fixed
     * end time far in the future.
     */
    private JsonNode publish(String product, String channels, String start, String platforms) throws Exception {
        return call("/publish.do", map("product_uuid", product, "channel_no", channels, "start_time", start,
                "end_time", "2099-12-31 00:00:00", "delivery_platform", platforms));
    }

    private static String msg(JsonNode answer) {
        return answer.path("transResult").path("msg").asText();
    }

    @Test
    void publishCancelListHistoryPutOnAndTakeOffSale() throws Exception {
        // The channel list's first entry is channel "1"; the tests below publish to channels "1"
        // and "2".
        JsonNode channels = call("/channelList.do", map());
        assertEquals("个人渠道", channels.path("data").get(0).path("enum_name").asText());
        assertEquals("1", channels.path("data").get(0).path("enum_code").asText());

        String product = product("发布产品" + System.nanoTime());
        assertEquals("000000", code(addMainRisk(product, newMainRisk("发布主险" + System.nanoTime()))));
        // Publishing to channels 1 and 2 on APP gives two rows in the publish list and two product
        // channel rows.
        assertEquals("000000", code(publish(product, "1,2", TODAY, "APP")));
        JsonNode list = call("/publishList.do", map("product_uuid", product));
        assertEquals(2, list.path("data").size());
        assertTrue(list.path("data").toString().contains("\"enum_name\":\"银保渠道\""));
        JsonNode rows = call("/doFindProductChannel.do", map("product_uuid", product));
        assertEquals(2, rows.path("data").size());
        assertEquals("APP", rows.path("data").get(0).path("delivery_platform").asText());
        assertTrue(rows.path("data").toString().contains("\"channel_name\":\"个人渠道\""));

        // Cancels channel 1 with a cancel date in the past; channel 2 stays published and channel
        // 1 moves to the history with that cancel date as its end date.
        assertEquals("000000", code(call("/cancelPublish.do", map("product_uuid", product, "channel_no", "1",
                "start_date", TODAY + " 00:00:00", "cancel_date", "2000-01-01 00:00:00", "delivery_platform", "APP"))));
        list = call("/publishList.do", map("product_uuid", product));
        assertEquals(1, list.path("data").size());
        assertEquals("2", list.path("data").get(0).path("channel_no").asText());
        JsonNode history = call("/publishHistoryList.do", map("product_uuid", product));
        assertEquals(1, history.path("data").size());
        assertEquals("个人渠道", history.path("data").get(0).path("enum_name").asText());
        assertEquals("2000-01-01 00:00:00", history.path("data").get(0).path("end_date").asText());

        // Putting on sale needs at least one organ and class in checkbox and a product that has
        // risks.
        JsonNode putaway = call("/doProductConfigPutaway.do", map("product_uuid", product, "start_date", TODAY,
                "end_date", "2099-12-31", "checkbox", List.of(map("organ_id", "10000", "class_id", "1"))));
        assertEquals("上架成功", msg(putaway));
        // After a putaway the state reads "putaway"; a product never put on sale reads "S", as the
        // last test shows.
        assertEquals("putaway", call("/goProductConfigPutaway.do", map("product_uuid", product)).path("defmap").path("state").asText());
        // Taking off sale only answers; it changes nothing.
        assertEquals("下架成功", msg(call("/doSoldProduct.do", map("product_uuid", product,
                "checkbox", List.of(map("prd_organ_uuid", "x"))))));
    }

    @Test
    void publishRules() throws Exception {
        String product = product("发布产品" + System.nanoTime());
        assertEquals("000000", code(publish(product, "1", TODAY, "APP")));
        // Publishing again to an already published channel is refused.
        assertEquals("该产品已经在选择的渠道中发布,请重新选择!", msg(publish(product, "1", TODAY, "APP")));
        // a conflict on one of the channels publishes none of them
        assertEquals("该产品已经在选择的渠道中发布,请重新选择!", msg(publish(product, "2,1", TODAY, "APP")));
        // Only the first publish's channel remains after the refused calls.
        assertEquals(1, call("/publishList.do", map("product_uuid", product)).path("data").size());
        // An empty channel list and an empty platform are each refused with their own message.
        assertEquals("产品渠道不能为空！", msg(publish(product, "", TODAY, "APP")));
        assertEquals("投放平台不能为空！", msg(publish(product, "1", TODAY, "")));
        // A start date a week before today is refused even on another platform.
        assertEquals("发布日期不能小于当前日期！", msg(publish(product, "1", LocalDate.now().minusDays(7).toString(), "WX")));
        // The publish list needs a product; a platform alone is refused.
        assertEquals("产品编码或者投放平台不能为空", msg(call("/publishList.do", map("delivery_platform", "APP"))));
    }

    @Test
    void putawayNeedsRisksAndOrgans() throws Exception {
        String product = product("上架产品" + System.nanoTime());
        // Refused before any organ check because the product has no risks yet.
        JsonNode noRisk = call("/doProductConfigPutaway.do", map("product_uuid", product,
                "checkbox", List.of(map("organ_id", "10000", "class_id", "1"))));
        assertEquals("该产品还未配置险种信息，请完成险种的配置再操作上架！", msg(noRisk));
        addMainRisk(product, newMainRisk("上架主险" + System.nanoTime()));
        // With a risk added, an empty organ list is refused next.
        assertEquals("选择的机构不能为空！", msg(call("/doProductConfigPutaway.do", map("product_uuid", product, "checkbox", List.of()))));
        assertEquals("S", call("/goProductConfigPutaway.do", map("product_uuid", product)).path("defmap").path("state").asText());
    }
}
