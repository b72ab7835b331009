package com.jalnerix.nms.sip.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.net.URI;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

import standin.PartnerServer;

/** Job P10 (premium calculation) over HTTP: fee rules over a rate table, and the partner calculator. */
class PremiumJobsTest extends JobTest {

    private static final String OK = "000000";

    /**
     * The fee rule: for an insured of 18 or more, cvr_amount/1000 * the rate of rate table F01 (looked up
     * by age and sex) into initial_premium; else 0.
     */
    private static final String FEE_RULE = "[{\"conditions\":{\"and\":[{\"fact\":\"age\",\"operator\":\">=\",\"value\":\"18\"}]},"
            + "\"onSuccess\":[{\"fact\":\"$prem.calcPremium(context, 'F01', 'cvr_amount/1000*rate', 'rate', 'initial_premium')\"}],"
            + "\"onFailure\":[{\"fact\":\"initial_premium\",\"operator\":\"=\",\"value\":\"0\"}]}]";

    /**
     * Base 36 of nanoTime keeps this run's risk names and codes apart from earlier runs' rows.
     */
    private final String run = Long.toString(System.nanoTime(), 36);

    @Autowired
    private Environment env;

    @BeforeEach
    void partner() {
        PartnerServer.start(URI.create(env.getProperty("standin.partner")).getPort());
    }

    /**
     * A main risk (P2) with rate table F01 (P9: age, sex → rate) holding rows for 30-year-olds, and the
     * fee rule used in the rear end (P8 links it to the risk's rule folder, D4 saves its text). Answers
     * the risk uuid; riskNo is the risk code the rate table is kept under.
     */
    private String pricedRisk(String riskNo) throws Exception {
        String risk = newMainRisk("保费险" + run);
        // relate_tab names the table the rows are loaded into. The rows give rate 2.5 for a
        // 30-year-old man and 2.0 for a woman, and no other age has a row.
        String table = newRateTable(risk, riskNo, "F01", List.of("age", "sex"), List.of("rate")).path("relate_tab").asText();
        loadRates(table, List.of(List.of("30", "M", "2.5"), List.of("30", "F", "2.0")));
        // The rule is linked under up_node of the risk's n_rule folder. Its text is saved at that
        // folder's node_no.
        String riskNode = riskFolder(risk, "n_rule").path("up_node").asText();
        JsonNode link = call("/structureRules/addStructureRules.do", map("attr_node", riskNode, "rule_name", "保费",
                "event_type", "fee_rule", "status", "1", "use_scene", "rearEnd", "risk_uuid", risk));
        // The rule id from the link ties the saved text to the linked rule.
        String ruleId = link.path("defmap").path("dsnStructureRules").path("rule_id").asText();
        assertEquals(OK, code(call("/saveRulesInfo.do", map("node_no", riskFolder(risk, "n_rule").path("node_no").asText(),
                "rules", List.of(map("rule_id", ruleId, "rule_name", "保费", "rule_info", FEE_RULE, "status", "1",
                        "use_scene", "rearEnd", "schedule_order", 1))))));
        return risk;
    }

    private static Map<String, Object> person(String age, String sex) {
        return map("age", age, "sex", sex);
    }

    /** /calc/premium.do for the insured and the policyholder, with the risks in bbr's riskMap. */
    private JsonNode premium(Map<String, Object> bbr, Map<String, Object> tbr, Object... risks) throws Exception {
        // Copies bbr, so adding riskMap leaves the caller's map as it was.
        Map<String, Object> insured = new LinkedHashMap<>(bbr);
        insured.put("riskMap", map("value", List.of(risks)));
        return call("/calc/premium.do", map("bbr", insured, "tbr", tbr));
    }

    private static String msg(JsonNode answer) {
        return answer.path("transResult").path("msg").asText();
    }

    @Test
    void p10Premium() throws Exception {
        String riskNo = "P" + run;
        String risk = pricedRisk(riskNo);
        // The premium is 100000 / 1000 * 2.5 = 250 for the man and 100000 / 1000 * 2.0 = 200 for
        // the woman. data holds one row per risk, then a row with totalPrem.
        Map<String, Object> main = map("risk_uuid", risk, "risk_code", riskNo, "cvr_amount", "100000", "polCode", "G");
        JsonNode man = premium(person("30", "M"), map(), main);
        assertEquals(OK, code(man));
        assertEquals(250.0, man.path("data").path(0).path("initial_premium").asDouble());
        assertEquals("250.0", man.path("data").path(1).path("totalPrem").asText());
        JsonNode woman = premium(person("30", "F"), map(), main);
        assertEquals(200.0, woman.path("data").path(0).path("initial_premium").asDouble());
        // no rate row for the insured: the calculator's failure message
        assertEquals("未查找到费率", msg(premium(person("40", "M"), map(), main)));
    }

    @Test
    void premiumRules() throws Exception {
        String riskNo = "Q" + run;
        String risk = pricedRisk(riskNo);
        Map<String, Object> main = map("risk_uuid", risk, "risk_code", riskNo, "cvr_amount", "100000",
                "policy_code", "M1", "polCode", "G");

        // the rule's condition fails: its onFailure action
        JsonNode child = premium(person("10", "M"), map(), main);
        assertEquals(OK, code(child));
        // Age 10 fails the age >= 18 condition, so onFailure sets initial_premium to 0.
        assertEquals(0, child.path("data").path(0).path("initial_premium").asInt());

        // a waiver is insured for the premium of the risk it waives (parent_node_seq ends with its
        // policy_code), priced with the insured's data, or the policyholder's for waiver_type TBR
        Map<String, Object> waiver = map("risk_uuid", risk, "risk_code", riskNo, "risk_type", "W", "parent_node_seq",
                "X,M1", "polCode", "G");
        Map<String, Object> tbrWaiver = new LinkedHashMap<>(waiver);
        tbrWaiver.put("waiver_type", "TBR");
        // The waiver's amount is the main risk's premium, 250. Priced with the insured man it is
        // 250 / 1000 * 2.5 = 0.625. The TBR waiver, priced with the policyholder woman, is 250 /
        // 1000 * 2.0 = 0.5. The total is 250 + 0.625 + 0.5 = 251.125, in the row after the three
        // risks.
        JsonNode priced = premium(person("30", "M"), person("30", "F"), main, waiver, tbrWaiver);
        assertEquals(OK, code(priced));
        JsonNode rows = priced.path("data");
        assertEquals(250.0, rows.path(1).path("cvr_amount").asDouble());
        assertEquals(0.625, rows.path(1).path("initial_premium").asDouble());
        assertEquals(0.5, rows.path(2).path("initial_premium").asDouble());
        assertEquals("251.125", rows.path(3).path("totalPrem").asText());

        // a risk without fee rules, a risk without its uuid
        String bare = newMainRisk("无规则险" + run);
        // Messages name the risk by its subPolName.
        assertEquals("险种A保费计算规则未配置", msg(premium(person("30", "M"), map(),
                map("risk_uuid", bare, "subPolName", "险种A"))));
        assertEquals("险种B的risk_uuid不能为空", msg(premium(person("30", "M"), map(), map("subPolName", "险种B"))));
    }

    @Test
    void p10PartnerCalculator() throws Exception {
        // A birthdate 30 years back keeps the insured at 30 on any run date.
        String thirty = LocalDate.now().minusYears(30).toString();
        Map<String, Object> main = map("policy_id", "PRM001", "is_main_risk", "M", "cvr_amount", "100000",
                "node_seq", "N0,PRM001", "polCode", "G");
        Map<String, Object> rider = map("policy_id", "PRM002", "is_main_risk", "A", "initial_premium", "60",
                "node_seq", "N0,PRM001,PRM002", "polCode", "G");
        Map<String, Object> tbr = map("party_uuid", "T" + run, "sex", "M", "birthdate", thirty);
        Map<String, Object> bbr = map("party_uuid", "B" + run, "sex", "F", "birthdate", thirty,
                "riskMap", map("value", List.of(main, rider)));

        // one insured: the premium of an amount, the amount of a premium, their sum
        JsonNode one = call("/calc/calcProductPremium.do", map("premium_flag", "2", "bbr", bbr, "tbr", tbr));
        assertEquals(OK, code(one));
        assertEquals(100.0, one.path("data").path(0).path("initial_premium").asDouble());
        assertEquals(120000, one.path("data").path(1).path("cvr_amount").asInt());
        assertEquals("160.0", one.path("data").path(2).path("totalPrem").asText());

        // the calculator finds no rate for either coverage: each of its messages
        Map<String, Object> old = new LinkedHashMap<>(bbr);
        // At 70 neither coverage has a rate. The code is 100000, msg names PRM001, and dtildMsg
        // names PRM002.
        old.put("birthdate", LocalDate.now().minusYears(70).toString());
        JsonNode refused = call("/calc/calcProductPremium.do", map("premium_flag", "2", "bbr", old, "tbr", tbr));
        assertEquals("100000", code(refused));
        assertTrue(msg(refused).contains("PRM001"));
        assertTrue(refused.path("dtildMsg").toString().contains("险种PRM002无适用费率"), refused.toString());

        // several insureds: each priced by its own age and gender
        Map<String, Object> second = map("party_uuid", "C" + run, "sex", "M", "age", 50, "birthdate", thirty,
                "display_order", 2, "riskMap", map("value", List.of(new LinkedHashMap<>(main))));
        // Both insureds carry the same birthdate, so the gap between 100 and 350 comes from their
        // age and sex fields. Each gets its own copy of main.
        Map<String, Object> first = map("party_uuid", "B" + run, "sex", "F", "age", 30, "birthdate", thirty,
                "display_order", 1, "riskMap", map("value", List.of(new LinkedHashMap<>(main))));
        JsonNode list = call("/calc/calcProductPremiumList.do", map("premium_flag", "2", "bbr", List.of(first, second),
                "tbr", tbr));
        assertEquals(OK, code(list));
        // data[0] is the first insured, the one with display_order 1.
        assertEquals(100.0, list.path("data").path(0).path("riskMap").path("value").path(0).path("initial_premium").asDouble());
        assertEquals(350.0, list.path("data").path(1).path("riskMap").path("value").path(0).path("initial_premium").asDouble());
    }
}
