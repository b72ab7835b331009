package com.jalnerix.nms.sip.product;

import com.jalnerix.JobTest;

import java.util.List;


/** Steps of publishing and organ-level configuration (P11, P12) that their tests and the cache tests (P13) share. */
abstract class OrganConfigSteps extends JobTest {

    /** A product made from a new template (P2). */
    protected String product(String name) throws Exception {
        // Each product gets its own template, named after it.
        return newProduct(newTemplate("模板" + name), name);
    }

    /** Saves a configuration of the product for the organs ("#"-joined) on channel 1; returns its batch. */
    protected String saveOrganConfig(String productUuid, String organs, String platform) throws Exception {
        // If the answer has no organ_prd_uuid, asText gives an empty string rather than null.
        return call("/doProductOrganConfig.do", organConfig(productUuid, organs, platform))
                .path("defmap").path("organ_prd_uuid").asText();
    }

    protected static java.util.Map<String, Object> organConfig(String productUuid, String organs, String platform) {
        // The sale and policy periods are wide enough to cover any run. The risk lists are empty,
        // and product_info sets the tip that the cache tests look for.
        return map("product_uuid", productUuid, "delivery_platform", platform,
                "product_configuration", map("organ_id", organs, "channel_no", "1",
                        "prp_start_date", "2020-01-01 00:00:00", "prp_end_date", "2099-12-31 00:00:00",
                        "pol_start_date", "2020-01-01 00:00:00", "pol_end_date", "2099-12-31 00:00:00"),
                "risk_configuration", List.of(), "risk_info", List.of(),
                "product_info", List.of(map("attr_no", "product_tip", "attr_value", "organ tip")));
    }

    /**
     * A saved configuration waits ("wait_ground") until the release outside this program puts it
     * on sale; nothing in the program sets is_enable ON, so the test does it in that one's stead.
     */
    protected void goLive(String batch) {
        // Updates every row of the batch, one per organ.
        jdbcTemplate.update("UPDATE sip_organ_products SET is_enable = 'ON' WHERE organ_prd_uuid = ?", batch);
    }
}
