/*
 * Tests job P16, which builds products from a partner server's data and syncs their sale dates,
 * through /official/release and /official/sale/date/sync. Before each test the partner server is
 * started on the port taken from the standin.partner property. The results are read straight from
 * sip_products, sip_product_risks, sip_risks and sip_risk_relation through the jdbcTemplate of
 * JobTest, so each check sees what the sync stored and not just what it answered.
 */
package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

import standin.PartnerServer;

/**
 * Job P16 (product factory sync) over HTTP against the factory stand-in, whose data file
 * standin/factory/GF0001.json holds one official product with a main and an additional risk.
 */
class FactoryJobsTest extends JobTest {

    /**
     * Only the port of the standin.partner URL is used.
     */
    @Autowired
    private Environment env;

    @BeforeEach
    void partner() {
        // Runs before every test, so each test can reach the partner server.
        PartnerServer.start(URI.create(env.getProperty("standin.partner")).getPort());
    }

    private Map<String, Object> product() {
        // Spring's queryForMap throws unless exactly one row matches, so this requires that
        // release created GF0001 and that product_no stays unique.
        return jdbcTemplate.queryForMap("select * from sip_products where product_no = 'GF0001'");
    }

    /** Risks linked to the product (main) or to its main risk (additional), by name. */
    private int linkedRisk(String sql, String name) {
        // sql must hold exactly one placeholder: the arguments are bound in order, name to
        // risk_name first and then product_uuid to the spliced subquery.
        return jdbcTemplate.queryForObject("select count(*) from sip_risks r where r.risk_name = ? and r.risk_uuid in (" + sql + ")",
                Integer.class, name, product().get("product_uuid"));
    }

    @Test
    void p16ReleaseBuildsTheProductFromTheFactory() throws Exception {
        // success comes back as a JSON boolean, which asText renders as "true".
        assertEquals("true", call("/official/release", map("productNo", "GF0001")).path("success").asText());
        Map<String, Object> product = product();
        assertEquals("官方康宁终身保险", product.get("product_name"));
        assertEquals("1", product.get("product_tip"));
        // Only the first ten characters are compared, so the check holds whether the column is
        // read as a date or a timestamp.
        assertEquals("2025-01-01", product.get("start_date").toString().substring(0, 10));
        // Subquery for the risks linked directly to the product; it has one placeholder for
        // product_uuid.
        String products = "select risk_uuid from sip_product_risks where product_uuid = ?";
        // The main risk must be linked to the product directly and carry min_age 18Y.
        assertEquals(1, linkedRisk(products + " and risk_uuid in (select risk_uuid from sip_risks where min_age = '18Y')",
                "康宁终身寿险"));
        // The additional risk is reached through an ADDED relation to one of the product's main
        // risks.
        assertEquals(1, linkedRisk("select risk_uuid from sip_risk_relation where relation_type = 'ADDED' and main_risk in ("
                + products + ")", "康宁附加意外险"));
        // the additional risk is stored under its own factory numbers
        assertEquals(map("risk_no", "1002", "policy_id", "GF0001A"), jdbcTemplate.queryForMap("select r.risk_no, r.policy_id"
                + " from sip_risks r join sip_risk_relation l on l.risk_uuid = r.risk_uuid where l.relation_type = 'ADDED'"
                + " and l.main_risk in (" + products + ")", product.get("product_uuid")));

        // a later answer for the same product with a risk of no type (standin/factory/GF0001B.json, test data): the
        // sync fails and the product keeps its risks
        assertEquals("险种主附类型不能为空", call("/official/release", map("productNo", "GF0001B")).path("errorMsg").asText());
        // After the failed sync, the main risk is still linked to the product.
        assertEquals(1, linkedRisk(products, "康宁终身寿险"));
    }

    @Test
    void p16SaleDateSync() throws Exception {
        // The release runs first so that the product and its risks exist; its answer is not
        // checked here.
        call("/official/release", map("productNo", "GF0001"));
        // There is no endDate; productId GF0001M is the policy_id under which the risks are
        // stored.
        Map<String, Object> official = map("officialCode", "GF0001", "beginDate", "2026-01-01", "retirementBeginDate",
                "2026-06-01", "productInfos", List.of(map("productId", "GF0001M")));
        JsonNode answer = call("/official/sale/date/sync", map("productNo", "GF0001", "messageBody", map("officialInfo", official)));
        assertEquals("true", answer.path("success").asText());
        Map<String, Object> product = product();
        assertEquals("2026-01-01", product.get("start_date").toString().substring(0, 10));
        // no end date: open-ended
        assertEquals("9999-12-31", product.get("end_date").toString().substring(0, 10));
        // retirementBeginDate lands in start_date_yl.
        assertEquals("2026-06-01", product.get("start_date_yl").toString().substring(0, 10));
        // its risks are matched by policy_id
        List<Object> starts = jdbcTemplate.queryForList("select distinct date(start_date) from sip_risks where policy_id = 'GF0001M'", Object.class);
        // Every risk with policy_id GF0001M ends up with the single new start date.
        assertEquals("[2026-01-01]", starts.toString());
    }

    @Test
    void factoryErrors() throws Exception {
        // A missing productNo is refused before the partner is asked.
        assertEquals("产品编码不能为空", call("/official/release", map()).path("errorMsg").asText());
        JsonNode unknown = call("/official/release", map("productNo", "GF9999"));
        // success is false when the partner has no data for the product.
        assertEquals("false", unknown.path("success").asText());
        assertEquals("产品工厂-产品信息查询为空", unknown.path("errorMsg").asText());
        assertEquals("产品编码不能为空", call("/official/sale/date/sync", map()).path("errorMsg").asText());
        JsonNode notOurs = call("/official/sale/date/sync", map("productNo", "GF9999", "messageBody", map("officialInfo",
                map("officialCode", "GF9999", "beginDate", "2026-01-01", "productInfos", List.of()))));
        // For a product the system does not hold, the sale-date sync still reports success, and
        // its errorMsg says so.
        assertEquals("true", notOurs.path("success").asText());
        assertEquals("系统不涉及此产品", notOurs.path("errorMsg").asText());
    }
}
