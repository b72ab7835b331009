// Stands in for the core system's solvency query (core.solvencyUrl, transType CBS_SOL_QY_001): it
// answers the latest quarterly disclosure in standin/solvency.json published on or before the
// request's transExeDate.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SolvencyHandler implements HttpHandler {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonNode request = JSON.readTree(exchange.getRequestBody());
        String date = request.path("transExeDate").asText();
        JsonNode latest = null;
        try (InputStream in = SolvencyHandler.class.getResourceAsStream("solvency.json")) {
            for (JsonNode row : JSON.readTree(in)) {
                String published = row.path("published").asText();
                if (published.compareTo(date) <= 0
                        && (latest == null || published.compareTo(latest.path("published").asText()) > 0)) {
                    latest = row;
                }
            }
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.put("transRefGUID", request.path("transRefGUID").asText());
        answer.put("transType", request.path("transType").asText());
        if ("CBS_SOL_QY_001".equals(request.path("transType").asText()) && latest != null) {
            answer.put("resultCode", "0");
            answer.set("result", ((ObjectNode) latest.deepCopy()).without("published"));
        } else {
            answer.put("resultCode", "1");
            answer.put("resultMsg", "no solvency disclosure for " + request.path("transType").asText() + " on " + date);
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
