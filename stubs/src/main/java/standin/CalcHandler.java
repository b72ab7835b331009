// Stands in for the partner premium calculator (cacl.CaclUrl): prices each posted coverage from the
// rate file standin/calc-rates.csv and answers the policy with premium and amount filled in.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: {policy: {applyDate, customers: [{customerId, gender, birthDate, age}], coverages:
 * [{internalId, amount, premium, insureds: [{customerId}], ...}]}, ...}. Each coverage is priced for
 * its first insured: the rate row of its internalId, the insured's gender and age (age, else from
 * birthDate at applyDate) gives the premium per 1000 of amount; a given amount yields the premium,
 * else a given premium yields the amount. Answer: {success, messages, result: {policy}} where the
 * policy is the request's, each coverage with premium and amount.
 */
class CalcHandler implements HttpHandler {

    static final ObjectMapper JSON = new ObjectMapper();

    private static final BigDecimal PER = new BigDecimal(1000);

    /** internalId,gender,ageFrom,ageTo,rate */
    private final List<String[]> rates = new ArrayList<>();

    CalcHandler() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CalcHandler.class.getResourceAsStream("/standin/calc-rates.csv"), StandardCharsets.UTF_8))) {
            in.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).forEach(l -> rates.add(l.split(",")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> request = JSON.readValue(exchange.getRequestBody(), Map.class);
        Map<String, Object> policy = (Map<String, Object>) request.get("policy");
        Map<String, Map<String, Object>> customers = new LinkedHashMap<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) policy.get("customers")) {
            customers.put(String.valueOf(c.get("customerId")), c);
        }
        List<String> messages = new ArrayList<>();
        for (Map<String, Object> coverage : (List<Map<String, Object>>) policy.get("coverages")) {
            List<Map<String, Object>> insureds = (List<Map<String, Object>>) coverage.get("insureds");
            Map<String, Object> customer = customers.get(String.valueOf(insureds.get(0).get("customerId")));
            String id = String.valueOf(coverage.get("internalId"));
            String gender = String.valueOf(customer.get("gender"));
            int age = customer.get("age") != null ? ((Number) customer.get("age")).intValue()
                    : Period.between(LocalDate.parse(String.valueOf(customer.get("birthDate"))),
                            LocalDate.parse(String.valueOf(policy.get("applyDate")))).getYears();
            BigDecimal rate = rate(id, gender, age);
            if (rate == null) {
                messages.add("险种" + id + "无适用费率（性别" + gender + "，年龄" + age + "）");
            } else if (coverage.get("amount") != null) {
                BigDecimal amount = new BigDecimal(coverage.get("amount").toString());
                coverage.put("premium", amount.multiply(rate).divide(PER, 2, RoundingMode.HALF_UP));
            } else if (coverage.get("premium") != null) {
                BigDecimal premium = new BigDecimal(coverage.get("premium").toString());
                coverage.put("amount", premium.multiply(PER).divide(rate, 0, RoundingMode.DOWN));
            } else {
                messages.add("险种" + id + "须有保额或保费");
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", messages.isEmpty());
        answer.put("messages", messages);
        answer.put("result", Map.of("policy", policy));
        reply(exchange, answer);
    }

    private BigDecimal rate(String id, String gender, int age) {
        for (String[] r : rates) {
            if (r[0].equals(id) && r[1].equals(gender) && Integer.parseInt(r[2]) <= age && age <= Integer.parseInt(r[3])) {
                return new BigDecimal(r[4]);
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
